package de.callalor.xe.layout;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  Extension of the javax.swing.tree.DefaultMutableTreeNode - class that keeps track of the elements
 *  corresponding xPath data source value / path node name and of recursion element names.
 */
public class SchemaElementNode extends DefaultMutableTreeNode
{
    protected   String dataSource           = null;
    /**
     * Starts with room for one name and grows on demand. Duplicate names are kept.
     */
    protected   Vector recursionElements    = new Vector( 1 );

    public SchemaElementNode( String name )
    {
        // The node's display name also becomes its initial data source.
        super( name );
    //  Data source corresponds with the element name.
        setDataSource( name );
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public void setDataSource( String name )
    {
        dataSource = name;
    }

    public void addRecursionElement( String name )
    {
        recursionElements.addElement( name );
    }

    public boolean isRecursionElement( String localName )
    {
        // The lookup is an exact, case-sensitive equals match against the recorded names.
        return recursionElements.contains( localName );
    }
}
