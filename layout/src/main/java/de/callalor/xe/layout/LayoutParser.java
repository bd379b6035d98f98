package de.callalor.xe.layout;

import de.callalor.xe.data.xml.content.ContentRule;
import de.callalor.xe.data.xml.content.ContentRuleContainer;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaPool;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XmlUtility;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  Parses layout files and stores them in LayoutBundle objects.
 */
public class LayoutParser
{
    /**
     *  Creates a new LayoutBundle representing the pretranslated layout contained in the specified file.
     *  The file will be parsed by the application and layout language independed. The pretranslation is
     *  needed for the further creation of concrete views.
     *
     *  @param fileDescriptor The file descriptor of the layout file.
     *
     *  @exception Exception Will be thrown if any error ocurrs, due to loading or parsing.
     */
    public static LayoutBundle parserLayout( FileDescriptor fileDescriptor ) throws Exception
    {
        // Only a layout read from a file is marked persistent below; parseLayout on its own leaves
        // the flag untouched.
        Node root = XmlUtility.loadNode( fileDescriptor, new DefaultHandler() );
        LayoutBundle retval = parseLayout( root );
        retval.setIsPersistence( true );
        return retval;
    }

    /**
     *  Creates a new LayoutBundle representing the pretranslated layout stored in the specified node.
     *  The node should represent a node tree which fulfills the layout DTD.
     *
     *  @param node The layout node.
     */
    private static LayoutBundle parseLayout( Node node )
    {
    //  Bundled information for the current layout.
        LayoutBundle retval = new LayoutBundle( node );

    //  Get the layout attributes.
        String targetNamespace = XmlUtility.getAttributeIfExists( node, "targeredNamespace" );
        // The attribute is read under the name targeredNamespace, the same spelling dumpBundle
        // writes, so a dumped layout parses back to the same namespace. Without the attribute the
        // bundle keeps whatever namespace it was created with.
        if( targetNamespace != null )
        {
            retval.setTargetNamespace( targetNamespace );
        }

    //  Parse all the layout children.
        NodeList list       = node.getChildNodes();
        // Children are handled in document order and matched by name ignoring case; text and
        // comment nodes match nothing and are skipped. The target namespace is already set from
        // the root attribute, so contentRules can look up its schema wherever it appears.
        for ( int pos = 0; pos < list.getLength(); pos++ )
        {
            Node child = list.item( pos );
            if ( child.getNodeName().equalsIgnoreCase( "rootElement" ) )
            {
                // An empty rootElement element has no first child, so this call throws a
                // NullPointerException.
                retval.setRootElement( child.getFirstChild().getNodeValue() );
            }
            else
            if ( child.getNodeName().equalsIgnoreCase( "layoutConstraints" ) )
            {
                addLayoutConstraints( child, retval );
            }
            else
            if ( child.getNodeName().equalsIgnoreCase( "contentRules" ) )
            {
                parseContentRules( child, retval );
            }
        }
        // Runs once after every child has been read, so all constraints from the file are in the
        // bundle before references are resolved.
        retval.resolveReferences();
        return retval;
    }

    /**
     *  Parses the contentRules node and adds them as definitions to the schema stored in the layoutBundle.
     */
    private static void parseContentRules( Node node, LayoutBundle layout )
    {
    //  Temporary variables.
        String path = null;
        String rule = null;

        // Any exception in the lookup or while reading rules is caught below and only printed. The
        // layout parse still succeeds, just without (some of) its content rules.
        try
        {
        //  Find the associated schema.
            MsvSchema schema = SchemaPool.getInstance().getSchema( layout.getTargetNamespace(), null, null, "" );

        //  We always have to create a new constraint container for the layout.
            ContentRuleContainer constraints = new ContentRuleContainer();
            // A new container is attached to the schema before it is filled, so rules added before
            // an exception remain on the schema.
            schema.setContentRules( constraints );

        //  Search for contentRule-elements in the subelements.
            NodeList list = node.getChildNodes();
            final int anzahl = list.getLength();
            for ( int pos = 0; pos < anzahl; pos++ )
            {
                Node child = list.item( pos );
                if ( child.getNodeName().equalsIgnoreCase( "contentRule" ) )
                {
                    // A missing path or rule attribute is passed to ContentRule as null; nothing
                    // is filtered here.
                    path = XmlUtility.getAttributeIfExists( child, "path" );
                    rule = XmlUtility.getAttributeIfExists( child, "rule" );
                    constraints.add( new ContentRule( path, rule ) );
                }
            }
        }
        catch ( Exception ex )
        {
            System.out.println( "LayoutParser.parseContentRules()->No schema found associated with the layout file ("
                + layout.getTargetNamespace() + ")" );
            return;
        }
    }

