package de.callalor.xe.layout;

/**
 * Base class for <code>LayoutBundleBuilder</code> implementations.
 * It holds a <code>LayoutElementFactory</code> that helps creating the <code>LayoutElements</code>
 * that the <code>LayoutBundle</code> to be constructed will contain. Furthermore it provides the
 * targetNamespace for the layout the bundle describes. Its <code>build()</code> method returns
 * <code>null</code>; subclasses override it.
 *
 */
public class AbstractLayoutBundleBuilder implements LayoutBundleBuilder {

	private LayoutElementFactory elementFactory;
	/**
	 * May be null; nothing in this class checks it.
	 */
	private String targetNamespace = null;

	/**
	 * Constructs a new AbstractLayoutBundleBuilder.
	 *
	 * @param elementFactory the factory that provides <code>LayoutElements</code> for the output.
	 * @param targetNamespace the layout's targetNamespace.
	 */
	public AbstractLayoutBundleBuilder(LayoutElementFactory elementFactory, String targetNamespace) {
		this.elementFactory = elementFactory;
		this.targetNamespace = targetNamespace;
	}

	/**
	 * Constructs and returns a new default-styled <code>LayoutBundle</code>.
	 * In this base class implementation here, this method does nothing. Subclasses may use it
	 * as they like.
	 *
	 * @return a newly created default LayoutBundle for the targetNamespace this builder works on.
	 */
	public LayoutBundle build() {
		// Callers must handle null, as a subclass that does not override this yields no bundle.
		return null;
	}

	/**
	 * Just returns the <code>LayoutElementFactory</code> that was set with the constructor.
	 *
	 * @return the <code>LayoutElementFactory</code> that provides the <code>LayoutElements</code>
	 * for this builder.
	 */
	public LayoutElementFactory getFactory() {
		return elementFactory;
	}

	/**
	 * Returns the targetNamespace that was set with the constructor.
	 *
	 * @return a String pointing to the target Namespace of this builder.
	 */
	public String getTargetNamespace() {
		// DefaultLayoutBundleBuilder overrides this to read the namespace from its schema instead
		// of this field.
		return targetNamespace;
	}

}
