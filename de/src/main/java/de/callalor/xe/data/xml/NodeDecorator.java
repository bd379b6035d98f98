/*
 * Wraps another node model and forwards calls to it, so a subclass can change selected answers,
 * such as the namespace, while the wrapped model keeps all the state. Methods that attach
 * attributes or children forward first and then reset each new node's parent to the decorator, so
 * parent walks for XPath and document lookup pass through the wrapper. accept is the one method
 * that does not forward: it hands the decorator itself to the visitor.
 */
package de.callalor.xe.data.xml;

import de.callalor.xe.data.NodeModelVisitor;
import de.callalor.xe.data.xml.content.ContentProducer;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.view.View;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * 
 * @see de.callalor.xe.data.Model
 * 
 */

public class NodeDecorator implements NodeModel {

	/**
	 * Holds all node state and observers; the decorator keeps none of its own, so both views of
	 * the node agree on children, attributes and data.
	 */
	protected NodeModel component = null;
	
	public NodeDecorator(NodeModel n) {
		component = n;
	}
	
	public NodeModel getParent() {
		return component.getParent();	
	}
	
	public void setParent(NodeModel p) {
		component.setParent(p);
	}
	
	public String getNodeName() {
		return component.getNodeName();
	}
	 
	public String getXPath() {
		return component.getXPath();
	}
	
	public String getNodeValue() {
		return component.getNodeValue();
	}

	public String getLocalName() {
		return component.getLocalName();
	}
	
	
	public void setNodeValue(String v) {
		component.setNodeValue(v);	
	}

	public int getChildrenCount(boolean recursive) {
		return component.getChildrenCount(recursive);
	}
	
	public int indexOf(NodeModel m) {
		return component.indexOf(m);
	
	}
	
	public int getChildrenCount() {
		return component.getChildrenCount();
	}
	
	public NodeModel getChild(int i) {
		
		return component.getChild(i);
	}
	
	public AttributeModel getAttribute(String name) {
		return component.getAttribute(name);
	}

	public void setAttribute(String name, String value) {
		component.setAttribute(name,value);
	}
	
	public void addAttribute(AttributeModel attr) {
		component.addAttribute(attr);
		// Runs after the forward, which may set the wrapped model as parent, so the decorator ends
		// up as the visible parent.
		attr.setParent(this);
	}

	public void addAttribute(AttributeModel attr, boolean notify) {
		component.addAttribute(attr,notify);
		attr.setParent(this);
	}

	public void removeAttribute(AttributeModel attr) {	
		component.removeAttribute(attr);
	}
	
	public void removeAttribute(AttributeModel attr, boolean notify){
		component.removeAttribute(attr,notify);
	}

	public void addChild(NodeModel child) {	
		component.addChild(child);	
		child.setParent(this);
	}

	public void insertChild(NodeModel child, int index, boolean notify) {
		component.insertChild(child,index,notify);	
		// Same rule as for attributes: the inserted child must point back to the decorator, not to
		// the wrapped model.
		child.setParent(this);
	}
	
	public void insertChild(NodeModel child, int index) {
			component.insertChild(child,index);	
			child.setParent(this);
	}

	public void initChildren(NodeModel[] nodes) {
		component.initChildren(nodes);
		NodeModel n = null;
		// Re-parents every child the wrapped model now holds, including any it had before this
		// call, not only the passed array.
		for (Iterator it = component.getChildren(); it.hasNext(); ){
				n = (NodeModel)it.next(); 
				n.setParent(this);
		}
	}

	public void initAttributes(AttributeModel[] attrs) {
		
		component.initAttributes(attrs);
		AttributeModel attr = null;
		for (Iterator it = component.getAttributes(); it.hasNext(); ){
			attr = (AttributeModel)it.next(); 
			attr.setParent(this);
		}
	}

	/**
	 * No parent reset here; whatever the wrapped model does to the removed child's parent stands.
	 */
	public void removeChild(NodeModel child) {
		component.removeChild(child);
	}
	
	public String getNamepaceURI(){
		return component.getNamepaceURI();
	}

	public Iterator getAttributes() {	
		return component.getAttributes();
	}	
	
	public Iterator getChildren(){
		return component.getChildren();	
	}

	public boolean hasAttributes() {
		return component.hasAttributes();
	}	

	public boolean hasAttribute(String name) {
		return component.hasAttribute(name);
	}

	public boolean hasChildren() {	
		return component.hasChildren();
	}

	public Node getNode() {
		return component.getNode();
	}
	
	public Object getData(){
		return component.getData();
	}
	
	public void setData(Object o) {
		component.setData(o);
	}
	
	// ***********************************
	// Observer/Model Methods
	// ***********************************
	public void notifyObservers() {
		// Observers live on the wrapped model, so views attached through the decorator and through
		// the component form a single list.
		component.notifyObservers();
	}

	public Iterator getObservers() {
		return component.getObservers();
	}

	public void attach(View o) {
		component.attach(o);
	}

	public void detach(View o) {
		component.detach(o);
	}

    public void accept(NodeModelVisitor mvisitor) {
        // Passes the decorator rather than the wrapped model, so a visitor sees the overridden
        // answers.
        mvisitor.visitNodeModel(this);
    }
    
    /**
     * @see de.callalor.xe.data.xml.NodeModel#getDocument()
     */
    public XmlDocument getDocument() {
        return component.getDocument();
    }

	/**
	 * @see de.callalor.xe.data.xml.NodeModel#setDocument(XmlDocument)
	 */
	public void setDocument(XmlDocument doc) {
		component.setDocument(doc);
	}
    
	public View getObserver(int idx) {
		return component.getObserver(idx);
	}
    
    public int getObserverCount() {
        return component.getObserverCount();
    }
    
    /**
     * Reordering is done entirely by the wrapped model, including any events it sends.
     */
    public void swap (int i, int m) {
        component.swap(i,m);
    }
	
	public void setContentProducer(ContentProducer p) {
		component.setContentProducer(p);
	}
	
	public ContentProducer getContentProducer() {
		return component.getContentProducer();
	}

}
