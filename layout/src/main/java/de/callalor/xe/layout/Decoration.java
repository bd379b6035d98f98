package de.callalor.xe.layout;

import java.util.Iterator;

/**
 * Interface for marking a <code>LayoutElement</code> as containing other LayoutElements.
 * It defines methods for adding and removing other <code>LayoutElements</code>.
 *
 */
public interface Decoration extends LayoutElement{

	/**
	 * gives access to the elements in this element. 
	 * @return a list (of layoutElements).
	 */
	public Iterator getElements();

	/**
	 * adds a LayoutElement to the model.
	 * @param e the Element to add
	 */
	public void add(LayoutElement e);
	
	/**
	 * Implementations in this package clamp the index into 0..size and set the element's parent.
	 */
	public void addToIndex(LayoutElement e, int i);
	/**
	 * Returns -1 for an element that is not a child.
	 */
	public int indexForElement(LayoutElement e);
	
	/**
	 * Implementations in this package also clear the element's parent.
	 */
	public void remove (LayoutElement e);
	
	/**
	 * moves a <code>LayoutElement</code> down in a list of <code>LayoutElements</code>s.
	 *
	 * @param el the <code>LayoutElement</code> to move.
	 * @return true if the element got another position, false otherwise.
	 */
	public boolean moveDown(LayoutElement el);

	/**
	 * moves a <code>LayoutElement</code> up in a list of <code>LayoutElements</code>s.
	 *
	 * @param el the <code>LayoutElement</code> to move.
	 * @return true if the element got another position, false otherwise.
	 */
	public boolean moveUp(LayoutElement el);
	
}
