package de.callalor.xe.commands;

/**
 * Contract used by CommandProcessor. An undoable command is pushed before execute is called. undo
 * is called on a pop, and redo is called only if isRedoable is true. execute may itself push or
 * pop stack entries.
 */
public interface Command {
	/**
	 * The creator of the command can call this method to perform the command.
	 *
	 * <p>
	 * This method will be called by the manager calss or the user. It do
	 * not have be called via the undo/redo mechanism.
	 * </p>
	 */
	public void execute();
	/**
	 * Implementation could save datas or that like that.
	 *
	 * <p>
	 * We can be sure that <b>this</b> method is only called when the command
	 * was executed.
	 * </p>
	 * <p>
	 * You can assume the object will be undoed completly.
	 * </p>
	 */
	public void undo();
    /**
     * Ask the command to execute something similar what <code>execute()</code>did.
     * 
     * This often happens when <code>execute()</code> depends on a dialog and 
	 * we want <b>the same</b> action without dialog. So you can save the
     * answers of the first dialog in <code>execute()</code> and use
     * this information for <code>redo()</code> again
     */
    public void redo();  

	/**
	 * The return value indicates if this command is undoable (can also be undoed
	 * again) or not. 
     * If the command is undoable you should return <code>true</code>.
	 *
	 * @return true if the command can be undone
	 */
	boolean isUndoable();
	
    /**
     * @return true when this Command will be redoable.
     */
    boolean isRedoable();

	
    /** This function returns a description of this command.
     * 
     * @return The description of the command
     */
    String getDescription();

}
