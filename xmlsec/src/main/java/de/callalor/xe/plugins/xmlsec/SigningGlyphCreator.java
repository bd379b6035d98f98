/*
 * Registers SigningGlyph for elements with the local name Signature in the XML Signature
 * namespace. getURI and getLocalName report this pair to the editor, and the createGlyph methods
 * build the glyph.
 */
package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.creator.AbstractGlyphCreator;

public class SigningGlyphCreator extends AbstractGlyphCreator {

	private static final String[] uris={"http://www.w3.org/2000/09/xmldsig#"};
	private static final String[] types={"Signature"};
	/**
	 * Constructor
	 */
	public SigningGlyphCreator() {
		super();
	}

	/* (non-Javadoc)
	 * @see de.callalor.xe.glyphs.creator.GlyphCreator#createGlyph(de.callalor.xe.glyphs.Glyph, de.callalor.xe.RootAPI)
	 */
	public Glyph createGlyph(Glyph parent, RootAPI rootAPI) {
        // Without a model the glyph is built on a null node, so its init parse fails and its label
        // keeps the default text.
        SigningGlyph gly = new SigningGlyph(null);
        gly.setParent(parent);
        return gly;
	}

    /**
     * @see de.callalor.xe.glyphs.creator.GlyphCreator#createGlyph(de.callalor.xe.data.Model, de.callalor.xe.RootAPI)
     */
    public Glyph createGlyph(Model model, RootAPI api)
    {
        // The model is cast to NodeModel, so any other Model type throws ClassCastException here.
        SigningGlyph gly = new SigningGlyph((NodeModel)model);
        gly.setModel(model);
        addSelectionListener(gly);
        return gly;
    }

	/* (non-Javadoc)
	 * @see de.callalor.xe.glyphs.creator.GlyphCreator#getURI()
	 */
	public String[] getURI() {
		return uris;
	}

	/* (non-Javadoc)
	 * @see de.callalor.xe.glyphs.creator.GlyphCreator#getLocalName(java.lang.String)
	 */
	public String[] getLocalName(String uri) {
		// Only the exact namespace string matches; any other URI, including null, returns null
		// rather than an empty array.
		if(uris[0].equals(uri)){
			return types;
		}
		return null;
	}

}
