/*
 * Builds LabelGlyph instances for the local name label under the custom types URI. Both creation
 * paths attach the default selection listener and neither sets the RootAPI; only the parent-based
 * path sets a parent. Local names come from a static table filled when the class loads.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.LabelGlyph;

import java.util.HashMap;

public class LabelGlyphCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static final String uris[] = { "http://www.open-contracting.de/types" };
    private static HashMap types = null;

    // ~--- static initializers --------------------------------------------------
    static {
        // Written only here; getLocalName just reads the table.
        LabelGlyphCreator.types  = new HashMap();
        LabelGlyphCreator.types.put(LabelGlyphCreator.uris[0], new String[] { "label" });
    }

    @Override
    public String[] getURI() {
        return LabelGlyphCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // Matches the single URI without regard to case and returns {label}; an unknown or null
        // URI gives null.
        for (int i = 0; i < LabelGlyphCreator.uris.length; i++) {
            final String s = LabelGlyphCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) LabelGlyphCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final LabelGlyph g = new LabelGlyph();

        g.setParent(parent);
        // The listener is attached on both paths, so a label can be selected however it was built.
        addSelectionListener(g);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final LabelGlyph g = new LabelGlyph();

        // The model argument is not used and no parent is set.
        addSelectionListener(g);

        return g;
    }
}
