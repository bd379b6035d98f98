/*
 * Supplies the plugin behaviour shared by the glyph creators. A visitor is dispatched to its
 * glyph-creator callback, the category is null, vendor and major version are fixed strings, and
 * children are managed by default. Subclasses call addSelectionListener after building a glyph, so
 * mouse events on that glyph's component reach a GlyphSelectionListener bound to the same glyph.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.GlyphSelectionListener;
import de.callalor.xe.plugins.AbstractPlugin;
import de.callalor.xe.plugins.PluginVisitor;

/**
 * Base abstract implementation
 *
 */
public abstract class AbstractGlyphCreator extends AbstractPlugin implements GlyphCreator {
    @Override
    public void accept(final PluginVisitor v) {
        // Double dispatch: the visitor receives this object through its glyph-creator callback, so
        // visitors can handle creators apart from other plugin kinds.
        v.visitGlyphCreator(this);
    }

    @Override
    public String getCategory() {
        return null;
    }

    /**
     * Install the default selection listener on the glyph's component
     *
     * @param glyph the glyph to listen on
     */
    protected void addSelectionListener(final Glyph glyph) {
        // A new listener is built for each call and holds the glyph, so mouse events on the
        // component can be tied back to this glyph.
        final GlyphSelectionListener listener = new GlyphSelectionListener(glyph);

        glyph.getComponent().addMouseListener(listener);
    }

    @Override
    public String getVendor() {
        return "Example Vendor";
    }

    @Override
    public String getMajorVersion() {
        return "1.0.4";
    }

    @Override
    public boolean manageChildren() {
        // Default for subclasses; RectangleGlyphCreator overrides it to return false.
        return true;
    }
}
