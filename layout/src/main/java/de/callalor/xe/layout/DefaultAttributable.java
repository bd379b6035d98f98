package de.callalor.xe.layout;

import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Default implementation of the Attributable interface. Uses a <code>Hashtable</code> for
 * storing the attributes.
 *
 */
public class DefaultAttributable implements Attributable {
	
	/**
	 * Maps each name to a two-element String array {value, type}; either entry may be null.
	 */
	private Map attributes;
	
	private Node node=null;
	
	/**
	 * Constructs a new <code>DefaultAttributable</code>.
	 *
	 * @param node a <code>Node</code> pointer to the transient image this element was parsed from.
	 */
	public DefaultAttributable(Node node){
		// initial size of hashtable = 5
		attributes = new Hashtable(5);
		setNode(node);
	}
	
	/**
	 * Stores an attribute and it's value.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 */
	public void setAttribute(String name, String value){
		// Stores a null type, replacing any type set before.
		setAttribute(name,value,null);
	}
	
	/**
	 * Stores an attribute and it's value, and it's datatype.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 * @param type the attribute's datatype.
	 */
	public void setAttribute(String name, String value, String type){
		// Replaces an existing entry, type included. Hashtable throws NullPointerException for a
		// null name.
		attributes.put(name,new String[]{value,type});
	}
	
	/**
	 * Adds an attribute and it's value, if there is no attribute with the same <code>name</code>
	 * set already.<p>
	 * <strong>Note:</strong> If the attibute already exists it does nothing and will return silently.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 */
	public void addAttribute(String name, String value){
		// Only the key's presence counts, so an attribute stored with a null value still blocks
		// the add.
		if (!attributes.containsKey(name))
			attributes.put(name,new String[]{value,null});
	}
	
	/**
	 * Adds an attribute and it's corresponding value and it's datatype,
	 * if there is no attribute with the same <code>name</code> set already.<p>
	 * <strong>Note:</strong> If the attibute already exists it does nothing and will return silently.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 * @param type the attribute's datatype.
	 */
	public void addAttribute(String name, String value, String type){
		if (!attributes.containsKey(name))
			attributes.put(name,new String[]{value,type});
	}
	
	/**
	 * Returns the given attribute's value.
	 *
	 * @param name the attribute's name.
	 *
	 * @return a String that represents the given attribute's value. If the does not exist, then
	 * <code>null</code> is returned.
	 */
	public String getAttribute(String name){
		// A name stored with a null value also returns null, so null alone does not mark a missing
		// attribute.
		if (!attributes.containsKey(name))
			return null;
		String r[] = (String[]) attributes.get(name);
		return r[0];
	}
	
	/**
	 * Returns the datatype of the attribute given.
	 *
	 * @param name The name of the attribute to return the datatype for.
	 * @return The type of the attribute named as param <code>name</code>
	 */
	public String getType(String name){
		if (!attributes.containsKey(name))
			return null;
		return ((String[])attributes.get(name))[1];
	}

	
	/**
	 * Returns all attributes that this element may have.
	 *
	 * @return a <code>Map</code> from attribute name to a <code>String[]{value, type}</code>.
	 */
	public Map getAttributes() {
		// This is the internal map itself; changes through it alter the attributes, and its values
		// are the String arrays, not plain strings.
		return attributes;
	}

	/**
	 * Returns a pointer to the parsed xml representation of the element.
	 *
	 * @return the <code>Node</code> this element was parsed from.
	 */
	public Node getNode() { return node; }
	
	/**
	 * Sets a pointer to the parsed xml representation of the element.
	 *
	 * @param node the <code>Node</code> this element was parsed from.
	 */
	public void setNode(Node node) { this.node = node; }
	
	/**
	 * Removes an attribute from the <code>Attributable</code>.
	 *
	 * @param name the attributeName that should be removed.
	 */
	
	public void removeAttribute(String name) { attributes.remove(name); }
}
