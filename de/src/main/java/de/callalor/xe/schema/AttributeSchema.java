package de.callalor.xe.schema;

/**
 * An attribute allowed on an element of the schema; an unqualified attribute has no namespace (null).
 */
public class AttributeSchema {

	public String namespaceURI;
	public String localName;

	public AttributeSchema(String namespaceURI, String localName) {
		this.namespaceURI = namespaceURI;
		this.localName = localName;
	}

	public String toString() {
		return "@" + (namespaceURI == null ? "" : "{" + namespaceURI + "}") + localName;
	}
}
