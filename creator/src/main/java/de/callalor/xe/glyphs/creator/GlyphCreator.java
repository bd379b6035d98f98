package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.plugins.Plugin;

/**
 * Plugin that builds glyphs for the namespace URIs it reports and the local names within each of
 * them.
 */
public interface GlyphCreator extends Plugin {

    /**
     * The URIs this creator is registered for
     * @return
     */
    String[] getURI();
    
    /**
     * Does this implementation manage children
     * 
     *
     * @return
     */
    boolean manageChildren();

    /**
     * Implementations here may ignore the model entirely.
     */
    Glyph createGlyph(Model datamodel, RootAPI rootAPI);

    Glyph createGlyph(Glyph parent, RootAPI rootAPI);

    /**
     * Local names handled within uri, or null when uri is not one of getURI().
     */
    String[] getLocalName(String uri);
}
