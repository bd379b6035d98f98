package de.callalor.xe.view.event;

import de.callalor.xe.data.Model;
import de.callalor.xe.view.View;

import java.util.EventObject;

/**
 * Base of view events. The source is the model that raised the event, and paramModel is the model
 * the action works on.
 */
public abstract class ViewEvent extends EventObject
{

	/**
	 * May differ from the event source.
	 */
	private Model paramModel;

	public ViewEvent(Model source, Model paramModel)
	{
		super(source);
		this.paramModel = paramModel;
	}

	public Model getParamModel()
	{
		return paramModel;
	}


	/**
	 *	Performs the action, using an appropriate view.
	 *	@param view the view to pass to the ViewFactory
	 */
	 public abstract void perform(View view);

	 public String toString()
	 {
		 return getClass().getName() + ": [[src=" + getSource()  + "] [paramModel=" + paramModel + "]]";
	 }


}
