/*
 * Base command with default behavior: execute and undo only print a message, and the command
 * reports itself as neither undoable nor redoable. Redo simply runs execute again.
 */
package de.callalor.xe.commands;

import java.util.ResourceBundle;

public class AbstractCommand implements Command {
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.commands.Commands");

	public void execute() {
		System.out.println("AbstractCommand::execute()->Not yet implemented!");
	}

	public void undo() {
		System.out.println("AbstractCommand::undo()->Not yet implemented!");
	}

	public boolean isUndoable() {
		return false;
	}
    public String getDescription() {
        // ResourceBundle.getString throws MissingResourceException if the bundle has no
        // noDescription key.
        return res.getString("noDescription");
    }
    
    public boolean isRedoable() {
		return false;
	}

	public void redo() {
		execute();
	}

	
}
