package de.callalor.xe.layout;

/**
 * A layout attribute: a name, a value and a type (null when not given).
 */
public class LayoutAttribute {

	private String name;
	private String value;
	private String type;

	public LayoutAttribute(String name, String value) {
		this(name, value, null);
	}

	public LayoutAttribute(String name, String value, String type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
