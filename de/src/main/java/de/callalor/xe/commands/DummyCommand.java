package de.callalor.xe.commands;

/** A Command that do nothing, for debugging purpose.
 * 
 * This Class can be used to check the mechanism of command objects.
 * <p>
 * You create a Command that can be undoabled an call it with a Command object.
 * We do not do the action is only notify the user.
 */
public class DummyCommand extends AbstractCommand {
    /**
     * Undoable but not redoable, so one undo removes it from the stacks for good. It changes no
     * model, and the description may be null.
     */
    private String desc = "not set";
    
    public DummyCommand(String description) {
        this.desc = description;
    }
    
    public void execute() {
        System.out.println("DummyCommand::execute()->Doing nothing ...");
    }
    
    public String getDescription() {
        return this.desc;
    }

    public boolean isUndoable() {
        return true;
    }

    public void undo() {
        System.out.println("DummyCommand::undo()->Undoing nothing ...");
    }
}
