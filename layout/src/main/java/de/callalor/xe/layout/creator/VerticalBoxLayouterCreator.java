/*
 * Plugin that creates a VerticalBoxLayouter for the local name "vertical"; that name is kept in a
 * public constant, so it can be read without an instance.
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.layout.layouter.VerticalBoxLayouter;

/**
 * Creates a VerticalBoxLayouter
 */
public class VerticalBoxLayouterCreator extends CallalorStandardLayouterCreator {
	public static final String LOCAL_NAME = "vertical";

	/**
	 * Returns a new layouter on each call, built from the given parent glyph and layout element.
	 */
	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement) {
		return new VerticalBoxLayouter(parent, layoutElement);
	}
	public String getLocalName() {
		return LOCAL_NAME;
	}
   public String getName() {
   	return "Vertical type layouter";
   }
   public String getCvsRevision() {
   	return "$Revision: 1.1 $";
   }
}
