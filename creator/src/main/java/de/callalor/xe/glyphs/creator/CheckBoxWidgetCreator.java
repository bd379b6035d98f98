package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.CheckBoxWidget;
import de.callalor.xe.glyphs.Glyph;

/**
 * Creates a CheckBoxWidget for "checkbox". Neither variant sets the RootAPI; the one for a model
 * adds the selection listener.
 */
public class CheckBoxWidgetCreator extends AbstractGlyphCreator {
    private static final String uris[] = { "http://www.open-contracting.de/types" };
    private static final String types[] = { "checkbox" };

    @Override
    public String[] getURI() {
        // Returns the static array itself, so a caller that writes into it changes this creator's
        // registration for everyone.
        return CheckBoxWidgetCreator.uris;
    }

    @Override
    public String[] getLocalName(final String uri) {
        for (int i = 0; i < CheckBoxWidgetCreator.uris.length; i++) {
            if (CheckBoxWidgetCreator.uris[i].equalsIgnoreCase(uri)) {
                // Every caller gets the same shared array, which must not be modified.
                return CheckBoxWidgetCreator.types;
            }
        }

        return null;
    }

    @Override
    public Glyph createGlyph(final Glyph parent, final RootAPI controller) {
        final CheckBoxWidget g = new CheckBoxWidget();

        g.setParent(parent);

        return g;
    }

    @Override
    public Glyph createGlyph(final Model datamodel, final RootAPI controller) {
        // The model is set by the caller and the widget has no parent.
        final CheckBoxWidget g = new CheckBoxWidget();

        addSelectionListener(g);
        return g;
    }
}
