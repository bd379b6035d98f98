package de.callalor.xe.layout.layouter;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.LayoutManager;

/**
 * All information of how to place a subnode
 * on the screen lies within a <code>Layouter</code> instance.
 */
public interface Layouter {
	/**
	 * May return null, as the freeform, card and matrix layouters do.
	 */
	public LayoutManager getLayoutManager();
	public void add( Glyph parent, Glyph child );
    /**
     * An index of -1 appends; otherwise the child is inserted at that position.
     */
    public void add( Glyph parent, Glyph child, int index );
    public LayoutElement getLayoutElement();
    public void initLayoutProperties(LayoutElement layoutElement, Glyph glyph);
}
