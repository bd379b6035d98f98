package de.callalor.xe.glyphs;

import de.callalor.xe.layout.layouter.Layouter;

/** 10
 * Interface for glyphs that have a <code>Layouter</code>
 * for arranging their <em>children</em>.
 */
public interface Layoutable {

    /** 10
     * This method fetches the <code>Layouter</code> for evaluating
     * the dimensions and locations of this glyphs <em>children</em>
     * components.
     */
    Layouter	getLayouter();

    /** 10
     * Sets a new <code>Layouter</code>.
     */
    void		setLayouter(Layouter layouter);
}
