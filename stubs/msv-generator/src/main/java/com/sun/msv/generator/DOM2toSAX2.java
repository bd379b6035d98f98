/*
 * Stands in for MSV's instance generator (com.sun.msv.generator), which no registry serves;
 * written from its callers in this project.
 */
package com.sun.msv.generator;

import com.sun.msv.util.xml.SAXEventGenerator;

import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Feeds a DOM document as SAX2 events to a content handler.
 */
public class DOM2toSAX2 {
	private ContentHandler handler;

	public void setContentHandler(ContentHandler handler) {
		this.handler = handler;
	}

	public void traverse(Document document) throws SAXException {
		SAXEventGenerator.parse(document, handler);
	}
}
