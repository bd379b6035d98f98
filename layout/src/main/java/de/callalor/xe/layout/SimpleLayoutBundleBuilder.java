package de.callalor.xe.layout;

import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaUtility;

import java.util.Iterator;

/**
 *  Factory for the creation of new LayoutBundles - creates a new LayoutBundle from a schema.
 *  Elements with children are represenetd by labels, elements without children are represented
 *  by entry fields containing the current value.
 */
public class SimpleLayoutBundleBuilder extends AbstractLayoutBundleBuilder
{
    private MsvSchema   schema        = null;
    private String      rootElement   = null;
    private LayoutBundle bundle       = null;
    private LayoutConstraints constraint   = null;
    private LayoutSchema layoutSchema = null;

    /**
     *  Creates the new factory object to create a new LayoutBundle for the schema with the
     *  specified name.
     *
     *  @param factory The concrete factory to be used for the build of the <i>representation</i>
     *  of the layount parts.
     */
    public SimpleLayoutBundleBuilder( LayoutElementFactory factory, String rootElement, MsvSchema schema, LayoutSchema layoutSchema )
    {
        // schema must be non-null. Its target namespace becomes both the bundle's namespace and
        // the URI of the single constraint container.
        super( factory, schema.getTargetNamespace() );
        this.schema         = schema;
        this.rootElement    = rootElement;
        // Without a layout schema, the LayoutSchema defaults are used for colours and fonts.
        if( layoutSchema == null )
        {
            this.layoutSchema = new LayoutSchema();
        }
        else
        {
            this.layoutSchema = layoutSchema;
        }
    }

    /**
     *  Creates the concrete view and builds the concrete representations of the layouting parts,
     *  using the factory specified in the constructor.
     */
    public LayoutBundle build()
    {
    //  Create the quickview layout bundle.
        bundle = new LayoutBundle( null );
        // Each build starts a new bundle and overwrites the bundle and constraint fields, so calls
        // on one builder must not overlap.
        bundle.setTargetNamespace( getTargetNamespace() );
        constraint = new LayoutConstraints( null, bundle, getTargetNamespace() );
        bundle.addConstraint( constraint );
        bundle.setRootElement( rootElement );

    //  Create for each schema element the global decoration for the start of the layout.
        // This first pass only registers decorations. createContents looks up other elements'
        // global decorations by local name, so every one must be registered before any contents
        // are built.
        Iterator iter1      = schema.getSchemaElements();
        while( iter1.hasNext() )
        {
        //  Get the elements layouting information out of the layout schema and create a new decoration for the layouting walk.
            ElementSchema elementSchema = (ElementSchema)iter1.next();
            createGlobalLayoutElements( elementSchema );
        }

    //  Create all the named decoration from the constraints. The real content creation has been delayed until all the pointers are created.
        Iterator iter   = constraint.getDecorations();
        while( iter.hasNext() )
        {
            Decoration currentDecoration = (Decoration)iter.next();
            // The element schema is found from the decoration's data source type, which the
            // factory received as the element's local name.
            ElementSchema elementSchema = SchemaUtility.getElementSchema( schema, currentDecoration.getDataSourceType() );
            createContents( currentDecoration, elementSchema );
        }

    //  Return the generated bundle.
        return bundle;
    }

    /**
     *  Add an entry in the bundles global decoration repository for the element represented
     *  by the specified LayoutSchema.
     */
    protected void createGlobalLayoutElements( ElementSchema elementSchema )
    {
    //  Elements without sub elements get no global decoration.
        if( !elementSchema.getSubElements().hasNext() )
        {
            return;
        }
        else
        {
        //  Create a global layout element for an element with sub elements.
            LayoutElementDecoration decoration = getFactory()
                                    .createLayoutElement( null, elementSchema.localName, "vertical", null );
            constraint.addDecoration( decoration );
        }
    }

