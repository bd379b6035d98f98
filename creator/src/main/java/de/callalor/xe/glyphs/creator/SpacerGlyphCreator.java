/*
 * Builds SpacerGlyph instances for the local name spacer under the custom types URI. Both creation
 * paths attach the default selection listener and neither sets the RootAPI; only the parent-based
 * path sets a parent. Local names come from a static table keyed by the single URI and filled when
 * the class loads.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.SpacerGlyph;

import java.util.HashMap;

public class SpacerGlyphCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;
    private static final String uris[] = { "http://www.open-contracting.de/types" };

    // ~--- static initializers --------------------------------------------------
    static {
        // Filled once here; getLocalName only reads it.
        SpacerGlyphCreator.types = new HashMap();
        SpacerGlyphCreator.types.put(SpacerGlyphCreator.uris[0], new String[] { "spacer" });
    }

    @Override
    public String[] getURI() {
        return SpacerGlyphCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // A case-insensitive match on the one URI returns {spacer}; an unknown or null URI gives
        // null.
        for (int i = 0; i < SpacerGlyphCreator.uris.length; i++) {
            final String s = SpacerGlyphCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) SpacerGlyphCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final SpacerGlyph g = new SpacerGlyph();

        g.setParent(parent);
        // The listener is attached on both paths, so the spacer can be selected either way.
        addSelectionListener(g);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final SpacerGlyph g = new SpacerGlyph();

        // The model argument is not used and no parent is set.
        addSelectionListener(g);

        return g;
    }
}
