/*
 * Swing expansion hook for the outliner tree. Just before a node opens, it makes that
 * NodeModelTreeNode build its child nodes from its model. Collapsing needs no action.
 */
package de.callalor.xe.outliner;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

public class NodeExpansionListener implements TreeWillExpandListener {
	
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		NodeModelTreeNode node = (NodeModelTreeNode) event.getPath().getLastPathComponent(); 
		node.ensureChildren();
	}

	public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
	}
}
