/*
 * Moves a node one place earlier among its parent's children by swapping it with the previous
 * sibling. Undo runs the opposite move.
 */
package de.callalor.xe.commands;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;

/** Moving an element up inside a structure.
 * 
 * Moving means: changing the order in the tree structure.
 *
 */
public class MoveUpElementCmd extends AbstractCommand {
	private NodeModel target = null;
	
	/**
	 * Only passed on to the inverse command that undo builds.
	 */
	private CommandProcessor cmdProc =null;
	
	public MoveUpElementCmd(NodeModel node, CommandProcessor cmdProc) {
		super();
		
		this.target = node;
		this.cmdProc = cmdProc;
		
	}
	
	public void execute() {
		NodeModel parent = this.target.getParent(); 
		int firstIndex = NodeUtility.getFirstIndex(this.target);
		NodeUtility.getLastIndex(this.target);
		int index = NodeUtility.getIndex(parent, this.target);
		// NodeUtility.getFirstIndex bounds the move. For example, with index 0 and first index 0
		// nothing is swapped and only a message is printed.
		if (index > firstIndex ) {
		    parent.swap(index, index - 1);
		    parent.notifyObservers();
		} else 
		    System.out.println("MoveUpElementCmd.execute->Element can't be moved up as it is already the first element in the sequence");
	}

	public String getDescription() {
		if (this.target != null) {
			return "Move Up Element "+this.target.getLocalName();
		} else {
			return "Move Up Element";
		} 
	}

	public boolean isUndoable() {
		return true;
	}

	public boolean isRedoable() {
		return true;
	}

	public void undo() {
		// The inverse move runs directly, so neither stack changes.
		new MoveDownElementCmd(this.target,this.cmdProc).execute();

	}
}
