package de.callalor.xe.layout;

import org.w3c.dom.Node;

/**
 *  Layout element that adds nothing to the behaviour of AbstractLayoutElement.
 */
public class NullLayoutElement extends AbstractLayoutElement
{
    public NullLayoutElement( Node node )
    {
        super( node );
    }
    
    /**
     * Passes the data source and layouter type straight to AbstractLayoutElement and adds no
     * behaviour of its own.
     */
    public NullLayoutElement( Node node, String dataSourceType, String layouterType )
    {
        super( node, dataSourceType, layouterType );
    }

}
