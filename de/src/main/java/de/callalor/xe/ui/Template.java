package de.callalor.xe.ui;

/**
 * Value object for a document template: display name, schema location, root element and target
 * namespace. Any field may be null.
 */
public class Template {

	private String name = null;

	private String xsd = null;
	
	private String rootElement = null;
	
	private String targetNameSpace = null;

	public Template(String name, String xsd, String rootElement, String targetNameSpace) {
		this.name = name;
		this.xsd = xsd;
		this.rootElement = rootElement;
		this.targetNameSpace = targetNameSpace;
	}

	/**
	 * Method toString.
	 * @return String
	 */
	public String toString() {
		// Returns the name, so lists and combo boxes that use toString show the template name.
		return name;
	}
	
	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the rootElement.
	 * @return String
	 */
	public String getRootElement() {
		return rootElement;
	}

	/**
	 * Returns the xsd.
	 * @return String
	 */
	public String getXsd() {
		return xsd;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the rootElement.
	 * @param rootElement The rootElement to set
	 */
	public void setRootElement(String rootElement) {
		this.rootElement = rootElement;
	}

	/**
	 * Sets the xsd.
	 * @param xsd The xsd to set
	 */ 
	public void setXsd(String xsd) {
		this.xsd = xsd;
	}

	public String getTargetNameSpace() {
		return targetNameSpace;
	}

	public void setTargetNameSpace(String string) {
		targetNameSpace = string;
	}

}
