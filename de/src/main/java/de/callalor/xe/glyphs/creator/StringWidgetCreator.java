/*
 * Maps two namespace URIs to the type local names this creator handles, and builds field widgets
 * for them. It builds a single-field widget for an attribute model or when given a parent, and a
 * multi-field widget for any other model. The type table is filled once in a static block and
 * shared by all instances.
 */
package de.callalor.xe.glyphs.creator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.MultiFieldWidget;
import de.callalor.xe.glyphs.SingleFieldWidget;

import java.util.HashMap;

public class StringWidgetCreator extends AbstractGlyphCreator {

	private static HashMap types = null;

	private static final String[] uris = new String[] { 
		"http://www.w3.org/2001/XMLSchema", "http://www.open-contracting.de/types" };

	static {
		types = new HashMap();
		types.put(uris[0], new String[] { "string" });
		types.put(uris[1], new String[] { "edit_multi_line" });
	}

	public StringWidgetCreator() {
	} 

	public String[] getURI() {
		return uris;
	}

	/**
	 * The comparison ignores case, but the lookup uses the stored spelling, so a URI that differs
	 * only in case still finds its names; an unknown URI gives null.
	 */
	public String[] getLocalName(String uri) {
		for (int i = 0; i < uris.length; i++) {
			if (uris[i].equalsIgnoreCase(uri))
				return (String[]) types.get(uris[i]);
		}
		return null;
	}

	public Glyph createGlyph(Glyph parent, RootAPI api) {
		// erzeuge SingleFieldWidget als leaf
		SingleFieldWidget glyph = new SingleFieldWidget();
		glyph.setParent(parent);
		glyph.setRootAPI(api);
		return glyph;
	}

	public Glyph createGlyph(Model data, RootAPI api) {
		// erzeuge SingleFieldWidget
		Glyph glyph = new SingleFieldWidget();
		ModelTypeChecker mtc = new ModelTypeChecker(data);
		/*
		 * Bei Attributen immer SingleFieldWidget verwenden, da Attribute keine
		 * Kinder haben können
		 */
		if (data != null && mtc.isAttributeModel()) {
			// Attributes cannot have children, so one field is enough here.
			glyph = new SingleFieldWidget();
		} else {
			/*
			 * Bei allen anderen Anwendungsknoten wie Elementknoten, Comments,
			 * Document, DocumentFragment usw. MultiFieldWidget verwenden
			 */
			glyph = new MultiFieldWidget();
		}
		glyph.setRootAPI(api);
		return glyph;
	}
}
