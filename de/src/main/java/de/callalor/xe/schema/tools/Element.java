/*
 * Describes one element of a content model, combining the name and demand kept by Multiplicity
 * with a link to its parent Element. Unless a demand is given it is REQUIRED, and toString renders
 * it in a compact content-model notation.
 */
package de.callalor.xe.schema.tools;

public class Element extends Multiplicity implements ElementNode {

	private Element parent = null;

	public Element(Element parent, String namespace, String localname) {
		super(namespace, localname, REQUIRED);
		this.parent = parent;
	}

	public Element(Element parent, String namespace, String localname, int demand) {
		super(namespace, localname, demand);
		this.parent = parent;
	}

	public Element getParent() {
		return parent;
	}

	public boolean isElement(String namespace, String localname) {
		// A null namespace is treated as the empty string before comparing.
		if (namespace == null)
			namespace = "";
		if (getNamespace().equals(namespace) && getLocalname().equals(localname))
			return true;
		return false;
	}

	public void dump() {
		System.out.print(toString());
	}

	public String toString() {
		String ret = "";
		// Marks go before the name for infinite elements, "*" when optional and "+" otherwise, and
		// "?" goes after it only for optional, finite ones, e.g. "*item" or "item?".
		if (isInfinite()) {
			if (isOptional()) {
				ret += '*';
			} else {
				ret += '+';
			}
		}
		ret += getLocalname() + (isOptional() && !isInfinite() ? "?" : "");
		return ret;
	}

	public void accept(ElementVisitor visitor) {
		visitor.visitElement(this);
	}

	public void setParent(Element parent) {
		this.parent = parent;
	}
}
