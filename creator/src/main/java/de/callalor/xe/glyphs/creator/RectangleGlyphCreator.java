/*
 * Builds RectangleGlyph instances for the XML Schema names choice and sequence, and for the local
 * name rectangle under the custom types URI. Both creation paths attach the selection listener and
 * set the RootAPI; the parent-based path also sets a parent. It overrides manageChildren to return
 * false, unlike the base class default, and supplies its own name and revision strings.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.RectangleGlyph;

import java.util.HashMap;

public class RectangleGlyphCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;
    private static final String uris[] = {
        "http://www.w3.org/2001/XMLSchema", "http://www.open-contracting.de/types"
    };

    // ~--- static initializers --------------------------------------------------
    static {
        RectangleGlyphCreator.types = new HashMap();
        // The schema URI maps to two names, so choice and sequence both resolve to this creator's
        // rectangle glyph.
        RectangleGlyphCreator.types.put(RectangleGlyphCreator.uris[0], new String[] { "choice", "sequence" });
        // The custom URI has its own single name, rectangle.
        RectangleGlyphCreator.types.put(RectangleGlyphCreator.uris[1], new String[] { "rectangle" });
    }

    @Override
    public String[] getURI() {
        return RectangleGlyphCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // For example, the schema namespace in any case returns {choice, sequence}, while an
        // unregistered URI returns null.
        for (int i = 0; i < RectangleGlyphCreator.uris.length; i++) {
            final String s = RectangleGlyphCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) RectangleGlyphCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final RectangleGlyph g = new RectangleGlyph();

        g.setParent(parent);
        addSelectionListener(g);
        // All three of parent, listener and RootAPI are set on this path.
        g.setRootAPI(controller);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final RectangleGlyph g = new RectangleGlyph();

        addSelectionListener(g);
        // The model argument is not used; no parent is set.
        g.setRootAPI(controller);

        return g;
    }

    @Override
    public boolean manageChildren() {
        // Returns false where AbstractGlyphCreator returns true; this is the only override of
        // manageChildren among these creators.
        return false;
    }

    @Override
    public String getName() {
        return "Rectangle Glyph Creator";
    }

    @Override
    public String getCvsRevision() {
        return "$Revision: 1.1 $";
    }
}
