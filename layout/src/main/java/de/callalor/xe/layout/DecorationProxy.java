package de.callalor.xe.layout;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Proxy-class for a <code>LayoutElementDecoration</code>.
 * All calls are delegated to the proxied decoration, except for the parent, which every
 * proxy holds on its own. This way one decoration can be referenced from several places in
 * the layout tree.
 *
 */
public class DecorationProxy implements Decoration {
	
	// the proxied object
	LayoutElementDecoration myDec = null;
	
	// the unique element that is this object's parent
	private LayoutElement myParent = null;
	
	/**
	 * Constructs a new DecorationProxy.
	 *
	 * @param dec the <code>LayoutElementDecoration</code> this object serves as proxy for
	 */
	public DecorationProxy(LayoutElementDecoration dec){
		// dec must not be null; every delegating method dereferences it.
		this.myDec = dec;
	}

	// delegating methods
	
	/**
	 * gives access to the elements in this element. 
	 * @return a list (of layoutElements).
	 */
	public Iterator getElements() {
		// Children live in the shared decoration, so every proxy of it sees the same list.
		return myDec.getElements();
	}

	/**
	 * adds a LayoutElement to the model.
	 * @param e the Element to add
	 */
	public void add(LayoutElement e) {
		// The shared decoration sets itself as parent first; the next line must run after it so
		// the child's parent is this proxy. With several proxies, the last one to add the child
		// wins.
		myDec.add(e);
		e.setParent(this);
	}
	
	public void remove (LayoutElement e) {
		// The shared decoration clears the child's parent, even when it pointed to this proxy.
		myDec.remove(e); 
	}
	
	/**
	 * Returns the element that is this element's parent in the layouting heirarchy (layouttree).
	 *
	 * @return the parent <code>LayoutElement</code> in this element's hierachy.
	 */
	public LayoutElement getParent() {
		// Held per proxy, so one decoration can sit under several parents.
		return myParent;
	}

	/**
	 * Sets the element that is this element's parent in the layouting heirarchy (layouttree).
	 *
	 * @param parent the parent <code>LayoutElement</code> in this element's hierachy.
	 */
	public void setParent(LayoutElement parent) {
		this.myParent = parent;	
	}

	/**
	 * Returns the path to the datasource.
	 *
	 * @return an absolute XPath that points to the <code>NodeModel</code> that the element holds
	 * as it's datasource.
	 */
	public String getDataSourceType() {
		// A blank type is inherited from the proxied decoration's parent, not from this proxy's
		// parent.
		return myDec.getDataSourceType();
	}

	/**
	 * Returns the names of the layouters that are responsible for this element.
	 *
	 * @return a comma-seperated <code>String</code> that holds the <em>types</em> of the layouters
	 * that this element relies on renderization.
	 */
	public String getLayouterType() {
		// Inheritance here also follows the proxied decoration's parent.
		return myDec.getLayouterType();
	}

	/**
	 * Sets the xpath-datasource that the element has.
	 * Just means making that explicit that the resolved path in the document this element holds
	 * data for is what is passed in here.
	 * <p>This is just for convenience as the path passed in should have been returned by a
	 * <code>NodeModel</code> implementation before.
	 *
	 * @param type a valid absolute XPath to an existing <code>NodeModel</code>
	 */
	public void setDataSourceType(String type) {
		// Writes through to the shared decoration, changing it for every proxy that points to it.
		myDec.setDataSourceType(type);
	}

	/**
	 * Sets the names of the layouters that are responsible for this element.
	 *
	 * @param typeList a comma-seperated <code>String</code> listing Layouter <em>types</em>.
	 */
	
	public void setLayouterType(String typeList) {
		myDec.setLayouterType(typeList);
	}

	/**
	 * Returns whether the proxied decoration is the root element.
	 *
	 * @return true when this element is root, false otherwise.
	 */
	public boolean isRootLayoutElement() {
		return myDec.isRootLayoutElement();
	}
	
	// implementation of Attributable interface
	
	/**
	 * Stores an attribute and it's value.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 */
	public void setAttribute(String name, String value){
		// Attributes are shared too; a change here shows in every other proxy of the decoration.
		myDec.setAttribute(name,value);
	}
	/**
	 * Stores an attribute and it's value, and it's datatype.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 * @param type the attribute's datatype.
	 */
	
	public void setAttribute(String name, String value, String type){
		myDec.setAttribute(name,value,type);
	}
	/**
	 * Adds an attribute and it's value, if there is no attribute with the same <code>name</code>
	 * set already.<p>
	 * <strong>Note:</strong> If the attibute already exists it does nothing and will return silently.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 */
	
	public void addAttribute(String name, String value){
		myDec.addAttribute(name,value);
	}
	/**
	 * Adds an attribute and it's corresponding value and it's datatype,
	 * if there is no attribute with the same <code>name</code> set already.<p>
	 * <strong>Note:</strong> If the attibute already exists it does nothing and will return silently.
	 *
	 * @param name the attribute's name.
	 * @param value the attribute's value.
	 * @param type the attribute's datatype.
	 */
	
	public void addAttribute(String name, String value, String type){
		myDec.addAttribute(name,value,type);
	}
	/**
	 * Returns the given attribute's value.
	 *
	 * @param name the attribute's name.
	 *
	 * @return a String that represents the given attribute's value. If the does not exist, then
	 * <code>null</code> is returned.
	 */
	
	public String getAttribute(String name){
		return myDec.getAttribute(name);
	}

	/**
	 * Returns the datatype of the attribute given.
	 *
	 * @param name The name of the attribute to return the datatype for.
	 * @return The type of the attribute named as param <code>name</code>
	 */
	
	public String getType(String name){
		return myDec.getType(name);
	}
	
	/**
	 * Returns all attributes of the proxied decoration.
	 *
	 * @return a <code>Map</code> holding the attributes keyed by name.
	 */
	
	public Map getAttributes() {
		return myDec.getAttributes();
	}
	
	/**
	 * Returns a pointer to the parsed xml representation of the element.
	 *
	 * @return the <code>Node</code> of the proxied decoration.
	 */
	
	public Node getNode() { return myDec.getNode(); }
	
	public void setNode(Node n) { myDec.setNode(n); }
	
	public void removeAttribute(String name) {
	   myDec.removeAttribute(name);	
	}
	
	public void accept(LayoutElementVisitor visitor) { 
		// Proxies get their own visit method, so a visitor decides whether to descend through
		// getDecoration.
		visitor.visitDecorationProxy(this);	
	}
	
	public boolean moveDown(LayoutElement el) {
		// Reorders the shared list, so all proxies of the decoration see the new order.
		return myDec.moveDown(el);
	}
	
	public boolean moveUp(LayoutElement el) {
		return myDec.moveUp(el); 
	}
	
	/**
	 * Get's the decoration object this object is proxing.
	 *
	 * @return a concrete <code>Decoration</code> object.
	 */
	public Decoration getDecoration(){
		// Returns the shared target itself; changes to it reach every proxy.
		return myDec;
	}
	
	public void addToIndex(LayoutElement e, int i) {
		myDec.addToIndex(e, i);
	}
	
	public int indexForElement(LayoutElement e) {
		return myDec.indexForElement(e);
	}	
}