    /**
     *  Add the layout constraints stored in the specified node to the LayoutBundle.
     *  Here these are the layout constraints for the schema's namespace.
     *
     *  @param node node to work on.
     *  @param layout LayoutBundle to work on.
     */
    private static void addLayoutConstraints( Node node, LayoutBundle layout )
    {
    //  We always have to create a new constraint container for the layout.
        NodeList list = node.getChildNodes();
        // Null when the layoutConstraints element has no uri attribute.
        String URI = XmlUtility.getAttributeIfExists( node, "uri" );
        LayoutConstraints constraints = new LayoutConstraints( node, layout, URI );

    //  Create the layout elements concerning this constraint container.
        for ( int pos = 0; pos < list.getLength(); pos++ )
        {
            Node child = list.item( pos );
            if ( child.getNodeName().equalsIgnoreCase( "layoutElement" ) )
            {
                // Only layoutElement children become top-level decorations; any other child is
                // ignored.
                constraints.addDecoration( buildLayoutElementDecoration( child ) );
            }
        }

    //  Add the constraints to the LayoutBundle.
        layout.addConstraint( constraints );
    }
    
    /**
     * Builds a nested Decoration element. It reads the same layoutStyle and dataSource attributes
     * as a layoutElement, and it recurses through buildDecorationChildren for deeper nesting.
     */
    private static Decoration buildDecoration( Node node )
    {
        DefaultDecoration retval     = new DefaultDecoration( node );
    
        String layouterType     = XmlUtility.getAttributeIfExists( node, "layoutStyle" );
        String dataSourceType   = XmlUtility.getAttributeIfExists( node, "dataSource" );
        
        retval.setLayouterType( layouterType );
        retval.setDataSourceType( dataSourceType );          
    
    //  Fill the new layout element with its attributes.
        buildDecorationChildren( retval, node );
    
        return retval;
    }
    
    private static LayoutElementDecoration buildLayoutElementDecoration( Node node )
    {
        LayoutElementDecoration retval   = new LayoutElementDecoration( node );
    
    //  Add the LayoutElement contents (decorations, controls, attributes) to the LayoutElement.
        String layouterType     = XmlUtility.getAttributeIfExists( node, "layoutStyle" );
        String dataSourceType   = XmlUtility.getAttributeIfExists( node, "dataSource" );

    //  Set the layout and datasource definition's for this decoration.
        retval.setLayouterType( layouterType );
        retval.setDataSourceType( dataSourceType );

    //  Fill the new layout element with its attributes.
        buildDecorationChildren( retval, node );
    
        return retval;
    }
    
