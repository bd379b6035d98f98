/*
 * Chooses a text widget for string data. Under the XML Schema namespace it answers to string, and
 * under the custom types URI to edit_multi_line, the name DefaultGlyphCreator looks up for its
 * delegate. The parent-based path builds a SingleFieldWidget with parent and RootAPI. The
 * model-based path asks a ModelTypeChecker whether the model is an attribute model and picks a
 * single-line widget for attributes and a multi-line one otherwise, setting only the RootAPI.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.MultiFieldWidget;
import de.callalor.xe.glyphs.SingleFieldWidget;

import java.util.HashMap;

/**
 * GlyphCreator for string-data and attributes
 *
 */
public class StringWidgetCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;
    private static final String uris[] = {
        "http://www.w3.org/2001/XMLSchema", "http://www.open-contracting.de/types"
    };

    // ~--- static initializers --------------------------------------------------
    static {
        StringWidgetCreator.types = new HashMap();
        // The XML Schema string type is served by this creator.
        StringWidgetCreator.types.put(StringWidgetCreator.uris[0], new String[] { "string" });

        // The custom name edit_multi_line is the one DefaultGlyphCreator delegates to.
        StringWidgetCreator.types.put(StringWidgetCreator.uris[1], new String[] { "edit_multi_line" });
    }

    @Override
    public String[] getURI() {
        return StringWidgetCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // For example, the schema namespace returns {string} and the custom URI returns
        // {edit_multi_line}; any other URI returns null.
        for (int i = 0; i < StringWidgetCreator.uris.length; i++) {
            final String s = StringWidgetCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) StringWidgetCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final SingleFieldWidget g = new SingleFieldWidget();

        g.setParent(parent);
        // The parent-based path always yields a single-line widget, whatever the data is.
        g.setRootAPI(controller);

        return g;    
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final SingleFieldWidget g = new SingleFieldWidget();
        final Glyph g2;
        // Wraps the model so its kind can be asked for in the test below.
        final ModelTypeChecker mh = new ModelTypeChecker(model);

        // The null test comes first, so a null model never reaches isAttributeModel and gives a
        // MultiFieldWidget. For example, a model for an element gets the multi-line widget, while
        // one for an attribute gets the single-line widget.
        if ((model == null) ||!mh.isAttributeModel()) {

            // create an normal Widget (Multi-line)
            g2 = new MultiFieldWidget();
        } else {

            // single-line widget for attributes
            g2 = new SingleFieldWidget();
        }

        // Only the RootAPI is set on the chosen widget; it gets no parent, listener or model.
        g2.setRootAPI(controller);

        return g2;
    }
}
