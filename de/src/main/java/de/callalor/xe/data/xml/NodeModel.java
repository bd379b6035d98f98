package de.callalor.xe.data.xml;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.content.ContentProducer;
import de.callalor.xe.document.XmlDocument;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * @see de.callalor.xe.data.Model
 */
public interface NodeModel extends Model {
	
	/**
	 * @return NodeModel the parent of this model
	 */
	public NodeModel getParent();
	
	/**
	 * @param NodeModel the new parent element
	 */
	public void setParent(NodeModel p);
	
	/**
	 * @return String the name of the model
	 */
	public String getNodeName();
	
	/**
	 * @return String the value of the model
	 */
	public String getNodeValue();
	
	/**
	 * @return String the name of the node, w/o namespace prefix
	 */
	public String getLocalName();
	
	/**
	 * Modifies the node value of the underlying DOM Node
	 * @param String new value
	 */
	public void setNodeValue(String v);
	
	/**
	 * @return AttributeModel the attribute with the given name
	 */
	public AttributeModel getAttribute(String name);
	
	/**
	 * @param String the name of the new/modified attribute
	 * @param String the value of the new/modified attribute
	 */
	public void setAttribute(String name, String value);
	
	/**
	 * @param AttributeModel the new attribute
	 */
	public void addAttribute(AttributeModel attr);
	
	/**
	 * @param AttributeModel the new attribute
	 */
	public void addAttribute(AttributeModel attr, boolean notify);
	
	/**
	 * @param AttributeModel the attribute remove
	 */
	public void removeAttribute(AttributeModel attr);
	
	/**
	 * @param AttributeModel the attribute remove
	 */
	public void removeAttribute(AttributeModel attr, boolean notify);
	
	/**
	 * @param NodeModel[] array of child nodes
	 */
	public void initChildren(NodeModel[] nodes);
	
	/**
	 * @param AttributeModel[] array of attributes
	 */
	public void initAttributes(AttributeModel[] attrs);
	 
	/**
	 * @param NodeModel the new child node
	 */
	public void addChild(NodeModel child);
	
		/**
		 * @param NodeModel the new child node
		 * @param int the position at which to insert the new child
		 */
		public void insertChild(NodeModel child, int index);
		
		/**
		 * @param NodeModel the new child node
		 * @param int the position at which to insert the new child
		 * @param boolean true if the add event should be sent to all Observers
		 */
		public void insertChild(NodeModel child, int index, boolean notify);
	
	/**
	 * @param NodeModel the Node to remove
	 */
	public void removeChild(NodeModel child);
	 
	/**
	 * @return String the namespace URI of this node
	 */
	public String getNamepaceURI();
	 
	/**
	 * @return Iterator iterating over attributes 
	 */
	public Iterator getAttributes();
	
	/**
	 * @return Iterator iterating over child nodes 
	 */
	public Iterator getChildren();
	
	/**
	 * @return int number of children
	 */
	public int getChildrenCount(boolean recursive);
	
	/**
	 * In NodeModelImp this equals getChildrenCount(false) and counts direct children only. Passing
	 * true also counts every descendant.
	 */
	public int getChildrenCount();
	 
	/**
	 * In NodeModelImp the index is zero-based, and an index outside the children list returns null
	 * instead of throwing.
	 */
	public NodeModel getChild(int idx);
	 
	/**
	 * @return boolean true if the node has attributes
	 */
	public boolean hasAttributes();
		
	/**
	 * @return boolean true if the attr is set
	 */
	public boolean hasAttribute(String name);
	
	/**
	 * @return boolean true if this node has children
	 */
	public boolean hasChildren();
	
	/**
	 * @return org.w3c.dom.Node the underlying dom node model
	 */
	public Node getNode();
	
	/**
	 * @return XmlDocument the document this node belongs to
	 */
	public XmlDocument getDocument();

	/**
	 * @see de.callalor.xe.data.xml.NodeModel#setDocument(XmlDocument)
	 */
	public void setDocument(XmlDocument doc);
	
	/**
	 * Returns the qualified XPath expression for this DOM Element 
	 * @return String
	 */
	public String getXPath();
	
	/**
	 * @param Child node
     * @return Index of Child node if the node is part of the Children list,  -1 if not.
	 */
	public int indexOf(NodeModel n);
	
	/**
	 * Swap the list of stored objects around for Position
	 * i and m. Each view handling the SwapEvent must also swap the views for
	 * Models i and m. 
	 */
	public void swap(int i, int m);
	
	/**
	 * When set, the producer supplies the value returned by getData and getNodeValue in place of
	 * the DOM value. setData with a modifiable producer removes it again.
	 */
	public void setContentProducer(ContentProducer p);
	
	public ContentProducer getContentProducer();
	
}
