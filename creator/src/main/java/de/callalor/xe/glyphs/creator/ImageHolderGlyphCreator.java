/*
 * Builds ImageHolderGlyph instances for the local name image under the custom types URI. Both
 * creation paths attach the selection listener and set the RootAPI. The parent-based path also
 * sets the parent, and the model-based path leaves its model unused. getLocalName reads the static
 * table filled when the class loads.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.ImageHolderGlyph;

import java.util.HashMap;

public class ImageHolderGlyphCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;
    private static final String uris[] = { "http://www.open-contracting.de/types" };

    // ~--- static initializers --------------------------------------------------
    static {
        // Initial capacity 1 matches the single entry put into the table.
        ImageHolderGlyphCreator.types  = new HashMap(1);
        ImageHolderGlyphCreator.types.put(ImageHolderGlyphCreator.uris[0], new String[] { "image" });
    }

    @Override
    public String[] getURI() {
        return ImageHolderGlyphCreator.uris;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final ImageHolderGlyph g = new ImageHolderGlyph();

        // Parent, listener and RootAPI are all set on this path.
        g.setParent(parent);
        addSelectionListener(g);
        g.setRootAPI(controller);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final ImageHolderGlyph g = new ImageHolderGlyph();

        // No parent here, and the model argument is not read.
        addSelectionListener(g);
        g.setRootAPI(controller);

        return g;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // A case-insensitive match on the one URI returns {image}; otherwise null.
        for (int i = 0; i < ImageHolderGlyphCreator.uris.length; i++) {
            final String s = ImageHolderGlyphCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) ImageHolderGlyphCreator.types.get(s);
            }
        }

        return null;
    }
}
