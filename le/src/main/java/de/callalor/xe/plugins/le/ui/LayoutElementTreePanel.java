package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.DecorationProxy;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.Observer;
import de.callalor.xe.plugins.le.ObserverableSubject;
import de.callalor.xe.plugins.le.WidgetTypeMapper;
import de.callalor.xe.plugins.le.command.DragAndDropLayoutElementCmd;
import de.callalor.xe.plugins.le.menu.LayoutElementMenuProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of layout elements below the element chosen in the schema tree
 * or in the preview. It follows the schema tree, the preview selection and
 * the commands of the editor; its own state is the selected glyph.
 */
public class LayoutElementTreePanel extends JPanel implements Observer, ObserverableSubject {

	private Vector observers = new Vector(2);
	private LayoutEditor le = null;
	private JTree tree = new JTree(new DefaultMutableTreeNode());
	/** The element shown at the top of the tree, or null */
	private LayoutElement root = null;
	private Glyph selectedGlyph = null;
	/** Where a left button press started, to tell a click from a drag */
	private TreePath pressedPath = null;

	/**
	 * The editor's frame does not exist yet, so it is not asked for here.
	 */
	public LayoutElementTreePanel(LayoutEditor le) {
		this.le = le;
		le.attach(this);
		tree.setRootVisible(true);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressedPath = tree.getPathForLocation(e.getX(), e.getY());
				if (e.isPopupTrigger())
					showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (e.isPopupTrigger())
					showPopup(e);
				else if (SwingUtilities.isLeftMouseButton(e) && path != null && pressedPath != null) {
					if (path.equals(pressedPath)) {
						// With Ctrl or Shift the user builds a multiple selection.
						if (!e.isControlDown() && !e.isShiftDown())
							selectGlyph(elementOf(path));
					}
					else
						drop(elementOf(pressedPath), elementOf(path));
				}
				pressedPath = null;
			}
		});
		setBackground(Color.white);
		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * A tree node showing a layout element as its data source and widget name.
	 */
	static class ElementNode extends DefaultMutableTreeNode {
		ElementNode(LayoutElement element) {
			super(element);
		}

		public String toString() {
			LayoutElement element = (LayoutElement) getUserObject();
			String type = element.getAttribute("type");
			String ds = element.getDataSourceType() == null ? "" : element.getDataSourceType();
			return type == null ? ds : ds + " [" + WidgetTypeMapper.getWidgetName(type) + "]";
		}
	}

	private DefaultMutableTreeNode buildNode(LayoutElement element) {
		DefaultMutableTreeNode node = new ElementNode(element);
		// A proxy stands for a decoration shown elsewhere, so it is not expanded.
		if (element instanceof Decoration && !(element instanceof DecorationProxy)) {
			Iterator it = ((Decoration) element).getElements();
			while (it.hasNext())
				node.add(buildNode((LayoutElement) it.next()));
		}
		return node;
	}

	/**
	 * Shows the tree of the given element; null shows an empty tree.
	 */
	public void show(LayoutElement element) {
		root = element;
		tree.setModel(new DefaultTreeModel(element == null ? new DefaultMutableTreeNode() : buildNode(element)));
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	/**
	 * Adds the node of the element to the tree selection; false if the tree does not show it.
	 */
	private boolean addSelection(LayoutElement element) {
		Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == element) {
				TreePath path = new TreePath(node.getPath());
				tree.addSelectionPath(path);
				tree.scrollPathToVisible(path);
				return true;
			}
		}
		return false;
	}

	private LayoutElement elementOf(TreePath path) {
		Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return o instanceof LayoutElement ? (LayoutElement) o : null;
	}

	/**
	 * Returns the elements selected in the tree, in tree order.
	 */
	public LayoutElement[] getSelectedElements() {
		Vector elements = new Vector();
		TreePath[] paths = tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++)
			if (elementOf(paths[i]) != null)
				elements.addElement(elementOf(paths[i]));
		return (LayoutElement[]) elements.toArray(new LayoutElement[elements.size()]);
	}

	/**
	 * Selects a glyph of the element in the preview; the preview then tells this panel.
	 */
	private void selectGlyph(LayoutElement element) {
		Glyph[] glyphs = le.getLayoutElementGlyphMapping().getGlyphs(element);
		if (glyphs.length > 0)
			le.getSelectionManager().select(glyphs[0]);
	}

	private void showPopup(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		if (!tree.isPathSelected(path)) {
			tree.setSelectionPath(path);
			selectGlyph(elementOf(path));
		}
		LayoutElement[] elements = getSelectedElements();
		if (elements.length == 0)
			return;
		new LayoutElementMenuProvider(elements, le).getPopupMenu().show(tree, e.getX(), e.getY());
	}

	/**
	 * Moves the element into the container, unless the container is a proxy,
	 * no container, or the element itself or one of its children.
	 */
	private void drop(LayoutElement element, LayoutElement target) {
		if (element == null || !(target instanceof Decoration) || target instanceof DecorationProxy
				|| !(element.getParent() instanceof Decoration))
			return;
		for (LayoutElement p = target; p != null; p = p.getParent())
			if (p == element)
				return;
		le.execute(new DragAndDropLayoutElementCmd(le, element, target));
	}

	public void update(ObserverableSubject subject) {
		if (subject instanceof SchemaTreePanel) {
			SchemaLayoutElementMapping mapping = (SchemaLayoutElementMapping) subject.getState();
			show(mapping == null ? null : mapping.getLayoutElement());
		}
		else if (subject == le) {
			// A command has changed the layout: rebuild, keeping the selection.
			LayoutElement[] selected = getSelectedElements();
			show(root);
			for (int i = 0; i < selected.length; i++)
				addSelection(selected[i]);
		}
		else if (subject.getState() instanceof Glyph) {
			Glyph glyph = (Glyph) subject.getState();
			LayoutElement element = glyph.getLayouter().getLayoutElement();
			tree.clearSelection();
			if (!addSelection(element)) {
				// The layout the element belongs to; a referenced layout is a tree of its own.
				LayoutElement top = element;
				while (top.getParent() != null)
					top = top.getParent();
				show(top);
				addSelection(element);
			}
			selectedGlyph = glyph;
			notifyObservers();
		}
	}

	public void attach(Observer observer) {
		observers.addElement(observer);
	}

	public void detach(Observer observer) {
		observers.removeElement(observer);
	}

	public void notifyObservers() {
		Enumeration elements = observers.elements();
		while (elements.hasMoreElements())
			((Observer) elements.nextElement()).update(this);
	}

	/**
	 * The glyph last selected in the preview.
	 */
	public Object getState() {
		return selectedGlyph;
	}
}
