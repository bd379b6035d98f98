/*
 * Plugin that builds a CardLayouter for the local name "tab"; the parent glyph and layout element
 * go straight to its constructor, which ignores the parent.
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.CardLayouter;
import de.callalor.xe.layout.layouter.Layouter;

public class CardLayouterCreator extends CallalorStandardLayouterCreator
{
	public CardLayouterCreator() {;}
	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement) {
		return new CardLayouter(parent, layoutElement);
	}
	public String getLocalName() {
		return "tab";
	}
   public String getName() {
   	return "Tab type layouter";
   }
   public String getCvsRevision() {
   	return "$Revision: 1.1 $";
   }
}