    /**
     * Adds Attribute, Control and Decoration children in document order, so the decoration keeps
     * the file's order. Decoration children recurse; Control children are read one level deep
     * only.
     */
    private static void buildDecorationChildren( Decoration decoration, Node node )
    {
        for ( int pos = 0; pos < node.getChildNodes().getLength(); pos++ )
        {
        //  Get the child entry with the current index.
            Node child = node.getChildNodes().item( pos );
    
        //  If the node represents an attribute of the layout element, then read the infos
        //  and add the attribute to the LayoutElement.
            if ( child.getNodeName().equalsIgnoreCase( "Attribute" ) )
            {
                String attrName     = XmlUtility.getAttributeIfExists( child, "Name" );
                String attrValue    = XmlUtility.getAttributeIfExists( child, "Value" );
                String attrType     = XmlUtility.getAttributeIfExists( child, "Type" );
                // An attribute missing Name or Value is silently dropped. Type is optional and may
                // be passed on as null.
                if ( attrName != null && attrValue != null )
                {
                    decoration.addAttribute( attrName, attrValue, attrType );
                }
            }
            else
    //  If the node represents a control of the layout element, then build the
    //  control and add it to the LayoutElement.
            if ( child.getNodeName().equalsIgnoreCase( "Control" ) )
            {
            //  Read the attributes of the control.
                String layouterType     = XmlUtility.getAttributeIfExists( child, "layoutStyle" );
                String dataSourceType   = XmlUtility.getAttributeIfExists( child, "dataSource" );

            //  Create the control and add it to the layout element.
                DefaultControl control = new DefaultControl( child );
                control.setDataSourceType( dataSourceType );
                control.setLayouterType( layouterType );

            //  Fill the new layout element with its attributes.
                for ( int index = 0; index < child.getChildNodes().getLength(); index++ )
                {
                //  Get the child entry with the current index.
                    Node ctrlChild = child.getChildNodes().item( index );
                    
                //  If the control contains an attribute, then read the info and add it
                //  to the control.
                    if ( ctrlChild.getNodeName().equalsIgnoreCase( "Attribute" ) )
                    {
                        String attrName     = XmlUtility.getAttributeIfExists( ctrlChild, "Name" );
                        String attrValue    = XmlUtility.getAttributeIfExists( ctrlChild, "Value" );
                        String attrType     = XmlUtility.getAttributeIfExists( ctrlChild, "Type" );
                        if ( attrName != null && attrValue != null )
                        {
                            control.addAttribute( attrName, attrValue, attrType );
                        }
                    }
                }
                decoration.add( control );
            }
            else
            if ( child.getNodeName().equalsIgnoreCase( "Decoration" ) )
            {
                decoration.add( buildDecoration( child ) );
            }
        }    
    }

    /**
     * Writes the bundle back in the layout file format, indenting one tab per level. The output
     * has a rootElement and the layoutConstraints, but no contentRules element.
     */
    public static String dumpBundle( LayoutBundle bundle )
    {
        return dumpBundle( bundle, null );
    }

    /**
     * As dumpBundle(bundle), followed by the given content rules of the layout's schema (if not
     * null) in the contentRules element that parseContentRules reads back.
     */
    public static String dumpBundle( LayoutBundle bundle, ContentRuleContainer rules )
    {
        StringBuffer retval = new StringBuffer( "" );
        int tabCount        = 0;

    //  <layout>
        retval.append( "<Layout targeredNamespace=\"" ).append( bundle.getTargetNamespace() ).append( "\">\n" );
        retval.append( "\n" );
        tabCount++;

    //  Export the rootElement.
        retval.append( getTabs( tabCount ) ).append( "<rootElement>" )
            .append( bundle.getRootElement() ).append( "</rootElement>\n" );
        retval.append( "\n" );
        Iterator iter = bundle.getConstraints();
        while( iter.hasNext() )
        {
            // Each constraint container starts at depth 1, inside the Layout element.
            dumpConstraints( (LayoutConstraints)iter.next(), tabCount, retval );
        }
        if( rules != null )
        {
            retval.append( getTabs( tabCount ) ).append( "<contentRules>\n" );
            for( iter = rules.getRules(); iter.hasNext(); )
            {
                ContentRule rule = (ContentRule)iter.next();
                retval.append( getTabs( tabCount + 1 ) ).append( "<contentRule path=\"" ).append( rule.getPath() )
                    .append( "\" rule=\"" ).append( rule.getRule() ).append( "\"/>\n" );
            }
            retval.append( getTabs( tabCount ) ).append( "</contentRules>\n" );
        }
        retval.append( "\n" );

    //  </layout>
        tabCount--;
        retval.append( "</Layout>\n" );

    //  Return the String representation of the Layout.
        return retval.toString();        
    }            

