package de.callalor.xe.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element of the schema with its attributes, its sub-elements (in schema order) and the texts
 * (data, values) of its content model. Created by MsvSchema.
 */
public class ElementSchema {

	public String namespaceURI;
	public String localName;
	/** AttributeSchema objects */
	public ArrayList attributes = new ArrayList();
	/** "{namespace}localname" -> SubElement, in schema order */
	public Map subelements = new LinkedHashMap();
	/** the data and value expressions of the content model */
	public Collection subtexts = new ArrayList();

	public ElementSchema(String namespaceURI, String localName) {
		this.namespaceURI = namespaceURI;
		this.localName = localName;
	}

	/**
	 * A reference to an element allowed as a child; an unqualified element has no namespace (null).
	 */
	public static class SubElement {
		public String namespaceURI;
		public String localName;

		public SubElement(String namespaceURI, String localName) {
			this.namespaceURI = namespaceURI;
			this.localName = localName;
		}

		public String toString() {
			return (namespaceURI == null ? "" : "{" + namespaceURI + "}") + localName;
		}
	}

	public Iterator getSubElements() {
		return subelements.values().iterator();
	}

	public Iterator getAttributes() {
		return attributes.iterator();
	}

	public void dump() {
		System.out.println("ElementSchema {" + namespaceURI + "}" + localName);
		System.out.println("  attributes: " + attributes);
		System.out.println("  subelements: " + subelements.values());
		System.out.println("  subtexts: " + subtexts.size());
	}
}
