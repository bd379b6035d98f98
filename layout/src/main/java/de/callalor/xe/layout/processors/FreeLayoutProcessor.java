package de.callalor.xe.layout.processors;

import org.w3c.dom.Document;

/**
 * Processor that accepts no layout: parseLayout returns false and registers nothing.
 */
public class FreeLayoutProcessor extends AbstractLayoutProcessor {

	public boolean parseLayout(Document layoutDoc, String schemaUri) {
		return false;
	}
}
