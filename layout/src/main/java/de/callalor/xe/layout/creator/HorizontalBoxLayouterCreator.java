/*
 * Plugin that maps the local name "horizontal" to a new HorizontalBoxLayouter on each
 * createLayouter call.
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.HorizontalBoxLayouter;
import de.callalor.xe.layout.layouter.Layouter;

/**
 * Creates a HorizontalBoxLayouter
 */
public class HorizontalBoxLayouterCreator extends CallalorStandardLayouterCreator
{
	public HorizontalBoxLayouterCreator() {;}
	/**
	 * The layouter reads the horizontalGap attribute from layoutElement in its constructor, so
	 * layoutElement must be non-null and that attribute must already be set before this call.
	 */
	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement) {
		return new HorizontalBoxLayouter(parent, layoutElement);
	}
	public String getLocalName() {
		return "horizontal";
	}
   public String getName() {
   	return "Horizontal type layouter";
   }
   public String getCvsRevision() {
   	return "$Revision: 1.1 $";
   }
}
