/*
 * Builds FontSpacerGlyph instances for the local name fontspacer under the custom types URI. Both
 * creation paths attach the default selection listener and neither sets the RootAPI; only the
 * parent-based path sets a parent. Local names come from a static table keyed by the single URI.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.FontSpacerGlyph;
import de.callalor.xe.glyphs.Glyph;

import java.util.HashMap;

public class FontSpacerWidgetCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;
    private static final String uris[] = { "http://www.open-contracting.de/types" };

    // ~--- static initializers --------------------------------------------------
    static {
        // Filled once when the class loads; getLocalName only reads it afterwards.
        FontSpacerWidgetCreator.types = new HashMap();
        FontSpacerWidgetCreator.types.put(FontSpacerWidgetCreator.uris[0], new String[] { "fontspacer" });
    }

    @Override
    public String[] getURI() {
        return FontSpacerWidgetCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // A case-insensitive match on the one URI returns {fontspacer}; any other URI, or null,
        // returns null.
        for (int i = 0; i < FontSpacerWidgetCreator.uris.length; i++) {
            final String s = FontSpacerWidgetCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) FontSpacerWidgetCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final FontSpacerGlyph g = new FontSpacerGlyph();

        g.setParent(parent);
        // The listener is attached on both paths, so the spacer can be selected whether it was
        // built from a parent or from a model.
        addSelectionListener(g);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final FontSpacerGlyph g = new FontSpacerGlyph();

        // The model argument is not used here.
        addSelectionListener(g);

        return g;
    }
}
