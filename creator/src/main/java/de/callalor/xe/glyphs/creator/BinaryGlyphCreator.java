/*
 * Builds BinaryGlyph instances for the local name binary under the single custom types URI. Both
 * creation paths attach the default selection listener and set the RootAPI; only the parent-based
 * path sets a parent. getLocalName maps a URI back to its local names through the static table
 * filled when the class loads.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.BinaryGlyph;
import de.callalor.xe.glyphs.Glyph;

import java.util.HashMap;

public class BinaryGlyphCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;
    /**
     * One-element array; the static block keys the types table by index 0, so the table and this
     * array must stay in step.
     */
    private static final String uris[] = { "http://www.open-contracting.de/types" };

    // ~--- static initializers --------------------------------------------------
    static {
        BinaryGlyphCreator.types  = new HashMap(1);
        // getLocalName returns this same array instance for a matching URI.
        BinaryGlyphCreator.types.put(BinaryGlyphCreator.uris[0], new String[] { "binary" });
    }

    @Override
    public String[] getURI() {
        return BinaryGlyphCreator.uris;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final BinaryGlyph binary = new BinaryGlyph();

        binary.setParent(parent);
        addSelectionListener(binary);
        binary.setRootAPI(controller);

        return binary;    
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final BinaryGlyph binary = new BinaryGlyph();

        // No parent is set and the model argument is not used on this path.
        addSelectionListener(binary);
        binary.setRootAPI(controller);

        return binary;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // Case-insensitive scan: the URI in other letter case still finds the binary entry, while
        // an unknown or null URI falls through to null.
        for (int i = 0; i < BinaryGlyphCreator.uris.length; i++) {
            final String s = BinaryGlyphCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) BinaryGlyphCreator.types.get(s);
            }
        }

        return null;
    }
}
