/*
 * Builds HTMLWidget instances for the local name html under the custom types URI. Both creation
 * paths set the RootAPI and neither attaches the selection listener. The parent-based path also
 * sets the parent, while the model-based path ignores its model. getLocalName resolves a URI
 * through a static table filled when the class loads.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.HTMLWidget;

import java.util.HashMap;

/**
 * Implementation of a GlyphCreator
 */
public class HTMLWidgetCreator extends AbstractGlyphCreator {
    /** Registered on XML Type */
    private static HashMap types = null;
    private static final String uris[] = {"http://www.open-contracting.de/types"};

    // ~--- static initializers --------------------------------------------------
    static {
        HTMLWidgetCreator.types = new HashMap();
        HTMLWidgetCreator.types.put(HTMLWidgetCreator.uris[0], new String[] {"html"});
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final HTMLWidget g = new HTMLWidget();

        g.setParent(parent);
        // The RootAPI is set on both paths, unlike the selection listener, which is never attached
        // here.
        g.setRootAPI(controller);

        return g;    
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final HTMLWidget g = new HTMLWidget();

        // No parent is set and the model argument is not used.
        g.setRootAPI(controller);

        return g;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // A match without regard to case returns {html}; other URIs fall through to null.
        for (int i = 0; i < HTMLWidgetCreator.uris.length; i++) {
            final String s = HTMLWidgetCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) HTMLWidgetCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public String[] getURI() {
        return HTMLWidgetCreator.uris;
    }
}
