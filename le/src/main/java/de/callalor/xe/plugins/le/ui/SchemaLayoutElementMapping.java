package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.layout.LayoutElement;

/**
 * Ties a node of the schema tree (its label and data source) to the
 * layout element of that data source, which may be null.
 */
public class SchemaLayoutElementMapping {

	private String name = null;
	private String dataSource = null;
	private LayoutElement layoutElement = null;

	public SchemaLayoutElementMapping(String name, String dataSource, LayoutElement layoutElement) {
		this.name = name;
		this.dataSource = dataSource;
		this.layoutElement = layoutElement;
	}

	public String getName() {
		return name;
	}

	public String getDataSource() {
		return dataSource;
	}

	public LayoutElement getLayoutElement() {
		return layoutElement;
	}
}
