package de.callalor.xe.layout.processors;

import de.callalor.xe.layout.LayoutBundle;

import org.w3c.dom.Document;

/**
 * Contract for parsing a DOM layout document under a schema URI and storing or fetching bundles by
 * URI.
 */
public interface LayoutProcessor {

	public boolean parseLayout(Document layoutDoc, String schemaUri);
	
	public LayoutBundle getLayoutBundle(String schemaURI);

	public void addLayoutBundle(String schemaUri, LayoutBundle layout);

}
