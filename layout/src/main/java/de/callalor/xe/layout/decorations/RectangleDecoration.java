package de.callalor.xe.layout.decorations;

import de.callalor.xe.layout.AbstractDecoration;

import org.w3c.dom.Node;

/**
 * Draw a rectangle around the node.
 */
public class RectangleDecoration extends AbstractDecoration {
	
    /**
     * Both constructors forward the node, data source type and layouter type to AbstractDecoration.
     */
    public RectangleDecoration(Node xml) {
    	super(xml);
    }
    public RectangleDecoration(Node xml, String dataSourceType, String layouterType) {
    	super(xml, dataSourceType, layouterType);
    }
}
