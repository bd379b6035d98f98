package de.callalor.xe.data.xml;

import de.callalor.xe.data.NodeModelVisitor;

import java.util.Iterator;

import org.w3c.dom.Attr;

/**
 * @see de.callalor.xe.data.xml.NodeModel
 */

public class AttributeModel extends AbstractNodeModel {

    /**
     * Keeps the not-permitted warnings silent, so the stubs below just return null, false, 0 or
     * -1.
     */
    private static final boolean DEBUG = false;

	public AttributeModel(Attr attr) {
		super(attr);
	}

	/**
	 * With a producer, its content is written back into the DOM attribute before it is returned,
	 * so reading changes the node. Values are trimmed on read, and a null DOM value reads as "".
	 */
	public String getNodeValue() {
		if ( getContentProducer() != null ) {
			String content = getContentProducer().getContent();
			setNodeValue(content);
			return content;
		} else {
			String nodeValue = getNode().getNodeValue();
			String retValue = "";
			if ( nodeValue != null ) {
			    retValue = nodeValue.trim();
			}
			return retValue;
		}
	}


	/**
	 * Null is stored as "", and leading and trailing whitespace is always removed before the value
	 * reaches the DOM.
	 */
	public void setNodeValue(String value) {
		String v = "";
		if ( value != null ) {
			v = value.trim();
		}
		getNode().setNodeValue(v);
	}

    /**
     * accept a NodeModel visitor
     * @param mvisitor
     */
    public void accept(NodeModelVisitor mvisitor) {
        mvisitor.visitAttributeModel(this);
    }
    
    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public AttributeModel getAttribute(String name) {
        printNoPermittedMsg();
        return null;
    }

    /**
     * Prints a warning in debug mode only.
     */
    private void printNoPermittedMsg() {
        if (DEBUG) {
            System.out.println("Warning: This Method is not permitted on AttributeModel!");
        } 
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void setAttribute(String name, String value) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void addAttribute(AttributeModel attr) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void addAttribute(AttributeModel attr, boolean notify) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void removeAttribute(AttributeModel attr) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void removeAttribute(AttributeModel attr, boolean notify) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void addChild(NodeModel child) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void insertChild(NodeModel child, int index) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void initChildren(NodeModel[] children) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void initAttributes(AttributeModel[] attrs) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void removeChild(NodeModel child) {
        printNoPermittedMsg();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public Iterator getAttributes() {
        printNoPermittedMsg();
        return null;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public Iterator getChildren() {
        printNoPermittedMsg();
        return null;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public boolean hasAttributes() {
        printNoPermittedMsg();
        return false;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public boolean hasAttribute(String name) {
        printNoPermittedMsg();
        return false;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public boolean hasChildren() {
        printNoPermittedMsg();
        return false;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public int getChildrenCount(boolean recursive) {
        printNoPermittedMsg();
        return 0;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public int indexOf(NodeModel child) {
        printNoPermittedMsg();
        return -1;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public int getChildrenCount() {
        printNoPermittedMsg();
        return 0;
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public NodeModel getChild(int index) {
        printNoPermittedMsg();
        return null;
    }

	public String getXPath() {
		if ( getParent() != null ) {
			return getParent().getXPath() + "/@" + getNodeName();
		} else {
			return "/@" + getNodeName();
		}
	}


    public String getNamepaceURI() {
        // The inherited version returns "" instead of null for attributes without a namespace.
        return super.getNamepaceURI();
    }

    /**
     * <b>Note:</b> this Method is not permitted on AttributeModel!
     * 
     */
    public void insertChild(NodeModel child, int index, boolean notify) {
        printNoPermittedMsg();
    }

}
