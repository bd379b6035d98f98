/*
 * Builds NumberWidget instances for numeric local names under the XML Schema namespace and the
 * custom types URI. The parent-based path sets only the parent. The model-based path returns a
 * bare widget, with no model, listener or RootAPI. Fixed name and revision strings identify this
 * plugin.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.NumberWidget;

import java.util.HashMap;

public class NumberWidgetCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static final String uris[] = {
        "http://www.w3.org/2001/XMLSchema", "http://www.open-contracting.de/types"
    };
    private static HashMap types = null;

    // ~--- static initializers --------------------------------------------------
    static {
        NumberWidgetCreator.types = new HashMap();
        // The XML Schema namespace lists three names: integer, double and float.
        NumberWidgetCreator.types.put(NumberWidgetCreator.uris[0],
                                      new String[] { "integer", "double", "float" });
        // The custom URI lists four names, adding decimal. For example, getLocalName with this URI
        // returns an array of length 4, while the schema URI returns one of length 3.
        NumberWidgetCreator.types.put(NumberWidgetCreator.uris[1],
                                      new String[] { "double", "float", "integer", "decimal" });
    }

    @Override
    public String[] getURI() {
        return NumberWidgetCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // The scan order follows uris; the first case-insensitive match decides which table entry
        // is returned.
        for (int i = 0; i < NumberWidgetCreator.uris.length; i++) {
            final String s = NumberWidgetCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) NumberWidgetCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final NumberWidget g = new NumberWidget();

        // Only the parent is set; the controller argument is not used.
        g.setParent(parent);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        // Neither the model nor the controller argument is used.
        return new NumberWidget();
    }

    @Override
    public String getCvsRevision() {
        return "$Revision: 1.2 $";
    }

    @Override
    public String getName() {
        return "Number Widget Creator";
    }
}
