/*
 * Creates NodeLabelGlyph instances under the local name "nodelabel". Both creation paths register
 * the new glyph through addSelectionListener before returning it, and neither passes the RootAPI
 * on to the glyph.
 */
package de.callalor.xe.glyphs.creator.node;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.creator.AbstractGlyphCreator;
import de.callalor.xe.glyphs.node.NodeLabelGlyph;

import java.util.HashMap;

public class NodeLabelGlyphCreator extends AbstractGlyphCreator {

	private static HashMap types = null;
	private static final String[] uris = new String[] { "http://www.open-contracting.de/types" };
	static {
		types = new HashMap();
		types.put(uris[0],new String[] { "nodelabel" });
	}
	
	public String[] getURI()
	{
		return uris;
	}
    /**
     * Compares namespaces ignoring case and returns null when none of uris matches.
     */
    public String[] getLocalName(String uri)
	{
    	for (int i=0;i<uris.length;i++)
    	{
    		String s = uris[i];
           	if (s.equalsIgnoreCase(uri))
        	{
        		return (String[])types.get(s);
        	}    		
    	}
		return null;
	}
	public Glyph createGlyph(Glyph parent,RootAPI rapi)
	{
		NodeLabelGlyph _rval = new NodeLabelGlyph();
    	_rval.setParent(parent);
    	addSelectionListener(_rval);
		return _rval;
	}
	/**
	 * The model and api arguments are not used, and the glyph gets no parent.
	 */
	public Glyph createGlyph(Model model,RootAPI api)
	{
		NodeLabelGlyph _rval = new NodeLabelGlyph();
       	addSelectionListener(_rval);
		return _rval;
	}
}
