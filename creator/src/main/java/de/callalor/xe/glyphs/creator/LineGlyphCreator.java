/*
 * Builds LineGlyph instances for the local name line under the custom types URI, keeping its local
 * names in a plain array instead of a table. Only the model-based path attaches the selection
 * listener and only the parent-based path sets a parent; neither sets the RootAPI.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.LineGlyph;

public class LineGlyphCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static final String uris[] = { "http://www.open-contracting.de/types" };
    /**
     * Returned as is by getLocalName for the matching URI.
     */
    private static final String types[] = { "line" };

    @Override
    public String[] getURI() {
        return LineGlyphCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // Case-insensitive match; no match gives null.
        for (int i = 0; i < LineGlyphCreator.uris.length; i++) {
            if (LineGlyphCreator.uris[i].equalsIgnoreCase(uri)) {
                return LineGlyphCreator.types;
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final LineGlyph g = new LineGlyph();

        // Unlike the model-based path, no selection listener is attached here.
        g.setParent(parent);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final LineGlyph g = new LineGlyph();

        // The model argument is not used.
        addSelectionListener(g);

        return g;
    }
}
