package de.callalor.xe.data.xml.content;

import de.callalor.xe.data.xml.NodeModel;

import javax.swing.JComponent;

/**
 * Interface defining a ContentProducer.
 */

public interface ContentProducer
{
	/**
	 * Returns the name of this ContentProducer.
	 *
	 * @return String
	 */
	public String getName();

	/**
	 * Returns the description of this ContentProducer.
	 *
	 * @return String
	 */
	public String getDescription();


	/**
	 * Returns a JComponent that acts as a setup dialog for this
	 * ContentProducer.
	 *
	 * @return JComponent
	 */
	public JComponent getSetupDialog();

	/**
	 * Sets the modifiable state of this ContentProducer.
	 *
	 * @param modify boolean
	 */
	public void setModifiable(boolean modify);

	/**
	 * Return whether this ContentProducer is modifiable.
	 *
	 * @return boolean
	 */
	public boolean isModifiable();

	/**
	 * Returns the content created by this ContentProducer.
	 *
	 * @return String
	 */
	public String getContent();

	/**
	 * Sets the parameters used by this ContentProducer.
	 *
	 * @param args The new args value
	 */
	public void setArgs(String args);

	/**
	 * Returns the parameters used by this ContentProducer.
	 *
	 * @return The args value
	 */
	public String getArgs();

	/**
	 * Defines the NodeModel that this ContentProducers target is. E.g. this
	 * marks the element (not the root!) that is the target of the
	 * ContentProducers output.
	 *
	 * @param element de.callalor.xe.data.xml.NodeModel
	 */
	public void setTarget(NodeModel element);


	/**
	 * Returns the element that attached this ContentProducer to itself.
	 *
	 * @return NodeModel
	 */
	public NodeModel getTarget();

	/**
	 * Registered producers act as prototypes. The factory and the assigner clone them through this
	 * method, so the registered instance itself is never bound to a model.
	 */
	public Object clone() throws CloneNotSupportedException;
}
