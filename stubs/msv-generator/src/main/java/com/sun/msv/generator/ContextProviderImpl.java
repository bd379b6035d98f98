/*
 * Stands in for MSV's instance generator (com.sun.msv.generator), which no registry serves;
 * written from its callers in this project.
 */
package com.sun.msv.generator;

import com.sun.msv.datatype.SerializationContext;

import org.relaxng.datatype.ValidationContext;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Namespace context of a generated value: the xmlns declarations in scope at an element.
 * Uses DOM level 2 only.
 */
public class ContextProviderImpl implements ValidationContext, SerializationContext {
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
	private final Element element;

	public ContextProviderImpl(Element element) {
		this.element = element;
	}

	public String resolveNamespacePrefix(String prefix) {
		if ("xml".equals(prefix))
			return "http://www.w3.org/XML/1998/namespace";
		String name = prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix;
		for (Node n = element; n instanceof Element; n = n.getParentNode()) {
			Attr a = ((Element) n).getAttributeNode(name);
			if (a != null)
				return a.getValue();
		}
		return prefix.length() == 0 ? "" : null;
	}

	public String getNamespacePrefix(String uri) {
		for (Node n = element; n instanceof Element; n = n.getParentNode()) {
			NamedNodeMap atts = n.getAttributes();
			for (int i = 0; i < atts.getLength(); i++) {
				Node a = atts.item(i);
				if (XMLNS.equals(a.getNamespaceURI()) && uri.equals(a.getNodeValue()))
					return "xmlns".equals(a.getNodeName()) ? "" : a.getLocalName();
			}
		}
		return null;
	}

	public String getBaseUri() {
		return null;
	}

	public boolean isUnparsedEntity(String name) {
		return true;
	}

	public boolean isNotation(String name) {
		return true;
	}
}
