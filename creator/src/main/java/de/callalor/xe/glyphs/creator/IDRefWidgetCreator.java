/*
 * Builds IDRefWidget instances for the local name idref, registered under both the XML Schema
 * namespace and the custom types URI. Both creation paths set the RootAPI and neither attaches the
 * selection listener; only the parent-based path sets a parent. getLocalName resolves either URI
 * through a static table that holds a separate idref array for each.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.IDRefWidget;

import java.util.HashMap;

public class IDRefWidgetCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static final String uris[] = {
        "http://www.w3.org/2001/XMLSchema", "http://www.open-contracting.de/types"
    };
    private static HashMap types = null;

    // ~--- static initializers --------------------------------------------------
    static {
        IDRefWidgetCreator.types = new HashMap();
        // Each URI gets its own array, so a change made to one returned array leaves the other
        // entry as it was.
        IDRefWidgetCreator.types.put(IDRefWidgetCreator.uris[0], new String[] {"idref"});
        IDRefWidgetCreator.types.put(IDRefWidgetCreator.uris[1], new String[] { "idref" });
    }

    @Override
    public String[] getURI() {
        return IDRefWidgetCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // For example, the XML Schema namespace in any letter case returns the array stored under
        // uris[0]; a URI in neither slot returns null.
        for (int i = 0; i < IDRefWidgetCreator.uris.length; i++) {
            final String s = IDRefWidgetCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) IDRefWidgetCreator.types.get(s);
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final IDRefWidget g = new IDRefWidget();

        g.setParent(parent);
        g.setRootAPI(controller);

        return g;    
    }

    @Override
    public Glyph createGlyph(final Model datamodel, final RootAPI controller) {

        // create an normal Widget
        final IDRefWidget g = new IDRefWidget();

        // The model argument is not used; the widget gets no parent and no listener.
        g.setRootAPI(controller);

        return g;
    }
}