    public static void dumpConstraints( LayoutConstraints constraints, int tabCount,
                                             StringBuffer buffer )
    {
    //  <layoutConstraints>
        buffer.append( getTabs( tabCount ) ).append( "<layoutConstraints uri=\"" )
            .append( constraints.getSchemaURI() ).append( "\">\n" );
        tabCount++;
        Iterator iter = constraints.getDecorations();
        while( iter.hasNext() )
        {
            dumpElement( (Decoration)iter.next(), tabCount, buffer );
        }
    //  </layoutConstraints!>
        tabCount--;
        buffer.append( getTabs( tabCount ) ).append( "</layoutConstraints>\n" );
    }            
    
    /**
     * Dispatches by type in this order: Control, then LayoutElementDecoration, then everything
     * else is written as a Decoration. A null element writes nothing.
     */
    public static void dumpElement( LayoutElement layoutElement, int tabCount, StringBuffer buffer )
    {
    //  If the element to be dumped is null, then just return.
        if( layoutElement == null )
        {
            return;
        }
    
    //  If the current decoration represents a Control containted in the
    //  decoration, then just dump this Control to the buffer.
        if( layoutElement instanceof Control )
        {
            dumpControl( (Control)layoutElement, tabCount, buffer );
        }
    //  If the current element is the root element of the decoration, then
    //  simply dump the root element.
        else
        if ( layoutElement instanceof LayoutElementDecoration )
        {
        //  Insert the layout and datasource definitions, if they are set.
            String layoutType       = "";
            // A top-level layoutElement writes its layoutStyle and dataSource whenever they are
            // set, because it has no parent to inherit from.
            if( layoutElement.getLayouterType() != null )
            {  
                layoutType  = " layoutStyle=\"" + layoutElement.getLayouterType() + "\"";
            }
            String dataSourceType   = "";
            if( layoutElement.getDataSourceType() != null )
            {  
                dataSourceType  = " dataSource=\"" + layoutElement.getDataSourceType() + "\"";
            }
        //  <layoutElement>
            buffer.append( getTabs( tabCount ) )
                      .append( "<layoutElement" )
                      .append( layoutType )
                      .append( dataSourceType )
                      .append( ">\n" );
            tabCount++;
            dumpAttributable( layoutElement, tabCount, buffer );
                    
        //  Dump the pointer to all the childrens of the decoration.
            Decoration decoration = (Decoration)layoutElement;
            // Children of the element are written one level deeper; elements that are neither
            // Decoration nor Control are skipped.
            Iterator iter = decoration.getElements();
            Object current = null;
            while( iter.hasNext() )
            {
                current = iter.next();
                if( current instanceof Decoration )
                {
                    dumpDecoration( (Decoration)current, tabCount, buffer );
                }
                else
                if( current instanceof Control )
                {
                    dumpControl( (Control)current, tabCount, buffer );
                }
            }
        //  </layoutElement>
            tabCount--;
            buffer.append( getTabs( tabCount ) ).append( "</layoutElement>\n" );
        }
        else
    //  Otherwise dump the element as a decoration.
        {
            dumpDecoration( (Decoration)layoutElement, tabCount, buffer );
        }
    }

