/*
 * Base node model wrapped around one DOM node, holding a parent link, an optional document of its
 * own and an optional content producer. Data reads and writes go through the producer when one is
 * set, otherwise through the subclass's getNodeValue and setNodeValue. The document is found by
 * walking up the parent chain.
 */
package de.callalor.xe.data.xml;

import de.callalor.xe.ObservableImp;
import de.callalor.xe.data.xml.content.ContentProducer;
import de.callalor.xe.document.XmlDocument;

import org.w3c.dom.Node;

/**
 * @see de.callalor.xe.data.xml.NodeModel
 */

public abstract class AbstractNodeModel extends ObservableImp implements NodeModel {

	private NodeModel parent = null;
	
	private Node domNode = null;
	
	private XmlDocument document = null;
	
	private ContentProducer contentProducer = null;
	
	public AbstractNodeModel(Node domNode) {
		this.domNode = domNode;
	}
	
	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getParent()
	 */
	public NodeModel getParent() {
		return parent;
	}

	/**
	 * @see de.callalor.xe.data.xml.NodeModel#setParent(NodeModel)
	 */
	public void setParent(NodeModel parent) {
		this.parent = parent;
	}

	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getNodeName()
	 */
	public String getNodeName() {
		return getNode().getNodeName();
	}
	
	/**
	 * Strips everything up to the first colon, so "xs:element" gives "element"; a name without a
	 * colon is returned unchanged.
	 */
	public String getLocalName() {
		String ln = getNodeName();
		int colonPos = 0;
		if ((colonPos = ln.indexOf(':')) != -1 ) {
			return ln.substring(colonPos + 1);
		}
		return ln;
	}
	
	
	
	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getNamepaceURI()
	 */
	public String getNamepaceURI() {
		// Never returns null: a node with no namespace yields the empty string.
		if ( getNode().getNamespaceURI() != null ) {
			return getNode().getNamespaceURI();
		}
		return "";
	}

	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getNode()
	 */
	public Node getNode() {
		return domNode;
	}

	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getData()
	 */
	public Object getData() {
		if ( contentProducer == null ) {
			return getNodeValue();
		}
		return contentProducer.getContent();
	}
	
	/**
	 * @see de.callalor.xe.data.xml.NodeModel#setData(Object)
	 */
	public void setData(Object object) {
		// The value must be a String, or the cast throws. The document must resolve to a non-null
		// object before setModified is called.
		if ( contentProducer == null ) {
			setNodeValue((String)object);
			getDocument().setModified(true);
		} else {
			// A producer that is not modifiable makes the write a no-op. A modifiable one is
			// dropped after the write, so later reads return the stored node value.
			if ( contentProducer.isModifiable() ) {
				setNodeValue((String)object);
				getDocument().setModified(true);
				setContentProducer(null);
			}
		}
	}
		
	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getDocument()
	 */
	public XmlDocument getDocument() {
		// The node's own document wins over the parent's; a node with neither yields null.
		if ( document != null ) {
			return document;
		} else if ( parent != null ) {
			return parent.getDocument();
		}
		return null;
	}

	/**
	 * @see de.callalor.xe.data.xml.NodeModel#setDocument(XmlDocument)
	 */
	public void setDocument(XmlDocument doc) {
		this.document = doc;
	}
	
	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getXPath()
	 */
	public String getXPath() {
		return null;
	}
	
	public void swap (int i1, int i2) {
		System.out.println ("AbstractNodeModel.swap()->Not yet implemented!");
	}
	
	
	public void setContentProducer(ContentProducer p) {
		this.contentProducer = p;
	}
	
	public ContentProducer getContentProducer() {
		return this.contentProducer;
	}
}
