/*
 * Builds EnumWidget instances for the local name combo, registered under both the custom types URI
 * and the wildcard "*". The model-based path attaches the selection listener and hands the model
 * to the widget; the parent-based path only sets the parent. Neither path sets the RootAPI.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.EnumWidget;
import de.callalor.xe.glyphs.Glyph;

public class EnumWidgetCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static final String uris[] = { "http://www.open-contracting.de/types", "*" };
    /**
     * The same one-element array is returned for every matching URI, without a lookup table.
     */
    private static final String types[] = {"combo" };

    @Override
    public String[] getURI() {
        return EnumWidgetCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // Either registered URI, compared without case, yields combo; anything else gives null.
        for (int i = 0; i < EnumWidgetCreator.uris.length; i++) {
            if (EnumWidgetCreator.uris[i].equalsIgnoreCase(uri)) {
                return EnumWidgetCreator.types;
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final EnumWidget g = new EnumWidget();

        g.setParent(parent);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final EnumWidget g = new EnumWidget();

        addSelectionListener(g);
        // This is the only model-based path in these creators that passes the model to the glyph.
        g.setModel(model);

        return g;
    }
}
