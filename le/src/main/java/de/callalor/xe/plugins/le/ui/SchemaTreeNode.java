package de.callalor.xe.plugins.le.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the schema tree. Its user object is the label, so the tree
 * shows it and SchemaTreeNodeFactory compares it as a String.
 */
public class SchemaTreeNode extends DefaultMutableTreeNode {

	private SchemaLayoutElementMapping mapping = null;

	public SchemaTreeNode(SchemaLayoutElementMapping mapping) {
		super(mapping.getName());
		this.mapping = mapping;
	}

	public SchemaLayoutElementMapping getMapping() {
		return mapping;
	}
}
