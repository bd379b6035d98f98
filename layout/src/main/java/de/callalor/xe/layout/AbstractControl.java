package de.callalor.xe.layout;

import org.w3c.dom.Node;

/**
 * Abstract base classe that all implementations of <code>Control</code> interface should extend.
 * LayoutElement interface methods are implemented, and visitors are dispatched to
 * <code>visitControl()</code>.
 *
 */
public abstract class AbstractControl extends AbstractLayoutElement implements Control {

	/**
	 * Constructs a new AbstractControl.
	 *
	 * @param node a pointer to the xml element that is behind this LayoutElement.
	 */
	public AbstractControl(Node node) {
		// Data source and layouter types stay null here, so both are taken from the parent until
		// set.
		super(node);

	}

	/**
	 * Constructs a new AbstractControl.
	 *
	 * @param dataSourceType the resolved path to the dataSource this element will have.
	 * @param layouterType a comma-seperated string listing all layouters that this element should
	 * be rendered with.
	 */
	public AbstractControl(Node node, String dataSourceType, String layouterType) {
		super(node, dataSourceType, layouterType);
	}

	/**
	 * Calls the approprate visit-method for an element of this type.
	 *
	 * @param visitor the visitor that this element should accept.
	 */
	public void accept(LayoutElementVisitor visitor) {
		// Controls go to visitControl rather than the generic visitLayoutElement, so visitors can
		// handle data fields apart from containers.
		visitor.visitControl(this);
	}

}
