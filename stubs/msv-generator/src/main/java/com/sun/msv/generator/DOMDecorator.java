/*
 * Stands in for MSV's instance generator (com.sun.msv.generator), which no registry serves;
 * written from its callers in this project.
 */
package com.sun.msv.generator;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Declares the namespaces of a generated document: the root's namespace is the default one,
 * every other namespace gets a prefix (one already declared on the root, else "nsN") declared on
 * the root; an element without namespace below a default namespace gets xmlns="".
 */
public class DOMDecorator {
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
	private static final String XML = "http://www.w3.org/XML/1998/namespace";

	private final Element root;
	private final Map prefixes = new HashMap();

	private DOMDecorator(Element root) {
		this.root = root;
		NamedNodeMap atts = root.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			Node a = atts.item(i);
			if (XMLNS.equals(a.getNamespaceURI()) && !"xmlns".equals(a.getNodeName()))
				prefixes.put(a.getNodeValue(), a.getLocalName());
		}
	}

	public static void decorate(Document document) {
		Element root = document.getDocumentElement();
		String ns = root.getNamespaceURI() == null ? "" : root.getNamespaceURI();
		root.setAttributeNS(XMLNS, "xmlns", ns);
		new DOMDecorator(root).decorate(root, ns);
	}

	private void decorate(Element e, String defaultNs) {
		String ns = e.getNamespaceURI() == null ? "" : e.getNamespaceURI();
		if (ns.length() == 0 && defaultNs.length() > 0) {
			e.setAttributeNS(XMLNS, "xmlns", "");
			defaultNs = "";
		} else if (!ns.equals(defaultNs)) {
			e.setPrefix(prefix(ns));
		}
		NamedNodeMap atts = e.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			Attr a = (Attr) atts.item(i);
			if (a.getNamespaceURI() != null && !XMLNS.equals(a.getNamespaceURI()))
				a.setPrefix(prefix(a.getNamespaceURI()));
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				decorate((Element) n, defaultNs);
		}
	}

	private String prefix(String ns) {
		if (XML.equals(ns))
			return "xml";
		String prefix = (String) prefixes.get(ns);
		for (int i = prefixes.size(); prefix == null; i++) {
			if (!prefixes.containsValue("ns" + i)) {
				prefix = "ns" + i;
				prefixes.put(ns, prefix);
				root.setAttributeNS(XMLNS, "xmlns:" + prefix, ns);
			}
		}
		return prefix;
	}
}
