/*
 * Builds SingleFieldWidget instances for the XML Schema names time and id, and for
 * edit_single_line under the custom types URI. The parent-based path sets the parent and the
 * RootAPI; the model-based path sets only the RootAPI and ignores the model. Neither attaches the
 * selection listener. Local names come from a static table filled when the class loads, and fixed
 * name and revision strings identify the plugin.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.SingleFieldWidget;

import java.util.HashMap;

public class SingleLineStringWidgetCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;
    private static final String uris[] = {
        "http://www.w3.org/2001/XMLSchema", "http://www.open-contracting.de/types"
    };

    // ~--- static initializers --------------------------------------------------
    static {
        SingleLineStringWidgetCreator.types = new HashMap();
        // The XML Schema names time and id both get the single-field widget.
        SingleLineStringWidgetCreator.types.put(SingleLineStringWidgetCreator.uris[0],
                                      new String[] { "time", "id" });

        // Under the custom URI the name is edit_single_line, while StringWidgetCreator takes
        // edit_multi_line there.
        SingleLineStringWidgetCreator.types.put(SingleLineStringWidgetCreator.uris[1], new String[] { "edit_single_line" });
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final SingleFieldWidget g = new SingleFieldWidget();
        // Parent first, then RootAPI; no selection listener on this path.
        g.setParent(parent);
        g.setRootAPI(controller);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        // Declared as Glyph because only setRootAPI is called on it; no parent is set and the
        // model is not read.
        final Glyph g = new SingleFieldWidget();

        g.setRootAPI(controller);

        return g;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // For example, the custom URI in upper case returns {edit_single_line}; any other URI
        // returns null.
        for (int i = 0; i < SingleLineStringWidgetCreator.uris.length; i++) {
            final String s = SingleLineStringWidgetCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) SingleLineStringWidgetCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public String[] getURI() {
        return SingleLineStringWidgetCreator.uris;
    }

    @Override
    public String getName() {
        return "Single Textline Widget Creator";
    }

    @Override
    public String getCvsRevision() {
        return "$Revision: 1.1 $";
    }
}
