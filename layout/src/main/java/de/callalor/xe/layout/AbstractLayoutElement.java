package de.callalor.xe.layout;

import java.awt.IllegalComponentStateException;

import org.w3c.dom.Node;

/**
 * Abstract base classe that all implementations shall extend.
 * LayoutElement interface methods are implemented. <code>isRootLayoutElement()</code> will return
 * false as default value.
 *
 */
public abstract class AbstractLayoutElement extends DefaultAttributable implements LayoutElement {
	
	/** Parent-element in the hierarchy. */
	private LayoutElement parent = null;
	
	/** Resolved path to the datasource the element has. */
	private String dataSourceType=null;
	
	/** Comma-seperated String that holds the names of the layouters this element has. */
	private String layouterType=null;

	/**
	 * Constructs a new AbstractLayoutElement.
	 *
	 * @param node a pointer back to the xml element that this LayoutElement was created on.
	 */
	public AbstractLayoutElement(Node node) {
		super(node);
	}

	/**
	 * Constructs a new AbstractLayoutElement.
	 *
	 * @param ds the resolved path to the dataSource this element will have.
	 * @param lt a comma-seperated string listing all layouters that this element should
	 * be rendered with.
	 */
	public AbstractLayoutElement(Node node, String ds, String lt) {
		// These overridable setters run during construction, before any subclass field
		// initialisers.
		super(node);
		setDataSourceType(ds);
		setLayouterType(lt);
	}
	
	/**
	 * Returns the element that is this element's parent in the layouting heirarchy (layouttree).
	 *
	 * @return the parent <code>LayoutElement</code> in this element's hierachy.
	 */
	public LayoutElement getParent() {
		return parent;
	}

	/**
	 * Sets the element that is this element's parent in the layouting heirarchy (layouttree).
	 *
	 * @param parent the parent <code>LayoutElement</code> in this element's hierachy.
	 */
	public void setParent(LayoutElement parent) {
		// Only the pointer changes; the element is not added to or removed from any child list.
		this.parent=parent;
	}

	/**
	 * Returns a String that holds the element's resolved datasource.
	 *
	 * @return an absolute XPath that points to the <code>NodeModel</code> the element has as it's
	 * datasource.
	 */
	public String getDataSourceType(){
		// Null and whitespace-only types both count as unset and are taken from the parent,
		// recursively up the tree.
		if ( dataSourceType == null || dataSourceType.trim().length()==0 ){
			// this element has no own type, inherit
			if ( getParent()!=null ){
				// get type from parent
				return getParent().getDataSourceType();
			}else{
				// shouldn't happen, any element that has no parent should have a type.
				new IllegalComponentStateException("Could not return a valid datasource.\nCause: it was not set by this element and it has no parent." );
			}
		}
		// Without a parent the stored value comes back as it is, possibly null or blank.
		return dataSourceType;
	}
	
	/**
	 * Gives the names of the layouters that are responsible for this element.
	 *
	 * @return a comma-seperated <code>String</code> that holds the <em>types</em> of the layouters
	 * that this element should be rendered with. 
	 */
	public String getLayouterType() {
		// Same inheritance rule as the data source: a null or blank list is taken from the parent.
		if ( layouterType!=null && layouterType.trim().length()>0 )
			return layouterType;
		
		// fallback, inherit Layouter type from parent element
		if ( getParent() != null )
			return getParent().getLayouterType();
		
		// A root with no layouter list yields an empty string, never null.
		return "";
	}

	/**
	 * Sets the data source that this element corresponds to.
	 * Just means making that explicit that the resolved path in the document this element holds
	 * data for is what is passed in here.
	 * <p>This is just for convenience as the path passed in should have been returned by a
	 * <code>NodeModel</code> implementation before.
	 *
	 * @param newDataSourceType a valid absolute XPath to an existing <code>NodeModel</code>
	 */
	public void setDataSourceType(String newDataSourceType){
		dataSourceType=newDataSourceType;
	}
	
	/** 
	 * Use this setter method to specify the name of the layouter that this element should be 
	 * rendered with. To get the name use <code>getType()</code> method of one <code>Layouter</code>
	 * implementation.
	 *
	 * @param lt a comma-seperated <code>String</code> that holds the <em>types</em> of 
	 * the layouters that this element should be rendered with. 
	 */
	public void setLayouterType(String lt){
		this.layouterType=lt;
	}

	/**
	 * no root element
	 */
	public boolean isRootLayoutElement() {
		return false;
	}
	
	/**
	 * Calls the approprate visit-method for an element of this type.
	 *
	 * @param visitor the visitor that this element should accept.
	 */
	public void accept(LayoutElementVisitor visitor) {
		// Subclasses override this to reach a more specific visit method.
		visitor.visitLayoutElement(this);
	}

	/**
	 * Returns a textual representation of this LayoutElement.
	 * 
	 * @return the element's data source type.
	 */
	public String toString() {
		// May be null for an element with neither a data source nor a parent.
		return getDataSourceType();
	}
}
