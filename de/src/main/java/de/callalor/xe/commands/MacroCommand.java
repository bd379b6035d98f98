package de.callalor.xe.commands;

import java.util.Iterator;
import java.util.Vector;

/**
 * Command that gathers / consists of some other commands.
 * 
 */
public class MacroCommand extends AbstractCommand {
	private Vector commands = new Vector();

	private String description = null;
	
	/**
	 * By default a macro is not undoable, so CommandProcessor runs it without recording it unless
	 * setUndoable(true) was called.
	 */
	private boolean undoable = false;
	
	private boolean redoable = true;

	public MacroCommand() {
		super();
	}
	
	public MacroCommand(String desc) {
		super();
		
		this.description = desc;
	}


	/**
	 * adds a command to the macrocommand
	 * @param newCmd the command taht will be add
	 */
	public void add(Command newCmd) {
		// Commands run in the order added, and the same command added twice runs twice.
		this.commands.add(newCmd);
	}

	/**
	 * Call each execute() method of the consisted commands.
	 */
	public void execute() {
		Command cmd;
		// An exception in one sub-command stops the ones after it.
		for (Iterator cmdIter = this.commands.iterator(); cmdIter.hasNext();) {
			cmd = (Command) cmdIter.next();
			cmd.execute();
		}
	}

	public void undo() {
		Command cmd;
		// Undo walks the sub-commands in the reverse order of execute.
		for (int i = this.commands.size() - 1; i >= 0; i--) {
			cmd = (Command) this.commands.get(i);
			cmd.undo();
		}
	}

	public String getDescription() {
		if (this.description != null) {
			return this.description;
		} else {
			return "?";
		}
	}

	public boolean isUndoable() {
		return undoable;
	}

	/**
	 * @param newUndoable
	 *            The new undoable value
	 */
	public void setUndoable(boolean newUndoable) {
		this.undoable = newUndoable;
	}

	public boolean isRedoable() {
	    return this.redoable;
	}

	/**
	 * @param newRedoable true if the command is redoable, false if not
	 */
	public void setRedoable(boolean newRedoable) {
		this.redoable = newRedoable;
	}
    /**
     * @param newDescription The new description value
     */
    public void setDescription(String newDescription) {
        this.description = newDescription;
    }
}
