/*
 * Moves a node one place later among its parent's children by swapping it with the next sibling.
 * Undo runs the opposite move.
 */
package de.callalor.xe.commands;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;

/** Moving an element down inside a structure.
 * 
 * Moving means: changing the order in the tree structure.
 *
 */
public class MoveDownElementCmd extends AbstractCommand {
	private NodeModel target = null;
	
	/**
	 * Only passed on to the inverse command that undo builds.
	 */
	private CommandProcessor cmdProc =null;
	
	public MoveDownElementCmd(NodeModel node, CommandProcessor cmdProc) {
		super();
		
		this.target = node;
		this.cmdProc = cmdProc;
		
	}
	
	public void execute() {
		NodeModel parent = this.target.getParent();
		NodeUtility.getFirstIndex(this.target);
		int lastIndex = NodeUtility.getLastIndex(this.target);
		int index = NodeUtility.getIndex(parent,this.target);
		// NodeUtility.getLastIndex bounds the move. For example, with index 2 and last index 2
		// nothing is swapped and only a message is printed.
		if (index < lastIndex ) {
		    parent.swap(index, index + 1);
		    parent.notifyObservers();
		} else 
		    System.out.println("MoveUpElementCmd.execute->Element can't be moved down as it is already the last element in the sequence");
	}

	public String getDescription() {
		if (this.target != null) {
			return "Move Down Element "+this.target.getLocalName();
		} else {
			return "Move Down Element";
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
		new MoveUpElementCmd(this.target,this.cmdProc).execute();
	}
}
