/*
 * Base for commands that remove a model from its parent. It stores the model, gives a generic
 * description from the resource bundle, and reports itself as undoable and redoable.
 */
package de.callalor.xe.commands;

import de.callalor.xe.data.Model;

import java.util.ResourceBundle;

/**
 * Root class to remove a model from a parent model.
 */
public class RemoveModelCmd extends AbstractCommand {
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.commands.Commands");
    protected Model model = null;

	public RemoveModelCmd(Model model) {
	    super();
	    
		this.model = model;
	}

	public String getDescription() {
	        return res.getString("removeModel");
	}

	  
	public boolean isUndoable() {
        return true;
    }

    public boolean isRedoable() {
	    return true;
	}
}
