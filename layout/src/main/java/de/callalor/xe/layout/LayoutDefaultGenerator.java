/*
 * Generates default layout decorations for an XML document from its schema and files them in the
 * bundle's constraint for the schema's target namespace, creating that constraint if it is
 * missing. The constructor collects the document's namespace prefixes, which later turn local
 * names into prefixed layout types, and sets the bundle's root element to the root node's local
 * name. createDefaultLayout(Node) builds a labelled rectangle for a DOM node and adds a generated
 * child for each allowed sub-element that no existing layout covers. The SubElement overload
 * recurses through the element schema in the same way, and the three-argument overload makes the
 * label-and-editor pair for an attribute.
 */
package de.callalor.xe.layout;

import de.callalor.xe.data.xml.NamespaceCollector;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.ElementSchema.SubElement;
import de.callalor.xe.schema.MsvSchema;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * TODO: generator also for attributes, when the attribute's node is empty.
 * TODO: constants in external properties
 */
public class LayoutDefaultGenerator
{
    /**
     * Fixed to false, so both debug helpers print nothing.
     */
    private static final boolean DEBUG = false;
    private DefaultPluginManager pluginManager;
    private MsvSchema schema;
    private LayoutBundle bundle;
    private XmlDocument document;
    /**
     * Filled once in the constructor from the document root; used to map namespace URIs to
     * prefixes.
     */
    private NamespaceCollector namespaces;
    private String targetNamespace;

    public LayoutDefaultGenerator(DefaultPluginManager pluginManager, 
            MsvSchema schema, LayoutBundle bundle, XmlDocument document)
    {
        this.pluginManager = pluginManager;
        this.schema = schema;
        this.document = document;
        this.bundle = bundle;
        namespaces = new NamespaceCollector();
        namespaces.collect(this.document.getRootNode());

        bundle.setRootElement(document.getRootNode().getLocalName());
    }
    private static void debug(String message)
    {
        if(DEBUG)
        {
            System.out.println(message);
        }
    }
    private static void debug(String message, String details)
    {
        if(DEBUG)
        {
            System.out.println(message + details);
        }
    }
    /**
     * Looks up the constraint by the sub-element's namespace, then a top-level decoration whose
     * data source equals the unprefixed local name, ignoring case. Failing that, it looks in the
     * target namespace's constraint for the name as generated, with the document's prefix.
     */
    private LayoutElement getGlobalLayoutElement(SubElement subElement)
    {
        String nameSpace = subElement.namespaceURI;
        LayoutConstraints constraint = bundle.getConstraint(nameSpace);

        LayoutElement result = null;
        if ( constraint != null) {
            debug("LayoutDefaultGenerator.getGlobalLayoutElement() FOUND CONSTRAINT for uri ", subElement.namespaceURI);
            // This first pass uses the unprefixed local name, while generated decorations are
            // registered under the prefixed type in the target namespace's constraint; the second
            // pass below finds those.
            result = getElement( constraint, subElement.localName);
            if( result != null)
            {
                debug("LayoutDefaultGenerator.getGlobalLayoutElement() FOUND LAYOUT_ELEMENT for type: ", subElement.localName);
                return result;
            }
        }
        else {
            debug("LayoutDefaultGenerator.getGlobalLayoutElement() NO CONSTRAINT FOUND for uri: ", nameSpace);
        }

        String type = subElement.localName;
        String prefix = namespaces.getNamespacePrefix( nameSpace);
        // A null or empty prefix leaves the plain local name. For example, prefix "p" and local
        // name "item" give "p:item".
        if (prefix != null && prefix.length() > 0) {
            type = prefix + ":" + type;
        }
        constraint = bundle.getConstraint( schema.getTargetNamespace());
        if (constraint != null) {
            result = getElement( constraint, type);
            if( result != null)
            {
                return result;
            }
        }

        debug("LayoutDefaultGenerator.getGlobalLayoutElement() NO LAYOUT_ELEMENT for type: ", subElement.localName);
        return null;
    }


  private LayoutElement getElement(LayoutConstraints constraints,
                                   String nodeName) {
        // Only top-level decorations are checked. Keys in a constraint are unique, but two data
        // sources that differ only in case would both match, and the Hashtable's iteration order
        // would then decide which one is returned.
        Iterator decorations = constraints.getDecorations();
        Decoration decoration = null;
        while(decorations.hasNext())
        {
            decoration = (Decoration)decorations.next();
            if(isDecorationForNode(decoration, nodeName))
                    return decoration;
        }
        return null;
  }

  private boolean isDecorationForNode(Decoration dec, String nodeName) {
        String dataSource = dec.getDataSourceType();
        // A null data source or name never matches, and unlike the check in LayoutBundle nothing
        // is printed.
        if (dataSource != null && nodeName != null) {
          debug("LayoutDefaultGenerator.isDecorationForNode() ", dataSource + "=" + nodeName + "?");
          if (nodeName.equalsIgnoreCase(dataSource)) {
            return true;
          }
        }

    return false;
  }

