/*
 * Abstract base for widget glyphs, adding only a no-argument constructor.
 */
package de.callalor.xe.glyphs;

public abstract class Widget extends AbstractGlyph {

	public Widget() {
		super();
	}
	
}
