/*
 * Creates TabbedGlyph instances for one namespace, whose only local name is "tabbed". Callers can
 * read the namespace, look up its local names, or build a glyph either under a parent or from a
 * model, and both paths hand the glyph the given RootAPI.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.TabbedGlyph;

import java.util.HashMap;

public class TabbedPaneGlyphCreator extends AbstractGlyphCreator {

	/**
	 * Keyed by each entry of uris, filled once by the static block below.
	 */
	private static HashMap types = null;
	private static final String[] uris = new String[] { "http://www.open-contracting.de/types" };
	static {
		types = new HashMap();
		types.put(uris[0],new String[] { "tabbed" });
	}
	
	public String[] getURI()
	{
		return uris;
	}
	public Glyph createGlyph(Glyph parent,RootAPI rapi)
	{
		TabbedGlyph g = new TabbedGlyph();
		g.setParent(parent);
		g.setRootAPI(rapi);
		return g;
	}
	/**
	 * The model is not read, and no parent is set here.
	 */
	public Glyph createGlyph(Model model,RootAPI api)
	{
		TabbedGlyph g = new TabbedGlyph();
		g.setRootAPI(api);
		return g;
	}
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
    public boolean manageChildren()
    {
    	return false;
    }
	public String getCvsRevision()
	{
		return "$Revision: 1.1 $";
	}
}
