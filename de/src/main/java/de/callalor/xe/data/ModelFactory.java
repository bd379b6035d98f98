package de.callalor.xe.data;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeModelImp;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton: the private constructor leaves getInstance() as the only way to obtain the factory.
 */
public class ModelFactory {

    private final static ModelFactory instance = new ModelFactory();

    private ModelFactory() {

    }

    /**
     * Same as the three-argument form with a null namespace URI.
     */
    public NodeModel createNodeModel(Node node, boolean createChildren) {
        return createNodeModel(node, null, createChildren);
    }

    /**
     * Creates a NodeModel for a XML Node.
     * 
     * @param node
     * @return
     */
    public NodeModel createNodeModel(Node node, String namespaceURI, boolean createChildren) {
        return internalCreateNodeModel(node, namespaceURI, createChildren);

    }

    /**
     * Internal: Creates a NodeModel for a given XML Node.
     * Recursively called to parse through the hole tree of the XML.
     * 
     * @param node
     * @param namespaceURI
     * @param createChildren
     * @return
     */
    public NodeModel internalCreateNodeModel(Node node, String namespaceURI, boolean createChildren) {
        // The new model wraps the given node. Attributes are always added when present; children
        // only when createChildren is true.
        NodeModel model = new NodeModelImp(node);

        // namespace is not handled yet
        if (node.getNamespaceURI() != null) {

        }
        // iterate over attributes
        if (node.hasAttributes()) {
            NamedNodeMap attribs = node.getAttributes();
            int attrLength = attribs.getLength();
            // One AttributeModel per attribute, in the order the NamedNodeMap reports them.
            AttributeModel[] attrArray = new AttributeModel[attrLength];

            for (int i = 0; i < attrLength; i++) {
                // Items of the map returned by getAttributes() are Attr nodes under DOM, so the
                // cast holds.
                attrArray[i] = createAttributeModel((Attr) attribs.item(i), namespaceURI);
            }
            model.initAttributes(attrArray);
        }

        // Recursion depth follows the DOM tree; every level gets the same namespace URI and
        // createChildren flag.
        if (createChildren && node.hasChildNodes()) {
            // children
            NodeList childList = node.getChildNodes();
            int childLength = childList.getLength();
            // Sized to every child node, skipped ones included.
            NodeModel[] childArray = new NodeModel[childLength];
            Vector children = new Vector();
            for (int i = 0, nodeCount =0; i < childLength; i++) {
                // skip #text, CDATA and comment nodes
                if ((childList.item(i).getNodeName() == "#text")
                        || (childList.item(i).getNodeType() == Node.CDATA_SECTION_NODE)
                        || (childList.item(i).getNodeType() == Node.COMMENT_NODE)) {
                    continue;
                }
                // i may not be the right count
                childArray[i] = internalCreateNodeModel(childList.item(i), namespaceURI, createChildren);
                nodeCount ++;
            }
            model.initChildren(childArray);
        }

        return model;
    }

    /**
     * Returns the AttributeModel for an given XML Attribute
     * 
     * @param attribute
     * @return
     */
    public AttributeModel createAttributeModel(Attr attribute) {
        return createAttributeModel(attribute, null);
    }

    /**
     * The namespace URI does not affect the result.
     */
    public AttributeModel createAttributeModel(Attr attribute, String namespaceURI) {
        return new AttributeModel(attribute);
    }

    /**
     * Creates an element in the parent's document, wraps it without children and appends the new
     * model to the parent.
     */
    public NodeModel createAndAppendNodeModel(NodeModel parent, String name) {
        // getOwnerDocument() is null for a Document node, so parent must wrap a node that belongs
        // to a document.
        Element node = parent.getNode().getOwnerDocument().createElement(name);
        NodeModel model = ModelFactory.getInstance().createNodeModel(node, parent.getNamepaceURI(), false);
        parent.addChild(model);
        return model;
    }

    public static ModelFactory getInstance() {
        return instance;
    }
}
