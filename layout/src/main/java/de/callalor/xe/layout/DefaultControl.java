package de.callalor.xe.layout;

import org.w3c.dom.Node;

/**
 * Default implementation of a Control element.
 * Can be used as model element when creating layouts. 
 *
 */
public class DefaultControl extends AbstractControl{

	/**
	 * Constructs a new DefaultControl.
	 *
	 * @param dataSourceType the resolved path to the dataSource this element will have.
	 * @param layouterType a comma-seperated string listing all layouters that this element should
	 * be rendered with.
	 */
	public DefaultControl(Node node, String dataSourceType, String layouterType) {
		// Null or blank types are inherited from the parent once this control is added to one.
		super(node,dataSourceType, layouterType);
	}

	/**
	 * Constructs a new DefaultControl.
	 *
	 * @param node a pointer to the xml element that is behind this LayoutElement.
	 */
	public DefaultControl(Node node) {
		// Both types stay null until set or inherited.
		super(node);
	}

}
