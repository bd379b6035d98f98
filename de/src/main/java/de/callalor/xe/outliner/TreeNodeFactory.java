/*
 * Singleton that makes outliner tree nodes and attaches each one as an observer of its NodeModel,
 * so model notifications reach the tree. createView finds or adds the tree node for a model under
 * a given parent node, building the parent's lazy children first. The nodeMode overload ignores
 * the mode.
 */
package de.callalor.xe.outliner;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewFactory;

import java.util.Iterator;

public class TreeNodeFactory implements ViewFactory {
	private static final TreeNodeFactory instance = new TreeNodeFactory();

	private TreeNodeFactory() {}

	public NodeModelTreeNode create(NodeModel node) 	{
		NodeModelTreeNode retval = null;
		retval = new NodeModelTreeNode(node);
		// Attaching makes this tree node an observer of the model, so update and events reach it.
		node.attach(retval);
		return retval;
	}
	public View createView(View parent, Model model) {
		NodeModel node = (NodeModel) model;
		NodeModelTreeNode candidate = (NodeModelTreeNode) parent;
		// Building lazy children first lets an existing child be found. Without it, a later
		// ensureChildren would delete and rebuild the node inserted below.
		candidate.ensureChildren();
		NodeModelTreeNode child     = (NodeModelTreeNode) candidate.getChildFromModel(node);
		if (child == null) {
			child = addNodeModel(candidate, node);
		}
		return child;	
	}
    protected NodeModelTreeNode createNodeModel(NodeModelTreeNode owner, NodeModel parent)	{
    	NodeModelTreeNode retval = null;
    	// Adds one attached tree node per model child to owner and finally attaches owner to
    	// parent. Returns the last node created, or null when parent has no children.
    	if (parent.hasChildren())	{
    		Iterator children = parent.getChildren();
    		NodeModel child = null;
    		while (children.hasNext())	{
    			child = (NodeModel) children.next();
    			retval = new NodeModelTreeNode(child);
    			child.attach(retval);
    			owner.add(retval);
    		}
    	}
    	parent.attach(owner);
    	return retval;
    }
    protected NodeModelTreeNode addNodeModel(NodeModelTreeNode owner, NodeModel node) {
    	NodeModelTreeNode retval = new NodeModelTreeNode(node);
    	node.attach(retval);
    	// Inserted at the index NodeUtility.getIndex reports for this model under its parent,
    	// rather than appended at the end.
    	owner.insert(retval, NodeUtility.getIndex(node.getParent(),node));
    	return retval;
    }
	// - Singleton ---------------------------------------------------------------
	public static TreeNodeFactory getInstance()	{
		return instance;
	}
	// - ViewFactory -----------------------------------------------------------	

	@Override
	public View createView(View parent, Model model, int nodeMode) {
		return createView(parent, model);
	}
	
}