    /**
     * Depth-first search of nested elements by data source, ignoring case; it does not descend
     * into decorations whose data source starts with "./". Every nested element needs a non-null
     * data source, or the comparison throws.
     */
    private LayoutElement getLayoutElement(Decoration ldec, String type) {
        if (ldec != null) {
            Iterator it = ldec.getElements();
            LayoutElement dec = null;
            while (it.hasNext()) {
                dec = (LayoutElement) it.next();
                if (dec.getDataSourceType().equalsIgnoreCase(type)) {
                    return dec;
                }
                else if (dec instanceof Decoration && !dec.getDataSourceType().startsWith("./")) {
                    LayoutElement ele = getLayoutElement( (Decoration) dec, type);
                    if (ele != null) {
                        return ele;
                    }

                }
            }
        }
        else {
            debug(".getLayoutElementForModel() PASSED NULL DEC: ", type);
        }
        return null;
    }

  private LayoutElementDecoration createResultElement( String type)
  {
      // Every generated decoration starts from this: no DOM node, a vertical layouter, rectangle
      // type and background 255,255,255.
      LayoutElementDecoration layoutElement = new LayoutElementDecoration(null, type, "vertical");
      layoutElement.addAttribute("type","rectangle");
      layoutElement.addAttribute("background","255,255,255");
      return layoutElement;
  }

  /**
     * Creates the default layout for the given node and registers it
     * with the bundle's constraints for the schema's target namespace.
     * @param node Node
     * @return LayoutElement
     */
    public LayoutElement createDefaultLayout( Node node)
    {
        // getNodeName keeps any prefix, so a prefixed element yields a prefixed type.
        String nodeName = node.getNodeName();

        String type = nodeName;
        boolean isAttribute = node instanceof Attr;
        if( isAttribute) {
            // An attribute is keyed as its owner's local name, then "/@", then the attribute's
            // node name. For example, attribute "id" on "item" gives "item/@id".
            type = ((Attr)node).getOwnerElement().getLocalName() + "/@" + type;
        }
        LayoutElementDecoration layoutElement = createResultElement(type);

        // Owner-/Indexnode
        LayoutElement ncontrol = new DefaultControl(null, type, "vertical");
        ncontrol.addAttribute("type","nodelabel");
        ncontrol.addAttribute("alignX","left");
        ncontrol.addAttribute("alignY","top");
        // The label background sets attributes (245,240,255) apart from elements (230,220,255).
        if( isAttribute)
        {
            ncontrol.addAttribute("background","245,240,255");
            ncontrol.addAttribute("foreground","black");
        }
        else
        {
            ncontrol.addAttribute("background","230,220,255");
            ncontrol.addAttribute("foreground","black");
        }
        layoutElement.add(ncontrol);

        if( node instanceof Element) {
            Element element = (Element)node;
            List elements = schema.getAllowedSubElements(element);
            Iterator it = elements.iterator();
            SubElement child = null;
            LayoutElement decoration = null;

            debug("LayoutDefaultGenerator.createDefaultLayout() children start");
            while(it.hasNext())
            {
                child = (SubElement)it.next();
                debug("LayoutDefaultGenerator.createDefaultLayout() child is "  + child);
                // Children that already have a layout are left out entirely rather than
                // referenced; each of the rest gets a generated decoration nested here.
                decoration = getGlobalLayoutElement(child);
                if(decoration == null)
                {
                    layoutElement.add(createDefaultLayout( nodeName, child));
                }
            }
            debug("LayoutDefaultGenerator.createDefaultLayout() children end");
        }
        LayoutConstraints constraint = null;

        // addDecoration ignores a decoration whose data source is already present. A second call
        // for the same node therefore returns a decoration that the constraint does not hold.
        String uri = schema.getTargetNamespace();
        constraint = bundle.getConstraint( uri);
        if (constraint != null) {
            constraint.addDecoration(layoutElement);
        }
        else {
            constraint = new LayoutConstraints(null, bundle, uri);
            constraint.addDecoration(layoutElement);
            bundle.addConstraint(constraint);
       }

        return layoutElement;
    }

