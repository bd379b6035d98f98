package de.callalor.xe.layout.decorations;

import de.callalor.xe.layout.AbstractDecoration;

import org.w3c.dom.Node;

/**
 * Draw a simple 3D frame around the node
 */
public class FrameLayout extends AbstractDecoration {
	
	/**
	 * Both constructors only forward to AbstractDecoration.
	 */
	public FrameLayout(Node xml) {
		super(xml);
	}
	public FrameLayout(Node xml, String dataSourceType, String layouterType) {
		super(xml, dataSourceType, layouterType);
	}
}
