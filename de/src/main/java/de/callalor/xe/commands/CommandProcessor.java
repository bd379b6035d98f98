package de.callalor.xe.commands;

import de.callalor.xe.Observable;
import de.callalor.xe.ObservableImp;

import java.util.Vector;

/**
 * Invokes commands an manages a redo and an undo stack.
 * 
 */
public class CommandProcessor extends ObservableImp implements Observable {

    /**
     * undoCounter always equals the size of undoCommands. The newest command is last and the
     * oldest is at index 0. The redo pair follows the same rule.
     */
    private Vector undoCommands = new Vector();

    private int undoCounter = 0;

    private Vector redoCommands = new Vector();

    private int redoCounter = 0;

    /**
     * Each stack is capped at limit entries. Lowering the limit does not trim entries already
     * stored.
     */
    private int limit = 10;

    /**
     * set the limit of the undo and redo stacks
     * 
     * @param newLimit
     */
    public void setLimit(int newLimit) {
        this.limit = newLimit;
    }

    /** get the limit of the undo and redo stacks
     * 
     * @return The current limit of the stacks
     */
    public int getLimit() {
        return this.limit;
    }

    /**
     * redo the last action
     * 
     */
    public void redo() {
        // Expects a non-empty redo stack, because popRedoCmd returns null when the stack is empty.
        Command cmd = popRedoCmd();
        System.out.println("Redoing command: " + cmd.getDescription());
        cmd.redo();
        this.pushUndoCmd(cmd);
        this.notifyObservers();
    }
    
    /**
     * undo the last action
     * 
     */
    public void undo() {
        // Expects a non-empty undo stack. After undo, a command that is not redoable is dropped
        // and is not kept on either stack.
        Command cmd = popUndoCmd();
        System.out.println("Undoing command: " + cmd.getDescription());
        cmd.undo();
        
        if (cmd.isRedoable()) {
	        this.pushRedoCmd(cmd);
	        this.notifyObservers();
        }
        this.notifyObservers();
    }

    /**
     * executes a command an stores it in the undo stack
     * 
     * @param cmd
     */
    public void execute(Command cmd) {
        System.out.println("Executing command: " + cmd.getDescription());
        // The push comes before execute, so execute can pop or replace its own entry. Commands
        // that are not undoable run without being recorded; a recorded one drops the redo stack.
        if (cmd.isUndoable()) {
            this.redoCommands.clear();
            this.redoCounter = 0;
            this.pushUndoCmd(cmd);
            this.notifyObservers();
        }
        cmd.execute();
    }

    /**
     * Push the command in the undo stack
     * 
     * @param cmd
     */
    protected void pushUndoCmd(Command cmd) {
        // Example: with limit 10 and ten entries, entry 0 is removed and the new one is appended,
        // so the size stays 10.
        if (this.undoCounter >= this.limit) {
            this.undoCommands.remove(0); // delete the first element
        } else {
            this.undoCounter++;
        }
        this.undoCommands.add(cmd);
    }

    /** pop the command from the undo stack
     * 
     * @return command
     */
    public Command popUndoCmd() {
        Command cmd = null;
        if (this.undoCounter == 0) {
            return null;
        } else {
            cmd = (Command) this.undoCommands.elementAt(this.undoCounter - 1);
            this.undoCommands.remove(this.undoCounter - 1);
            this.undoCounter--;
        }
        return cmd;
    }

	   /**
     * Push the command in the redo stack
     * 
     * @param Cmd
     */
    protected void pushRedoCmd(Command Cmd) {
        if (this.redoCounter >= this.limit) {
            this.redoCommands.remove(0); // delete first element
        } else {
            this.redoCounter++;
        }
        this.redoCommands.add(Cmd);
    }

    /** pop the command from the redo stack
     * 
     * @return command
     */
    public Command popRedoCmd() {
        Command cmd = null;
        if (this.redoCounter == 0) {
            return null;
        } else {
            cmd = (Command) this.redoCommands.elementAt(this.redoCounter - 1);
            this.redoCommands.remove(this.redoCounter - 1);
            this.redoCounter--;
        }
        return cmd;
    }
    

	/** get the last undoable command from the undo stack
	 * 
	 * @return the last
	 */
	public Command getLastUndoableCommand() {
		Command cmd = null;
		if (this.undoCommands.isEmpty()) {
			return null;
		} else {
			cmd = (Command) this.undoCommands.lastElement();
		}
		return cmd;
	}


	
	/** get the last redoable command from the redo stack
	 * 
	 * @return the last
	 */
	public Command getLastRedoableCommand() {
		Command cmd = null;
		if (this.redoCommands.isEmpty()) {
			return null;
		} else {
			cmd = (Command) this.redoCommands.lastElement();
		}
		return cmd;
	}
}
