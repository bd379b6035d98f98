/*
 * A titled panel that shows the document's NodeModel tree in a JTree and links it with the pane's
 * editor. populate creates the root tree node with this outliner as owner and then calls setJTree,
 * which wires the expansion, selection and right-click listeners, loads the layout bundle, clears
 * the label cache and installs the renderer. The renderer labels each row through getDisplayName,
 * which caches one string per model, and picks an icon from the node's provider bundle. Tree nodes
 * evict their entry with removeModelFromCache and call refresh when their model or a watched field
 * changes, while selections are forwarded to the pane's selection manager.
 */
package de.callalor.xe.outliner;

import de.callalor.uitools.panel.HeaderPanel;
import de.callalor.xe.Pane;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.ProviderBundle;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.FieldWidget;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.menu.ContextMenuProvider;
import de.callalor.xe.plugins.transformers.TransformerPlugin;
import de.callalor.xe.tools.XPathUtil;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewTypeChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.transform.TransformerException;

public class Outliner extends HeaderPanel {
	private static final String imagesPrefix="/images";
	/**
	 * Row icons are static, shared by all outliners, and reloaded by each constructor through
	 * initImages.
	 */
	private static ImageIcon documentImage;
	private static ImageIcon elementImage;
	private static ImageIcon elementLeafImage;
	private static ImageIcon elementTmpLeafImage;
	private static ImageIcon elementExpandedImage;
	private static ImageIcon deletable;
	static ImageIcon choicable;
	static ImageIcon insertable;

	private ImageIcon downTriangle;
	private ImageIcon upTriangle;
	private ImageIcon titleIcon;
	
	static String signingImage = "key.gif";

	private JTree tree = null;
	private NodeModelTreeNode rootTreeNode = null;
	private JScrollPane scrollPane = new JScrollPane();
	Pane pane = null;
	

	// Cache for the names of nodes
	private LayoutBundle bundle;
	/**
	 * Maps each NodeModel to its label text. getDisplayName fills it, removeModelFromCache removes
	 * entries, and initBundleAndMap empties it whenever a JTree is set.
	 */
	private HashMap modelValueMap;

	public Outliner(Pane p) {
		super("Navigator");
		this.downTriangle = new ImageIcon(ImageLoader.getInstance().loadImage(this.getClass(), "images/TriangleDown.gif"));
		this.upTriangle = new ImageIcon(ImageLoader.getInstance().loadImage(this.getClass(), "images/TriangleUp.gif"));

		this.titleIcon  = new ImageIcon(this.getClass().getClassLoader().getResource("images/navigator.gif"));
		setTitleIcon(titleIcon);
		setBorderType(NICEBORDER);
		pane = p; 
		// The selection manager gets this outliner before any tree exists, and getJTree returns
		// null until populate or setJTree runs.
		pane.getSelectionManager().setOutliner(this);
		this.initImages();
		this.setLayout(new BorderLayout());
		scrollPane.setAutoscrolls(true);
		this.add(scrollPane, BorderLayout.CENTER);
	}
	public JTree getJTree() {
		return tree;
	}
	public Pane getPane()   {
		return pane;
	}

