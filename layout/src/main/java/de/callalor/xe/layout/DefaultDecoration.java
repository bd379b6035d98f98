package de.callalor.xe.layout;

import org.w3c.dom.Node;

/**
 * Default implementation of a Decoration element.
 * Can be used as model element when creating layouts. 
 *
 */
public class DefaultDecoration extends AbstractDecoration {
	
	/**
	 * Constructs a new DefaultDecoration.
	 *
	 * @param node a pointer to the xml element that is behind this LayoutElement.
	 */
	public DefaultDecoration(Node node) {
		// Both types start null and fall back to the parent's.
		super(node);
	}

	/**
	 * Constructs a new DefaultDecoration.
	 *
	 * @param node a pointer to the xml element that is behind this LayoutElement.
	 * @param dataSourceType the resolved path to the dataSource this element will have.
	 * @param layouterType a comma-seperated string listing all layouters that this element should
	 * be rendered with.
	 */
	public DefaultDecoration(Node node, String dataSourceType, String layouterType) {
		// The layouter list is comma-separated and is not split or checked here.
		super(node, dataSourceType, layouterType);
	}
}