    /**
     * Recursion stops at sub-elements that already have a layout, including ones generated earlier
     * in this run, and at types for which the plugin manager has a glyph creator.
     */
    public LayoutElement createDefaultLayout( String parentName, SubElement subElement)
    {
        String localName = subElement.localName;
        String namespace = subElement.namespaceURI;
        String type = localName;
        // type without namespace prefix
        String baseType = type;
        String uri = namespace;
        debug("LayoutDefaultGenerator.createDefaultLayout() type: ", baseType +  " - " + uri);
        // Only the layout type gets the prefix. baseType stays plain for the glyph lookup, and
        // localName stays plain for the schema lookup and the attribute paths.
        String prefix = namespaces.getNamespacePrefix( namespace);
        if (prefix != null && prefix.length() > 0) {
            debug("LayoutDefaultGenerator.createDefaultLayout() FQN ", prefix +  ":" + type);
            type = prefix + ":" + type;
        }

        debug("LayoutDefaultGenerator.createDefaultLayout() source: ", type +  " - " + namespace);
        LayoutElementDecoration layoutElement = createResultElement(type);

        String nameSpace = schema.getTargetNamespace();
        // Registered before descending into children, so a lookup for the same element later in
        // the recursion finds it and stops a self-containing content model from recursing. That
        // lookup also searches the target namespace for the prefixed type.
        LayoutConstraints constraint = bundle.getConstraint( nameSpace);
        if (constraint != null) {
            constraint.addDecoration(layoutElement);
        }
        else {
            constraint = new LayoutConstraints(null, bundle, nameSpace);
            constraint.addDecoration(layoutElement);
            bundle.addConstraint(constraint);
       }

        // nur den Simple Type ohne die zugehörigen Güldigkeiten
        if (pluginManager.getGlyphCreator(uri, baseType) != null) {
            LayoutElement control = new DefaultControl( null, null, null);
            control.addAttribute("type", baseType);
            control.addAttribute("uri", uri);
            layoutElement.add(control);
        }
        else {
            LayoutElement ncontrol = new DefaultControl(null, type, "vertical");
            ncontrol.addAttribute("type","nodelabel");
            ncontrol.addAttribute("alignX","left");
            ncontrol.addAttribute("alignY","top");
            ncontrol.addAttribute("background","230,220,255");
            ncontrol.addAttribute("foreground","black");
            layoutElement.add(ncontrol);
            // An element schema must exist for the sub-element, or the field accesses below throw.
            ElementSchema elementSchema = schema.getElementSchema(subElement.namespaceURI,
                     subElement.localName);
            List attributes = elementSchema.attributes;
            debug("LayoutDefaultGenerator.createDefaultLayout() attributes start " + attributes.size() );
            for(int i = 0;i < attributes.size(); i++)
            {
                AttributeSchema attr = (AttributeSchema)attributes.get(i);
                debug("LayoutDefaultGenerator.createDefaultLayout() attribute is "  + attr);
                // Attribute decorations are nested here but never registered in a constraint, so
                // getGlobalLayoutElement cannot find them.
                layoutElement.add(createDefaultLayout( localName, attr.localName, namespace));
            }
            debug("LayoutDefaultGenerator.createDefaultLayout() attributes end ", subElement.localName);

            Collection elements = elementSchema.subelements.values();
            Iterator it = elements.iterator();
            SubElement child = null;
            LayoutElement decoration = null;

            debug("LayoutDefaultGenerator.createDefaultLayout() children start ", subElement.localName);
            while(it.hasNext())
            {
                child = (SubElement)it.next();
                debug("LayoutDefaultGenerator.createDefaultLayout() child is "  + child);
                decoration = getGlobalLayoutElement(child);
                // Sub-elements without a layout recurse into this overload; those with a layout
                // are left out.
                if(decoration == null)
                {
                    layoutElement.add(createDefaultLayout( localName, child));
                }
            }
            debug("LayoutDefaultGenerator.createDefaultLayout() children end ", subElement.localName);
            it = elementSchema.subtexts.iterator();
            debug("LayoutDefaultGenerator.createDefaultLayout() texts start ", subElement.localName);
            // One multi-line editor is added for each text entry in the schema; the entry itself
            // is used only in the debug output.
            while(it.hasNext())
            {
                Object text = it.next();
                debug("LayoutDefaultGenerator.createDefaultLayout() text is "  + text.getClass().getName());
                LayoutElement control = new DefaultControl(null, type, "vertical");
                control.addAttribute("type","edit_multi_line");
                layoutElement.add(control);
            }
            debug("LayoutDefaultGenerator.createDefaultLayout() texts end ", subElement.localName);
        }
        return layoutElement;
    }

    public LayoutElement createDefaultLayout( String parentLocalName,
                                              String subLocalName, String namespace)
    {
        String type = subLocalName;
        // The path ties the label and editor to the attribute. For example, parent "item" and
        // attribute "id" give "item/@id", the same key createDefaultLayout(Node) builds for an
        // unprefixed attribute node.
        String path = parentLocalName + "/@" + type;
        LayoutElementDecoration layoutElement = createResultElement(path);

        LayoutElement ncontrol = new DefaultControl(null, path, "vertical");
        ncontrol.addAttribute("type","nodelabel");
        ncontrol.addAttribute("alignX","left");
        ncontrol.addAttribute("alignY","top");
        ncontrol.addAttribute("background","245,240,255");
        ncontrol.addAttribute("foreground","black");
        ncontrol.addAttribute("font_style","plain");
        layoutElement.add(ncontrol);

        // The editor shares the label's path as its data source and gets only a type attribute.
        LayoutElement control = new DefaultControl(null, path, "vertical");
        control.addAttribute("type","edit_multi_line");
        layoutElement.add(control);

        return layoutElement;
    }

}