	/**
	 * Refreshes the outliner tree
	 * @param node
	 */
	public void refresh(NodeModelTreeNode node) {
		((DefaultTreeModel)getJTree().getModel()).nodeStructureChanged(node);
	}
	public void setJTree(JTree tree) {
		this.tree = tree;
		tree.setFont(UserInterface.getInstance().getOutlinerFont());
		// Expansion builds a node's children lazily through NodeExpansionListener.
		tree.addTreeWillExpandListener(new NodeExpansionListener());
		tree.addTreeSelectionListener(createSelectionListener(tree));
		tree.addMouseListener(new TreeMouseListener(this));
		// Bundle and cache are reset before the renderer is installed, since every rendered label
		// is read from them.
		initBundleAndMap();
		tree.setCellRenderer(createCellRenderer(tree));
		scrollPane.getViewport().add(tree, null);
		scrollPane.validate();
	}
	private TreeSelectionListener createSelectionListener(JTree tree) {
		return new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				NodeModelTreeNode node = (NodeModelTreeNode) tree.getLastSelectedPathComponent();
				// A cleared selection, as after unselect, yields null and is ignored. Otherwise
				// the pane's selection manager is reached through the node's owner chain.
				if (node == null)return;
				 node.getOwner().getPane().getSelectionManager().select(node);
			}};
	}
	public void populate(NodeModel model) {
		if (model == null)	{
			System.out.println("Outliner::populate()->Trying to access non existing object!");
			return;
		}
		TreeNodeFactory factory = TreeNodeFactory.getInstance();
		rootTreeNode = factory.create(model);
		// Only the root gets an explicit owner here, and its descendants find this outliner
		// through their parents. Its children are built at once so the first level shows before
		// any expansion.
		rootTreeNode.setOwner(this);
		rootTreeNode.ensureChildren();
		tree = new JTree(rootTreeNode);
		setJTree(tree);
	}
	private void populateParents(NodeModel model, List parents) {
		// Collects the model and its ancestors root-first by prepending at each step. Example: C
		// under B under A gives [C], then [B,C], then [A,B,C].
		parents.add(0, model);
		if (model.getParent() == null) {
			return;
		}
		populateParents(model.getParent(), parents);
	}
	public void ensureTreeNode(Model model) {
		NodeModel node = (NodeModel) model;
		List parents = new Vector();
		NodeModelTreeNode treeNode = 	rootTreeNode;
		populateParents(node, parents);
		treeNode = rootTreeNode;
		// The first element is the top of the model chain, which rootTreeNode already holds, so
		// the descent starts with its child.
		parents.remove(0);
		// Each getChildFromModel call builds that level's children if needed. After the loop, the
		// tree nodes on the way down to model have their children created. The loop also stops at
		// a null entry.
		while ((parents.isEmpty() == false) && ((model = (Model) parents.get(0)) != null)) {
			treeNode = (NodeModelTreeNode) treeNode.getChildFromModel(model); parents.remove(0);
		}
	}
	public void ensureTreeNode(NodeModelTreeNode treeNode, NodeModel model) {
		Enumeration childs = null;
		NodeModelTreeNode nextTreeNode = null;
		// Comparison here is by identity (==), unlike the equals used in getChildFromModel.
		if (treeNode.getModel() == model) 	return;
		childs = treeNode.children();
		while (childs.hasMoreElements()) {
			nextTreeNode = (NodeModelTreeNode)     childs.nextElement();
			if (nextTreeNode.getModel() == model) 	return;
		}
		// When neither treeNode nor any of its direct children holds the model, a new node gets
		// treeNode as parent and this outliner as owner but is not added to treeNode's child list.
		// The recursive call then returns at once, because the new node's model is the one asked
		// for.
		nextTreeNode = TreeNodeFactory.getInstance().create(model);
		nextTreeNode.setParent(treeNode);
		nextTreeNode.setOwner(this);
		ensureTreeNode(nextTreeNode, model);
	}
	// ****************************************************************************	
	// * Start: Package local area for display values
	// ****************************************************************************	
	private void initBundleAndMap() {
		XmlDocument document = pane.getDocument();
		String namespace  = document.getSchema().getTargetNamespace();
		String filename   = LayoutUtility.layoutFilename(document.getSchema().getSchemaLocation());
		// The layout bundle is looked up by the schema's target namespace and a filename derived
		// from its schema location. A null bundle makes getDisplayName fall back to local names.
		bundle = LayoutBundlePool.getInstance().getLayoutBundle(namespace,filename, document.getStorage());

		if (bundle == null) {System.out.println("Outliner. --> bundle is null"); }

		// Reused across setJTree calls: cleared when present, created on first use.
		if (modelValueMap != null)	{
			modelValueMap.clear();
		} else	{
			modelValueMap = new HashMap();
		}
	}
	private void initImages() {
		// The icons are static, so every new Outliner
		// reloads them for all instances.
		elementImage    = new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"element.gif"));
		elementLeafImage= new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"elementLeaf.gif"));
		elementTmpLeafImage= new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"elementTmpLeaf.gif"));
		elementExpandedImage= new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"elementExpanded.gif"));
		documentImage   = new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"root_element.gif"));
		deletable       = new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"deletable.gif"));
		choicable       = new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"choice.png"));
		insertable       = new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,Outliner.class,"plus-blue.gif"));
	}
	void removeModelFromCache(Model key)	{
		// After eviction, the next render recomputes the label and may register a change listener
		// again.
		if (modelValueMap.containsKey(key))	{
			modelValueMap.remove(key);
		}
	}
    /**
	 * Returns the cached display name of the given node.
	 * If no display name is defined by the layout, the local name is returned
	 * @param 	key		The node
	 * @return 	String	The display name
	 *
	 */
	final String getDisplayName(NodeModel key, NodeModelTreeNode node) {
		String retval = null;
		// Cached labels are returned as they are. A miss is resolved through the layout bundle,
		// and the result is stored, so each model is resolved once until it is evicted.
		if (modelValueMap.containsKey(key))	{
			retval = (String) modelValueMap.get(key);
		} else	{
			String localName = key.getLocalName();
			if (bundle == null)	{
				modelValueMap.put(key, localName);
				return localName;
			}
			LayoutElement globalLayoutElement = bundle.getGlobalLayoutElement(localName);
			String xpath = null;
			if (globalLayoutElement != null) {
				xpath =	globalLayoutElement.getAttribute("outliner_displayname");
			}
			if (xpath != null)	{
				String type = bundle.getGlobalLayoutElement(localName).getType("outliner_displayname");
				// A type containing "path" in any letter case means the attribute is an XPath
				// evaluated from this node. Any other type uses the attribute value itself as the
				// label.
				if (type != null && type.toLowerCase().indexOf("path") != -1) {
					retval = "";
					try
					{
						node.ensureChildren();
						// Resolve the xpath to a single node
						NodeModel displayNode = XPathUtil.selectSingleNode(key, xpath);
						if (displayNode != null) {
							retval = displayNode.getNodeValue();
							// Add us as observer to the first field widget
							ViewTypeChecker checker = new ViewTypeChecker();
							Iterator i = displayNode.getObservers();
							View observer;
							while (i.hasNext()) {
								observer = (View) i.next();
								checker.check(observer);
								if (checker.isGlyphView() == true) {
									if (observer instanceof FieldWidget) {
										FieldWidget widget = (FieldWidget) observer;
										widget.addChangeListener(node);
										break;
									}
								}
							}
						}
					}
					catch (TransformerException e) {
						// A failing XPath falls back to the element's local name.
						retval = localName;
					}
					// An empty result, whether from no matching node or an empty value, also falls
					// back to the local name.
					if (retval.length() == 0)
					{
						retval = key.getLocalName();
					}
					modelValueMap.put(key, retval);
				} else {
					retval = xpath;
					modelValueMap.put(key, xpath);
				}
			} else	{
				// Set the plain element name, if there is no layoutdefinition available for the given node
				retval = key.getLocalName();
				modelValueMap.put(key, retval);
			}
		}
		return retval;
	}

	private TreeCellRenderer createCellRenderer(final JTree tree) {
		return new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,boolean expanded, boolean leaf, int row, boolean hasFocus) {
				// The default renderer sets colours and selection state first; text, font and icon
				// are then overridden here.
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				NodeModelTreeNode treeNode = (NodeModelTreeNode) value;
				Model node = treeNode.getModel();
				ImageIcon icon = null;
				ProviderBundle bundle = null;

				NodeModel model = (NodeModel)node;
				bundle = pane.getNodeModelOptionProvider().getProviderBundle(model);
				// Clearing the icon first means a row with no provider bundle and no plugin image
				// shows no icon.
				super.setIcon(null);
				super.setFont(UserInterface.getInstance().getOutlinerFont());
				if (node instanceof NodeModel) {
					NodeModel nodeModel = (NodeModel) node;
					setText(getDisplayName(nodeModel, treeNode));
				}
				// addTransformers
				if (bundle != null) {
					Vector<TransformerPlugin> plugins = (Vector<TransformerPlugin>) bundle.getPlugins();
					
					// Each plugin with an image replaces the previous choice, so the last such
					// plugin decides. A plugin with the signing image counts only on elements
					// named SignedPart, in any letter case, and elsewhere resets the choice to
					// null.
					for(TransformerPlugin plugin : plugins) {
						if(plugin.getImageFilename() != null) {
							if(plugin.getImageFilename().equals(Outliner.signingImage) && model.getLocalName().equalsIgnoreCase("SignedPart") == false) {
								icon = null;
							}
							else {
								icon = new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,plugin.getClass(),plugin.getImageFilename()));
							}
						}
					}
					// Icon precedence: insertable elements or attributes give the plus icon,
					// choices override it, and a plugin icon chosen above overrides both.
					if (bundle.getInsertableProvider().getInsertableElements().isEmpty() == false	||
							bundle.getInsertableProvider().getInsertableAttributes().isEmpty() == false)	{
						super.setIcon(insertable);
					}
					if (bundle.getElementOptionProvider().hasChoices() == true) {
						super.setIcon(choicable);
					}
				}
				if (icon != null)	{
					super.setIcon(icon);
				}
				return this;
			}
		};
	}
	
	
	/**
	 * Shows the context menu on right mouse button release
	 */
	protected class TreeMouseListener implements MouseListener {
		private JPopupMenu popup = null;
		private Outliner owner  = null;

		public TreeMouseListener(Outliner owner) {
			this.owner = owner;
		}
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {
			TreePath path = null;
			NodeModelTreeNode node = null;
			// Show context menu on right button release
			if (SwingUtilities.isRightMouseButton(e)) {
				// On right-button release, the row under the pointer is selected, which also fires
				// the selection listener. A context menu built for its model is then shown at the
				// pointer if the provider returns one.
				path = owner.tree.getPathForLocation(e.getX(), e.getY());
				// A click outside any row does nothing.
				if (path == null) {return;}
				node = (NodeModelTreeNode) path.getLastPathComponent();
				owner.tree.setSelectionPath(owner.tree.getPathForLocation(e.getX(), e.getY()));
				ContextMenuProvider provider = new ContextMenuProvider(node.getModel(), Outliner.this.pane);
				JPopupMenu menu = provider.getPopupMenu();
				if (menu != null)	{
					menu.show(e.getComponent(),e.getX(), e.getY());
				}
			}
		}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	}
}
