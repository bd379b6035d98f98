package de.callalor.xe.layout;

import java.util.Map;

/**
 * Interface for holding <code>LayoutElement</code>-specific attributes and accessing them.
 * Attributes can be of any type, so just a triple (name,value,type) has to be handled.
 *
 */
public interface Attributable {
	
	/**
	 * Stores an attribute and it's value.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 */
	public void setAttribute(String name, String value);

	/**
	 * Stores an attribute and it's value, and it's datatype.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 * @param type the attribute's datatype.
	 */
	public void setAttribute(String name, String value, String type);

	/**
	 * Adds an attribute and it's value, if there is no attribute with the same <code>name</code>
	 * set already.<p>
	 * <strong>Note:</strong> If the attibute already exists it does nothing and will return silently.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 */
	public void addAttribute(String name, String value);

	/**
	 * Adds an attribute and it's corresponding value and it's datatype,
	 * if there is no attribute with the same <code>name</code> set already.<p>
	 * <strong>Note:</strong> If the attibute already exists it does nothing and will return silently.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 * @param type the attribute's datatype.
	 */
	public void addAttribute(String name, String value, String type);

	/**
	 * Returns the given attribute's value.
	 *
	 * @param name the attribute's name.
	 *
	 * @return a String that represents the given attribute's value. If the does not exist, then
	 * <code>null</code> is returned.
	 */
	public String getAttribute(String name);

	/**
	 * Removes the attribute named by param name.
	 *
	 * @param name the attribute's name.
	 */
	public void removeAttribute(String name);
	
	/**
	 * Method <code>getAttributes</code> returns a Map with the attributes held by this 
	 * <code>Attributable</code>.
	 *
	 * @return a <code>Map</code> holding the attributes keyed by name.
	 */
	public Map getAttributes();

	/**
	 * Returns the datatype of the attribute given.
	 *
	 * @param name The name of the attribute to return the datatype for.
	 * @return The type of the attribute named as param <code>name</code>
	 */
	public String getType(String name);
}
