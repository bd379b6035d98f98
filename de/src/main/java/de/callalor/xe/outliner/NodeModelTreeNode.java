/*
 * A Swing tree node that mirrors one NodeModel in the outliner and also serves as a View and
 * ChangeListener for it. Child nodes are built lazily: ensureChildren creates them once from the
 * model's children through TreeNodeFactory, and removeChildren deletes them and resets that state
 * so the next ensureChildren rebuilds them. The owning Outliner is stored only where setOwner was
 * called and is otherwise found by walking up the parents. changed, update and swap use it to drop
 * the cached label and refresh the JTree. Selecting walks the path from the root so that tabbed
 * glyph containers show each step before the JTree selection is set.
 */
package de.callalor.xe.outliner;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.ChangeListener;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewTypeChecker;
import de.callalor.xe.view.ViewVisitor;
import de.callalor.xe.view.event.ViewEvent;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class NodeModelTreeNode extends DefaultMutableTreeNode	implements View, ChangeListener {

	private NodeModel node;
	/**
	 * Set only on nodes given an owner through setOwner. Other nodes leave it null and getOwner
	 * asks their parents.
	 */
	private Outliner owner = null;
	/**
	 * True once the children were built from the model. removeChildren sets it back to false.
	 */
	private boolean childsCreated = false;
	private RootAPI rootAPI = null;

	public NodeModelTreeNode(NodeModel node) {
		this.node = node;
	}
	/**
	 * Requires index1 < index2, because removing index1 first shifts the later child down by one,
	 * hence remove(index2-1). Example with children [a,b,c,d,e] and swap(1,3): after both removals
	 * the list is [a,c,e], inserting d at 1 gives [a,d,c,e], and inserting b at 3 gives
	 * [a,d,c,b,e].
	 */
	public void swap(int index1, int index2)	{
		NodeModelTreeNode child1 = (NodeModelTreeNode)this.children.get(index1);
		NodeModelTreeNode child2 = (NodeModelTreeNode)this.children.get(index2);
		remove(index1);
		remove(index2-1);
		child1.setParent(null);
		child2.setParent(null);
		insert(child2, index1);
		insert(child1, index2);
		// The node must sit under an outliner, since getOwner is dereferenced.
		// nodeStructureChanged makes the JTree reread this node's children.
		getOwner().refresh(this);
	}
	/**
	 * Runs as a ChangeListener, for instance from a FieldWidget registered in
	 * Outliner.getDisplayName. Dropping the cached label first makes the refresh compute the
	 * display name again.
	 */
	public void changed() {
		getOwner().removeModelFromCache(getModel());
		getOwner().refresh(this);
	}
	public void update() {
		getOwner().removeModelFromCache(getModel());
		getOwner().refresh(this);
	}
	public Model getModel() {
		return node;
	}
	public void removeChildren() {
		// Cleared first, so the next ensureChildren rebuilds from the model even if a delete below
		// fails.
		childsCreated = false;		
		int childCount = this.getChildCount();
		// Iterate backwards, since each delete removes the child from this node
		for (int i = childCount - 1; i >= 0; i--) {
			// A failure in one child's delete does not stop the loop over the remaining children.
			try	{
				((NodeModelTreeNode) this.getChildAt(i)).delete();
			} catch (Exception ex)	{}
		}
	}
	public void ensureChildren() {
		// Triggered by expansion, child lookups and display-name resolution. The flag is set after
		// createChildren because createChildren calls removeChildren, which clears it.
		if (!childsCreated)	{
			createChildren(this, this.node);
			childsCreated = true;
		}
	}
	private void createChildren(NodeModelTreeNode owner, NodeModel node) {
		// Existing child nodes are deleted first, so a rebuild never leaves old nodes beside the
		// new ones. The factory attaches each new child to its model.
		removeChildren();
		TreeNodeFactory factory = TreeNodeFactory.getInstance();
		NodeModelTreeNode newNode = null;

		if (node.hasChildren())	{
			Iterator childs = node.getChildren();
			NodeModel child = null;
			while (childs.hasNext())	{
				child = (NodeModel) childs.next();
				newNode = factory.create(child);
				add(newNode);
			}
		}
	}
	/**
	 * Returns the position of the childnode according to the model,
	 * counting from 1
	 * @param model
	 * @return int		position, or -1 if not found
	 */	
	public int getChildIndexFromModel(Model model)	{
		// Builds the children first if needed. A model equal to the second child's model returns
		// 2, so 0 is never returned.
		ensureChildren();
		NodeModelTreeNode current = null;
		int counter = 0;
		Enumeration childs = children();
		while (childs.hasMoreElements())	{
			current = (NodeModelTreeNode)childs.nextElement();
			counter++;
			if (model.equals(current.getModel())) {
				return counter;
			}
		}
		return -1;
	}
	public View getChildFromModel(Model model) {
		// Builds the children first, so a lookup on a never-expanded node still finds its model's
		// children. The first child whose model equals the given one wins, and null is returned if
		// none does.
		ensureChildren();
		NodeModelTreeNode current = null;
		Enumeration childs = children();
		while (childs.hasMoreElements())	{
			current = (NodeModelTreeNode)childs.nextElement();
			if (model.equals(current.getModel())) {
				return current;
			}
		}
		return null;
	}
	public String toString() {
		if(node == null)	{
			System.out.println("NodeModelTreeNode::toString()->Trying to access non existing object!");
			return null;
		} else	{
			return node.getNodeName();
		}
	}
	public boolean isLeaf() {

		if (node == null)	{
			System.out.println("NodeModelTreeNode::isLeaf()->Trying to access non existing object!");
			return true;
		} else	{
			// Leafness comes from the model, not from built children. An unexpanded node therefore
			// still shows an expand handle, and its children are built only when
			// NodeExpansionListener fires.
			return (!(node.hasChildren()));
		}
	}
	/**
	 * Returns the outliner owning this node
	 * @return the owning outliner, or null if none is found
	 */
	public Outliner getOwner() {
		// An owner set by setOwner wins. Otherwise the search recurses up the parent chain, so
		// only a node reachable from one with an owner resolves to an outliner.
		if (owner != null)	{
			return owner;
		} else	if (this.getParent() != null)	{
			return ((NodeModelTreeNode)getParent()).getOwner();
		} else	{
			return null;
		}
	}
	/**
	 * Sets the owner of this node, aka the outliner in
	 * which it was created
	 * @param owner
	 */
	public void setOwner(Outliner owner) {
		this.owner = owner;
	}

	public void setModel(Model model) {
		this.node = (NodeModel) model;
	}
	public void select() {
		TreePath treePath = new TreePath(this.getPath());
		ViewTypeChecker checker = new ViewTypeChecker();
		// For each node on the path from the root, every glyph view that observes that node's
		// model and has a JTabbedPane component switches to the tab holding the glyph for the next
		// path node. This makes the chosen node visible in the editor before the JTree selection
		// changes.
		for (int i = 0; i < treePath.getPathCount(); i++) {
			NodeModelTreeNode node = (NodeModelTreeNode) treePath.getPathComponent(i);	
			NodeModel model = (NodeModel)node.getModel();
			Iterator observers = model.getObservers();
			while (observers.hasNext())
			{
				View view = (View) observers.next();
				checker.check(view);
				if (checker.isGlyphView() == true) {
					Glyph glyph = (Glyph) view;
					JComponent component = glyph.getComponent();
					if (component instanceof JTabbedPane) {
						// The last path node has no next step, so no tab is selected for it.
						if (i + 1 < treePath.getPathCount()) {
							NodeModelTreeNode nextNode = (NodeModelTreeNode) treePath.getPathComponent(i + 1);
							View nextView = glyph.getChildFromModel(nextNode.getModel());
							if (nextView != null) {
								JTabbedPane container = (JTabbedPane) component;
								container.setSelectedComponent(((Glyph) nextView).getComponent());
							}
						}
					}
				}
			}
		}
		Outliner outliner = this.getOwner();
		// A node not under any outliner still gets its tabs switched but no JTree selection.
		if (outliner != null) {
			outliner.getJTree().setSelectionPath(treePath);
			outliner.getJTree().scrollPathToVisible(treePath);
		}
	}
	public void unselect() {
		Outliner outliner = this.getOwner();
		if (outliner != null) {
			// A null selection path clears the JTree selection, and the outliner's selection
			// listener returns early on it.
			outliner.getJTree().setSelectionPath(null);
		}
	}
	/**
	 * Order: stop observing the model, leave the parent tree node, delete the child nodes (so none
	 * of them keeps observing its model without an outliner), then notify the parent model's
	 * observers. Needs a parent tree node and a parent model.
	 */
	public void delete() {
		node.detach(this);
		((NodeModelTreeNode) this.getParent()).remove(this);
		removeChildren();
		node.getParent().notifyObservers();
	}
	// - Bridge Accept ------------------------------------------------------------
	public void accept(ViewVisitor visitor) {
		visitor.visitTreeNode();
	}

	@Override
	public boolean isRootView() {
		return true;
	}

	@Override
	public void handleEvent(ViewEvent event) {
		NodeModel model = (NodeModel) event.getParamModel();
		ModelTypeChecker typeChecker = new ModelTypeChecker(model);
		// Events whose parameter model is an attribute model are dropped here; any other event is
		// performed on this node.
		if(!typeChecker.isAttributeModel())
			event.perform(this);
	}
	@Override
	public void setRootAPI(RootAPI rootAPI) {
		this.rootAPI = rootAPI;
	}
	/* (non-Javadoc)
	 * @see de.callalor.xe.view.View#getRootAPI()
	 */
	@Override
	public RootAPI getRootAPI() {
		return rootAPI;
	}
	@Override
	public boolean isSelectable() {
		return true;
	}
	@Override
	public void setSelectable(boolean b) {
		// NOP
	}
}
