package de.callalor.xe.data.xml.content;

import de.callalor.xe.data.xml.NodeModel;

import javax.swing.JComponent;

/**
 * Helper class for ContentProducers.
 */
public abstract class AbstractContentProducer implements ContentProducer
{
	private boolean _isModifiable = false;
	private String args = null;
	private NodeModel target = null;

	public AbstractContentProducer()
	{
		super();
	}


	/**
	 * Returns the component that will manage the parameter dialog for this
	 * ContentProducer.
	 *
	 * @return The setupDialog value
	 */
	public JComponent getSetupDialog()
	{
		// Null means this producer has no setup dialog; subclasses override to provide one.
		return null;
	}


	/**
	 * Sets the modifiable attribute of the ContentProducer object
	 *
	 * @param state The new modifiable value
	 */
	public void setModifiable(boolean state)
	{
		_isModifiable = state;
	}


	/**
	 * Return flag if the model value is modifiable.
	 *
	 * @return boolean
	 */
	public boolean isModifiable()
	{
		return _isModifiable;
	}


	/**
	 * Returns the argument String.
	 *
	 * @return String
	 */
	public String getArgs()
	{
		return args;
	}


	/**
	 * Sets the args attribute of the AbstractContentProducer object
	 *
	 * @param args The new args value
	 */
	public void setArgs(String args)
	{
		this.args = args;
	}


	/**
	 * Calls the default implementation of clone.
	 *
	 * @return The cloned Object
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// The subclasses shown override this and return new, unbound instances.
		return super.clone();
	}


	/**
	 * Sets the target of the ContentProducer and assign this ContentProducer to
	 * the given model.
	 *
	 * @param model The new target value
	 */
	public void setTarget(NodeModel model)
	{
		// Binds both directions: the producer keeps the model, and the model gets this producer.
		// The model must not be null.
		this.target = model;
		model.setContentProducer(this);
	}


	/**
	 * Returns the target the ContentProducer is bound to.
	 *
	 * @return The target value
	 */
	public NodeModel getTarget()
	{
		return target;
	}
}
