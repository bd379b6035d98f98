package de.callalor.xe.commands;

import de.callalor.xe.data.Model;

import java.util.ResourceBundle;

/**
 * Command to alter the content of a model.
 *
 * <p>
 * You can use this command when you want to alter the content of any model
 * but when you don't want to check the model type.
 * If you want to alter a specific model type please use specially derived
 * commands here.
 * </p>
 */
public class AlterModelCmd extends AbstractCommand {
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.commands.Commands");
    
	/**
	 * Never null after construction, because the constructor rejects a null target or data.
	 */
	private Model target = null;

	protected Object data = null;

	protected Object old_data = null;

	/**
	 * Constructor.
	 *
	 * @param target where to write the new data.
	 * @param data the data to insert.
	 *
	 * @exception IllegalArgumentException if one argument is <code>null</code>.
	 */
	public AlterModelCmd(Model target, Object data) throws IllegalArgumentException {
		if ((target == null) || (data == null)){
			throw new IllegalArgumentException("AlterModelCmd-> Illegal Constructor Arguments!");
		}
		this.target = target;
		this.data = data;
	}

	/**
	 * Returns <code>true</code> because we can really undo this command.
	 *
	 * <p>
	 * This because AlterModelCmd.execute() saves the old data
	 * <b>before</b> it replaces it.
	 * </p>
	 *
	 * @return <code>true</code>
	 */
	public boolean isUndoable() {
		return true;
	}

	public String getDescription() {
	    if (this.target != null) {
	        return res.getString("modify")+" "+target.getData();
	    } else {
	        return res.getString("modify");
	    }
	}
	
	public void execute() {
		// The old value must be saved before setData overwrites it, because undo restores exactly
		// this value.
		old_data = target.getData();
		target.setData(data);
		target.notifyObservers();
	}

	protected Model getTarget() {
	    return target;
	}
	
	
	/**
	 * Unlike execute, redo leaves old_data from the first run alone, so an undo after a redo still
	 * restores the original value.
	 */
	public void redo() {
	    target.setData(data);
	    target.notifyObservers();
	}
	/**
	 * Undoes the action done by execute.
	 *
	 * <p>
	 * This method will replace the newdata by the old data.
	 * </p>
	 */
	public void undo() {
	    // Relies on execute having run first. Until then old_data is null.
	    target.setData(old_data);
	    target.notifyObservers();
	}
	
	public boolean isRedoable() {
	    return true;
	}
}
