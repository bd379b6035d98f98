/*
 * Layouter with no layout manager whose two-argument add does nothing; the inherited
 * three-argument add still attaches children.
 */
package de.callalor.xe.layout.layouter;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.LayoutManager;

public class CardLayouter extends AbstractLayouter {
	public CardLayouter(Glyph parent, LayoutElement le) {
		super(le);
	}
	public LayoutManager getLayoutManager() {
		return null;
	}
	public void add(Glyph parent, Glyph child) {
		return;
	}
}
