/*
 * Shows the schema tree of the current document in a scroll pane and links it in both directions
 * with the layout editor through the observer interfaces. When the user left-clicks a node, the
 * panel stores that node's layout mapping as its state and notifies its own observers. When the
 * panel is notified as an observer, it takes the selected glyph from the subject and collects the
 * data source types of the glyph and its ancestors. It then walks the tree from the root along
 * those types and expands, scrolls to and selects the deepest node it matched. Nodes with children
 * are drawn in the bold outliner font and leaves in the plain one, and all nodes are drawn without
 * icons.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.Observer;
import de.callalor.xe.plugins.le.ObserverableSubject;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class SchemaTreePanel
	extends JPanel
	implements ObserverableSubject, Observer
{


  /**
   * Listeners notified in attach order. addElement allows the same observer twice, and detach
   * removes only its first occurrence.
   */
  protected Vector observers = new Vector(2);

	protected JTree schemaTree;
	protected JScrollPane scrollPane;


	protected LayoutEditor le = null;
  /**
   * Mapping of the node last clicked. It stays null until the first click and is what getState
   * hands to observers.
   */
  protected SchemaLayoutElementMapping selectedState = null;
	/**
	 * Root of the tree built by SchemaTreeNodeFactory. Path lookups in update start from here.
	 */
	protected SchemaTreeNode rootNode = null;


  /* ----------------------------------------------------------------- *\
   * Constructors.
  \* ----------------------------------------------------------------- */

	public SchemaTreePanel(LayoutEditor le) {
		this.setLe(le);
		initGui();
	}

	public void initGui() {
		// The editor must be set before this call, since the factory reads its document and
		// schema. The constructor does this in that order.
		rootNode = (SchemaTreeNode)SchemaTreeNodeFactory.buildTreeNode(getLe());

  	schemaTree = new JTree(rootNode);
		schemaTree.setCellRenderer(createCellRenderer(schemaTree));
		TreeSelectionListener tsl = createSelectionListener(schemaTree);
		schemaTree.addMouseListener(new SchemaTreePanel.TreeMouseListener(this.getLe(), this));

		// The cast holds because createCellRenderer returns a DefaultTreeCellRenderer subclass.
		// Icon and font settings on it also apply to the custom font logic.
		DefaultTreeCellRenderer renderer 
			= (DefaultTreeCellRenderer)schemaTree.getCellRenderer();
		renderer.setOpenIcon(null);
		renderer.setClosedIcon(null);
		renderer.setLeafIcon(null);
		renderer.setFont(UserInterface.getInstance().getOutlinerFont());
		

	  setBackground(Color.white);
	  setBorder(BorderFactory.createEtchedBorder());

	  setLayout(new BorderLayout());
		scrollPane = new JScrollPane(schemaTree);
		add(scrollPane, BorderLayout.CENTER);
	}


  private TreeSelectionListener 
	createSelectionListener(JTree tree) 
	{
		return new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent tse) {
				SchemaTreeNode node = (SchemaTreeNode)tree.getLastSelectedPathComponent();
				if(node == null) {

					// Do nothing if node is null.
					return;

				}
			}
		};
	}

  public LayoutEditor getLe() {
	  return this.le;
  }

  public void setLe(LayoutEditor le) {
	  this.le = le;
  }

  public void attach(Observer observer) {
    observers.addElement(observer);
  }

  public void detach(Observer observer) {
    observers.removeElement(observer);
  }

  /**
   * Returns the clicked node's SchemaLayoutElementMapping, or null before any click.
   */
  public Object getState() {
    return selectedState;
  }

  /**
   * Passes this panel to each observer, which is expected to call getState to read the new
   * selection.
   */
  public void notifyObservers() {
    Enumeration elements = observers.elements();
    while(elements.hasMoreElements()) {
      ((Observer)elements.nextElement()).update(this);
    }
  }


	private TreeCellRenderer createCellRenderer(JTree tree) {
    return new DefaultTreeCellRenderer()
				{
					public Component getTreeCellRendererComponent(
            JTree tree, 
            Object value, 
            boolean isSelected, 
            boolean isExpanded, 
            boolean isLeaf, 
            int row, 
            boolean isHasFocus
          )
					{
						// The superclass call sets text, colours and selection look first. Only
						// the font is changed afterwards.
						super.getTreeCellRendererComponent
              (tree, value, isSelected, isExpanded, isLeaf, row, isHasFocus);

						SchemaTreeNode current = (SchemaTreeNode)value;

						/* Bold elements */
			      if(!current.isLeaf()) {
              // Non-leaf nodes, such as elements with attributes or subelements, get the bold
              // font. Attribute nodes and childless elements keep the plain font.
              super.setFont(UserInterface.getInstance().getOutlinerBoldFont());
			      } else {
              super.setFont(UserInterface.getInstance().getOutlinerFont());
            }
						
						return this;
					}
				};
	}




	/* ------------------------------------------------------------------- *\
	 * Observation.
	\* ------------------------------------------------------------------- */



	/**
	 * Look up selected glyph (via observation) in grammar tree.
	 */

  public void update(ObserverableSubject observerableSubject) {
    // The subject's state must be a Glyph, otherwise the cast fails.
    Glyph selectedGlyph = (Glyph)observerableSubject.getState();

		// Build tree path
		Vector treePath = new Vector();
		// treePath is filled innermost first, from the selected glyph up to the topmost ancestor.
		buildTreePath(selectedGlyph, treePath, null);

		// Build and set tree selection path
		TreePath tp = buildTreeSelectionPath(treePath);
		// A null path means not even the first type matched, and the tree selection is left
		// unchanged.
		if(tp != null) {
	  	schemaTree.expandPath(tp);
	  	schemaTree.scrollPathToVisible(tp);
			schemaTree.setSelectionPath(tp);
		}
  }


	public void buildTreePath(Glyph glyph, Vector treePath, String parentDataSource) {
		LayoutElement le = glyph.getLayouter().getLayoutElement();
		if(parentDataSource == null) {
			treePath.addElement(le.getDataSourceType());
		} else if (!parentDataSource.equals(le.getDataSourceType())) {
	      treePath.addElement(le.getDataSourceType());
		}
		String lastDataSource = le.getDataSourceType();
		Glyph parentGlyph = glyph.getParent();
		if(parentGlyph != null) {
			buildTreePath(parentGlyph, treePath, lastDataSource);
		}
	}


	public TreePath buildTreeSelectionPath(Vector treePath) {
		Vector selectionPathNodes = new Vector();
		SchemaTreeNode nextChild
			= rootNode;
		for(int i = treePath.size() -1 ; i >= 0; i--) {
			String dataSource = (String)treePath.elementAt(i);

			// Try to deal with root's angle ;)
			if(dataSource.equalsIgnoreCase(
					rootNode.getMapping().getDataSource()))
			{
				// A type that matches the root's data source, ignoring case, adds the root again
				// and leaves the search position unchanged.
				selectionPathNodes.addElement(rootNode);

			} else {
				SchemaTreeNode nextNextChild 
					= getTreeNodeChildByDS(nextChild, dataSource);
				if(nextNextChild != null) {
					selectionPathNodes.addElement(nextNextChild);
				}
				// After the first type with no matching child, nextChild becomes null, and every
				// later lookup returns null. The path therefore ends at the deepest match.
				nextChild = nextNextChild;
			}
		}
		SchemaTreeNode[] pathNodes = new SchemaTreeNode[selectionPathNodes.size()];
		for(int i = 0; i < pathNodes.length; i++) {
			pathNodes[i] = (SchemaTreeNode)selectionPathNodes.elementAt(i);
		}
		// Returns null when no type matched anything.
		if(pathNodes.length > 0) {
			return new TreePath(pathNodes);
		}
		return null;
	}


  /**
   * Returns the first direct child whose layout element's data source type equals dataSource
   * exactly. The comparison uses the layout element, not the mapping's own data source.
   */
  public SchemaTreeNode getTreeNodeChildByDS(SchemaTreeNode parentNode, String dataSource) {
		if(parentNode == null) {
			return null;
		}
		Enumeration children = parentNode.children();
		while(children.hasMoreElements()) {
			SchemaTreeNode treeNodeChild 
				= (SchemaTreeNode)children.nextElement();
			// Children with no layout element in the bundle can never match.
			if(treeNodeChild.getMapping().getLayoutElement() != null) {
				if(treeNodeChild.getMapping().getLayoutElement().getDataSourceType().equals(dataSource)) {
					return treeNodeChild;
				}
			}
		}
		return null;
	}


	private void selectRootNode() {
		selectedState = rootNode.getMapping();
		notifyObservers();
	}


	protected class TreeMouseListener implements MouseListener {

		private de.callalor.xe.plugins.le.LayoutEditor editor = null;
		private SchemaTreePanel owner = null;

		/**
		 * This listener will just notify the schema tree's observers of
		 * the current selection change. It doesn't care about any inner
		 * representation of editing.
		 */

		public TreeMouseListener
		(
			de.callalor.xe.plugins.le.LayoutEditor editor,
			SchemaTreePanel owner
		)
		{
      this.editor = editor;
      this.owner = owner;
		}
		public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {

      // Only left clicks are handled, and the other mouse events are ignored.
      if (SwingUtilities.isLeftMouseButton(mouseEvent)) {

        //
        // Where did we hit?
        //

        int x = mouseEvent.getX();
        int y = mouseEvent.getY();

        // Null when the click falls on empty space rather than on a node row.
        TreePath path = owner.schemaTree.getPathForLocation(x, y);

        //
        // Check if hit point points to a node.
        //

        if (null == path) {
          return;
        }

        SchemaTreeNode node = (SchemaTreeNode)path.getLastPathComponent();
        // State is set before notifying, so observers that call getState see the clicked mapping.
        // The tree selection is updated only afterwards.
        owner.selectedState = node.getMapping();
        owner.notifyObservers();

        //
        // Select clicked node.
        //

        owner.schemaTree.setSelectionPath(owner.schemaTree.getPathForLocation(x, y));
			}
    }

		public void mousePressed(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mouseExited(java.awt.event.MouseEvent mouseEvent) {
    }



  }


}