    /**
     *  Create the decoration contents for the specified column (may be a ColumnVector, a Container or everything you want).
     *
     *  @param decoration The Schema element representing the decoration to be filled.
     *  @param elementSchema The Schema element to be used for the creation of the Decoration contents.
     */
    protected void createContents( Decoration decoration, ElementSchema elementSchema )
    {
    //  Add the title to the decoration - A new Container will be added to the LayoutElemt parameter.
    //  The attribute layout contains the layouting informations to be applied
    //  to the query pane.
        decoration.addAttribute( "background", layoutSchema.getBackgroundColorTitle() );
    //  Prepare an array for control layouting attributes.
        LayoutAttribute controlAttributes[] = new LayoutAttribute[5];
        controlAttributes[0] = new LayoutAttribute( "background", layoutSchema.getBackgroundColorTitle() );
        controlAttributes[1] = new LayoutAttribute( "foreground", layoutSchema.getForegroundColorTitle() );
        controlAttributes[2] = new LayoutAttribute( "font_name", layoutSchema.getFontNameTitle() );
        controlAttributes[3] = new LayoutAttribute( "font_style", layoutSchema.getFontStyleTitle() );
        controlAttributes[4] = new LayoutAttribute( "font_size", layoutSchema.getFontSizeTitle() );
        getFactory().createControl( decoration, elementSchema.localName,
            "nodelabel", controlAttributes );

    //  Create a new Container for all the layout decoration to the current element.
        Decoration container = getFactory().createContainer( decoration, elementSchema.localName, "", null );
        container.addAttribute( "background", "white" );

    //  Add all the attributes to the decoration.
        Iterator iter = elementSchema.getAttributes();
        AttributeSchema attrSchema = null;
        if ( iter.hasNext() )
        {
        //  Create one additional container, if at least one attribute exists.
            Decoration attributeContainer = getFactory().createContainer( container, elementSchema.localName, "", null );
        //  Run through all the attributes of the current element.
            while ( iter.hasNext() )
            {
            //  Get the next attribute schema and insert an attribute label + an attribute edit control.
                attrSchema = (AttributeSchema)iter.next();
                // The data source path has the form element/@attribute; for example, element
                // "order" with attribute "id" gives "order/@id".
                Decoration row = getFactory().createContainer( attributeContainer, elementSchema.localName + "/@" + attrSchema.localName, "", null );

                //  Prepare an array for control layouting attributes.
                controlAttributes[0] = new LayoutAttribute( "background", layoutSchema.getBackgroundColorChildren() );
                controlAttributes[1] = new LayoutAttribute( "foreground", layoutSchema.getForegroundColorChildren() );
                controlAttributes[2] = new LayoutAttribute( "font_name", layoutSchema.getFontNameChildren() );
                controlAttributes[3] = new LayoutAttribute( "font_style", layoutSchema.getFontStyleChildren() );
                controlAttributes[4] = new LayoutAttribute( "font_size", layoutSchema.getFontSizeChildren() );

                getFactory().createControl( row, elementSchema.localName + "/@" + attrSchema.localName,
                    "nodelabel", controlAttributes );
                getFactory().createControl( row, elementSchema.localName + "/@" + attrSchema.localName,
                    "edit_single_line", null );
            }
        }

    //  For all the subelements with no subelements, create a row with an entry field.
        ElementSchema subElementSchema = null;
        Decoration row      = null;
        iter                = elementSchema.getSubElements();
        while ( iter.hasNext() )
        {
            ElementSchema.SubElement element = (ElementSchema.SubElement)iter.next();
            subElementSchema = getElementSchema( element );
            // A sub-element without sub-elements of its own becomes a row with a label and a
            // single-line edit control. Any other sub-element links to the global decoration
            // registered in the first pass.
            if ( subElementSchema.getSubElements().hasNext() == false )
            {
                row = getFactory().createContainer( container, element.localName, "", null );
                    //  Prepare an array for control layouting attributes.
                controlAttributes[0] = new LayoutAttribute( "background", layoutSchema.getBackgroundColorChildren() );
                controlAttributes[1] = new LayoutAttribute( "foreground", layoutSchema.getForegroundColorChildren() );
                controlAttributes[2] = new LayoutAttribute( "font_name", layoutSchema.getFontNameChildren() );
                controlAttributes[3] = new LayoutAttribute( "font_style", layoutSchema.getFontStyleChildren() );
                controlAttributes[4] = new LayoutAttribute( "font_size", layoutSchema.getFontSizeChildren() );
                getFactory().createControl( row, element.localName, "nodelabel", controlAttributes );
                getFactory().createControl( row, element.localName, "edit_single_line", null );
                continue;
            }
            else
            {
            //  Elements with subelements are referenced by their global decoration.
                getFactory().createReference( container,
                    (Decoration)bundle.getGlobalLayoutElement( element.localName ) );
            }
        }
    }

    private ElementSchema getElementSchema( ElementSchema.SubElement subElement )
    {
        // The sub-element is resolved by both namespace URI and local name against the builder's
        // schema.
        return schema.getElementSchema( subElement.namespaceURI, subElement.localName );
    }

}
