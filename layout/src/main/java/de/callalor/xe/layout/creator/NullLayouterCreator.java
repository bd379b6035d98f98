/*
 * Plugin that creates a NullLayouter under the local name "static".
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.layout.layouter.NullLayouter;

public class NullLayouterCreator extends CallalorStandardLayouterCreator
{
	public NullLayouterCreator() {;}
	/**
	 * Each call returns a new NullLayouter built from the given parent and layout element; nothing
	 * is shared between calls.
	 */
	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement) {
		return new NullLayouter(parent, layoutElement);
	}
	public String getLocalName() {
		return "static";
	}
   public String getName() {
   	return "Freeform type layouter";
   }
   public String getCvsRevision() {
   	return "$Revision: 1.1 $";
   }
}
