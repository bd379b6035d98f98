/*
 * Plugin contract for a factory that turns a parent glyph and layout element into a Layouter,
 * keyed by a local name.
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.plugins.Plugin;

public interface LayouterCreator extends Plugin {
	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement);
	public String getLocalName();
}