    public static void dumpDecoration( Decoration decoration, int tabCount, StringBuffer buffer )
    {
    //  If the current decoration contains a control or decoration that
    //  overwrites the layout definition, then Insert the layout definition of the child.
        String layoutType       = "";
        // Layout and data source are written only when they differ from the parent's values, so
        // inherited settings are not repeated. For example, a decoration with dataSource "a" under
        // a parent with "a" writes no dataSource attribute. A non-null value requires getParent()
        // to be non-null.
        if( decoration.getLayouterType() != null && !decoration.getLayouterType().equals( decoration.getParent().getLayouterType() ) )
        {  
            layoutType  = " layoutStyle=\"" + decoration.getLayouterType() + "\"";
        }
        String dataSourceType   = "";
        if( decoration.getDataSourceType() != null && !decoration.getDataSourceType().equals( decoration.getParent().getDataSourceType() ) )
        {  
            dataSourceType  = " dataSource=\"" + decoration.getDataSourceType() + "\"";
        }

        if( decoration.getDataSourceType() != null && decoration.getDataSourceType().startsWith( "./" ) )
        {
            System.out.println( decoration.getDataSourceType() );
        }
//      <Decoration>
        buffer.append( getTabs( tabCount ) ).append( "<Decoration" ).append( layoutType ).append( dataSourceType ).append( ">\n" );
        tabCount++;

    //  If the decoration is a decoration proxy, then just insert a reference the proxied decoration.
        if( decoration instanceof DecorationProxy )
        {
            // A proxy is written as a single ref attribute that carries its data source type. Its
            // own attributes and children are not written.
            buffer.append( getTabs( tabCount ) ).append( "<Attribute Name=\"ref\" Value=\"" ).append( decoration.getDataSourceType() ).append( "\"/>\n" );
        }
    //  Otherwise dump all the attributes of the decoration.
        else
        {
            dumpAttributable( decoration, tabCount, buffer );

        //  Dump the pointer to all the childrens of the decoration.
            Iterator iter = decoration.getElements();
            Object current = null;
            while( iter.hasNext() )
            {
                current = iter.next();
                if( current instanceof Control )
                {
                    dumpControl( (Control)current, tabCount, buffer );
                }
                else
                if( current instanceof Decoration )
                {
                    dumpDecoration( (Decoration)current, tabCount, buffer );
                }
            }
        }
    //  </Decoration>
        tabCount--;
        buffer.append( getTabs( tabCount ) ).append( "</Decoration>\n" );
    }

    /**
     * Each map value is a String array: [0] holds the value, and an optional [1] holds the type.
     * The Type attribute is written only for a two-element array with a non-empty type. The order
     * follows the map's key iteration.
     */
    public static void dumpAttributable( Attributable attributable, int tabCount, StringBuffer buffer )
    {
    //  Dump out all the attributes of the object.
        Map attributes  = attributable.getAttributes();
        Iterator iter   = attributes.keySet().iterator();
        while( iter.hasNext() )
        {
            String attrName = (String)iter.next();
            String[] attrInfo = (String[])attributes.get( attrName );
            String attrValue = attrInfo[0];
            buffer.append( getTabs( tabCount ) ).append( "<Attribute Name=\"" )
                .append( attrName ).append( "\" Value=\"" ).append( attrValue );
            if( attrInfo.length == 2 &&
                attrInfo[1] != null &&
                !attrInfo[1].equals( "" ) )
            {
                String type = attrInfo[1];
                buffer.append( "\" Type=\"" ).append( type );
            }
            buffer.append( "\"/>\n" );
        }
    }

    /**
     * Only a data source that differs from the parent's is written. layoutType stays empty, so a
     * Control is always written without layoutStyle. getParent() must be non-null when the control
     * has a data source.
     */
    public static void dumpControl( Control control, int tabCount, StringBuffer buffer )
    {
    //  If the control contains a definition which overwrites the datasource definition, then insert this definition.
        String layoutType       = "";
        String dataSourceType   = "";
        if( control.getDataSourceType() != null && !control.getDataSourceType().equals( control.getParent().getDataSourceType() ) )
        {
            dataSourceType  = " dataSource=\"" + control.getDataSourceType() + "\"";
        }
    //  <Control>
        buffer.append( getTabs( tabCount ) ).append( "<Control" ).append( layoutType ).append( dataSourceType ).append( ">\n" );
        tabCount++;
        dumpAttributable( control, tabCount, buffer );
    //  </Control>
        tabCount--;
        buffer.append( getTabs( tabCount ) ).append( "</Control>\n" );                
    }
    
    /**
     * Returns one tab per level: 2 gives two tabs, and 0 or a negative count gives an empty
     * string.
     */
    private static String getTabs( int tabs )
    {
        String indent = "";
    
        for ( int counter = 0; counter < tabs; counter++ )
        {
            indent = indent + "\t";
        }
    
        return indent;
    }
}
