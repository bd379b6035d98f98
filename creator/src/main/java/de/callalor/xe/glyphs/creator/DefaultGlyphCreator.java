/*
 * Fallback creator registered under the wildcard URI "*", with local names UNKNOWN and Unknown.
 * Each creation call first asks the DefaultPluginManager singleton for the creator of
 * edit_multi_line under the custom types URI and delegates to it. Only if none is found does it
 * build a SingleFieldWidget itself, attach the selection listener and set the RootAPI. Both
 * branches print a console line saying which one was taken.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.SingleFieldWidget;
import de.callalor.xe.plugins.DefaultPluginManager;

import java.util.HashMap;

public class DefaultGlyphCreator extends AbstractGlyphCreator {
    /** Register with type */
    private static HashMap types = null;

    /**
     * getLocalName compares with equalsIgnoreCase, so only the literal string "*" finds the table
     * entry.
     */
    private static final String uris[] = { "*" };

    // ~--- static initializers --------------------------------------------------
    static {
        DefaultGlyphCreator.types  = new HashMap(1);
        // Both spellings are listed as local names for the wildcard URI.
        DefaultGlyphCreator.types.put(DefaultGlyphCreator.uris[0], new String[] { "UNKNOWN", "Unknown" });
    }

    @Override
    public String getName() {
        return "Default Glyph Creator";
    }

    @Override
    public String getCvsRevision() {
        return "$Revision: 1.1 $";
    }

    @Override
    public String[] getURI() {
        return DefaultGlyphCreator.uris;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        // The lookup runs on every call, not once. StringWidgetCreator is the creator in this
        // package that lists edit_multi_line under that URI.
        final GlyphCreator plugin =
            DefaultPluginManager.getInstance().getGlyphCreator("http://www.open-contracting.de/types",
                "edit_multi_line");
        Glyph g     = null;

        if (plugin != null) {
            System.out.println("- Using Default Glyph Creator Plugin (" + plugin.getName() + ")");
            // The delegate decides parent, listener and RootAPI for the result; this class adds
            // nothing to it.
            g = plugin.createGlyph(parent, controller);
        } else {
            System.out.println("- Creating default Widget");
            // The parent argument is not applied on this branch; the widget only gets the listener
            // and the RootAPI.
            g = new SingleFieldWidget();

            addSelectionListener(g);
            g.setRootAPI(controller);
        }

        return g;
    }

    @Override
    public Glyph createGlyph(final Model model, final RootAPI controller) {
        final GlyphCreator plugin =
            DefaultPluginManager.getInstance().getGlyphCreator("http://www.open-contracting.de/types",
                "edit_multi_line");
        Glyph g     = null;

        if (plugin != null) {
            System.out.println("- Using Default Glyph Creator Plugin (" + plugin.getName() + ")");
            // The model is handed to the delegate unchanged.
            g = plugin.createGlyph(model, controller);
        } else {
            System.out.println("- Creating default Widget");
            // Same fallback as the parent-based variant: no parent and no model are set on the
            // widget.
            g = new SingleFieldWidget();

            addSelectionListener(g);
            g.setRootAPI(controller);
        }

        return g;
    }

    @Override
    public String[] getLocalName(final String uri) {
        // The single entry is "*", so for example a call with "*" returns {UNKNOWN, Unknown}, and
        // any other URI returns null.
        for (int i = 0; i < DefaultGlyphCreator.uris.length; i++) {
            final String s = DefaultGlyphCreator.uris[i];

            if (s.equalsIgnoreCase(uri)) {
                return (String[]) DefaultGlyphCreator.types.get(s);
            }
        }

        return null;
    }
}
