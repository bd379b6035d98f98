/*
 * Plugin that maps the local name "navigation" to a NavigationLayouter, built from the parent
 * glyph and layout element passed to createLayouter.
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.layout.layouter.NavigationLayouter;

public class NavigationLayouterCreator extends CallalorStandardLayouterCreator
{

	public NavigationLayouterCreator() {;}
	/**
	 * A fresh layouter is returned on every call, so each parent gets its own instance.
	 */
	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement) {
		return new NavigationLayouter(parent, layoutElement);
	}
	public String getLocalName() {
		return "navigation";
	}
   public String getName() {
   	return "Navigation type layouter";
   }
   public String getCvsRevision() {
   	return "$Revision: 1.1 $";
   }
}
