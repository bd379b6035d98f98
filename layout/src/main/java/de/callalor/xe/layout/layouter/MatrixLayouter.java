/*
 * Returns no layout manager and ignores two-argument add; only the inherited three-argument add
 * puts children into the parent component.
 */
package de.callalor.xe.layout.layouter;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.LayoutManager;

public class MatrixLayouter extends AbstractLayouter {
	public MatrixLayouter(Glyph parent, LayoutElement le) {
		super(le);
	}


	public void add(Glyph parent, Glyph child) {
		return;
	}


	public LayoutManager getLayoutManager() {
		return null;
	}

}
