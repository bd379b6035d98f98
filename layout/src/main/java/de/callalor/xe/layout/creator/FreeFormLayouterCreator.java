/*
 * Plugin that creates a FreeFormLayouter under the local name "freeform"; each createLayouter call
 * returns a new instance built from the given parent glyph and layout element.
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.FreeFormLayouter;
import de.callalor.xe.layout.layouter.Layouter;

public class FreeFormLayouterCreator extends CallalorStandardLayouterCreator
{
		
	public FreeFormLayouterCreator() {;}

	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement) {
		return new FreeFormLayouter(parent, layoutElement);
	}
	public String getLocalName() {
		return "freeform";
	}
	public String getName() {
		return "Freeform Layouter";
	}	      
	public String getCvsRevision() {
		return "$Revision: 1.1 $";
	}
}
