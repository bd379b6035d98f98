package de.callalor.xe.layout;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Abstract base classe that all implementations of <code>Decoration</code> interface should extend.
 * LayoutElement interface methods are implemented.
 *
 */
public abstract class AbstractDecoration extends AbstractLayoutElement implements Decoration {

	/** Holds <code>LayoutElements</code> that are contained by this Decoration. */
	private Vector elements = new Vector();
	
	/**
	 * Constructs a new AbstractDecoration.
	 *
	 * @param node a pointer to the xml element that is behind this LayoutElement.
	 */
	public AbstractDecoration(Node node) {
		super(node);
	}

	/**
	 * Constructs a new AbstractDecoration.
	 *
	 * @param dataSourceType the resolved path to the dataSource this element will have.
	 * @param layouterType a comma-seperated string listing all layouters that this element should
	 * be rendered with.
	 */
	public AbstractDecoration(Node node, String dataSourceType, String layouterType) {
		super(node, dataSourceType, layouterType);
	}
	
	/**
	 * Gives access to the elements contained by this element. 
	 *
	 * @return an iterator holding the <code>LayoutElement</code> objects <code>this</code> contains.
	 */
	public Iterator getElements() {
		// The iterator walks the live Vector; adding or removing children while iterating fails
		// fast with ConcurrentModificationException.
		return elements.iterator();
	}

	/**
	 * Removes the <code>LayoutElement</code> that is passed in from <code>this</code> decoration
	 * element.
	 *
	 * @param element the <code>LayoutElement</code> to remove.
	 */
    public void remove(LayoutElement element) {
		// The parent is cleared even when the element was not held in this list.
		elements.remove(element);
		// unplug the parent
		element.setParent(null);
	}
	
    /**
	 * Adds the <code>LayoutElement</code> that is passed in as a new element that is
	 * contained by <code>this</code> decoration.
	 *
	 * @param element the <code>LayoutElement</code> to add.
	 */
	public void add(LayoutElement element) {
		// Adding does not take the element out of a former parent's list; only the parent pointer
		// moves here.
		elements.add(element);
		element.setParent(this);
	}
	
	/**
	 * Calls the approprate visit-method for an element of this type.
	 *
	 * @param visitor the visitor that this element should accept.
	 */
	public void accept(LayoutElementVisitor visitor) {
		visitor.visitDecoration(this);
	}	
	
	/**
	 * Method <code>moveDown</code> moves a child Element down with respect to its siblings.
	 *
	 * @param element the child element to move.
	 * @return true if the element was swapped with its next sibling, false otherwise.
	 */
	public boolean moveDown(LayoutElement element) {
		// Swaps the element with the entry right after it. For [a, b, c], moveDown(b) gives [a, c,
		// b]; the last element or one not held returns false.
		boolean found = false;
		boolean moved = false;

		for (Iterator it = elements.iterator(); it.hasNext(); ) {
			LayoutElement curr = (LayoutElement)it.next();

			// Runs on the entry after the match; the break keeps it to a single swap.
			if (found) {
				swap(element, elements.indexOf(curr), curr, elements.indexOf(element));
				moved = true;
				break;
			}
			if (element.equals(curr)) {
				found = true;
			}
		}
		return moved;
	}

	/**
	 * Method <code>moveUp</code> moves a child Element up with respect to its siblings.
	 *
	 * @param element the child element to move.
	 * @return true if the element was swapped with its previous sibling, false otherwise.
	 */
	public boolean moveUp(LayoutElement element) {
		// For [a, b, c], moveUp(b) gives [b, a, c]; the first element or one not held returns
		// false.
		LayoutElement lastOne = null;
		int lastIdx = 0;
		boolean moved = false;

		for (Iterator it = elements.iterator(); it.hasNext(); ) {
			LayoutElement curr = (LayoutElement)it.next();

			if (curr.equals(element)) {
				if (lastOne != null) {
					swap(lastOne, elements.indexOf(curr), curr, lastIdx);
					moved = true;
				}
				break;
			}
			lastOne = curr;
			lastIdx = elements.indexOf(curr);
		}
		return moved;
	}

	/**
	 * Method <code>swap</code> is used to swap two LayoutElements in the list
	 *
	 * @param first the element to put at <code>firstIdx</code>.
	 * @param firstIdx the index for <code>first</code>.
	 * @param second the element to put at <code>secondIdx</code>.
	 * @param secondIdx the index for <code>second</code>.
	 */
	public void swap(LayoutElement first, int firstIdx, LayoutElement second, int secondIdx) {
		// Indexes are not checked; Vector.set throws ArrayIndexOutOfBoundsException for one
		// outside 0..size-1.
		elements.set(firstIdx, first);
		elements.set(secondIdx, second);
	}
	
	public void addToIndex(LayoutElement element, int index) {
		// Out-of-range indexes are clamped: with three children, index 7 appends at 3 and index -2
		// inserts at 0.
		if (index > elements.size()) {
			elements.addElement(element);
		}
		else if (index < 0){
			elements.insertElementAt(element, 0);
		}
		else {
			elements.insertElementAt(element, index);
		}
		element.setParent(this);
	}
	
	
	public int indexForElement(LayoutElement element) {
		// Returns -1 when the element is not a child.
		return elements.indexOf(element);
	}
}
