/*
 * Builds the right-click popup menu for one model node by visiting it: the constructor creates an
 * OCSPopupMenu and calls target.accept(this), which dispatches to visitAttributeModel or
 * visitNodeModel. Those visits fill the shared menu field with insert, move, alternate-choice,
 * remove, transformer and refresh entries, using the RootAPI's provider bundle to decide which
 * entries apply. Insert and choice items get their own listeners, which carry prepared commands.
 * Remove, refresh and move items route back to actionPerformed, which matches on the item text and
 * runs a command against the stored target. OCSPopupMenu shifts the popup on screen so it stays
 * fully visible.
 */
package de.callalor.xe.menu;

import de.callalor.xe.RootAPI;
import de.callalor.xe.commands.AppendAttributeCmd;
import de.callalor.xe.commands.AppendElementCmd;
import de.callalor.xe.commands.InsertElementCmd;
import de.callalor.xe.commands.MoveDownElementCmd;
import de.callalor.xe.commands.MoveUpElementCmd;
import de.callalor.xe.commands.RemoveNodeModelCmd;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.NodeModelVisitor;
import de.callalor.xe.data.ProviderBundle;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.transformers.TransformerPlugin;
import de.callalor.xe.schema.NodeMap;
import de.callalor.xe.schema.tools.ChoiceToken;
import de.callalor.xe.schema.tools.ElementOptionProvider;
import de.callalor.xe.schema.tools.ElementUtility;
import de.callalor.xe.schema.tools.InsertEntry;
import de.callalor.xe.schema.tools.InsertableElementsProvider;
import de.callalor.xe.schema.tools.InsertableElementsTestFilter;
import de.callalor.xe.schema.tools.MultiplicityGrabber;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A wrapper menu embedding a JPopupMenu. 
 * This class acts as a visitor for the model tree. After the menu has been initialized, it can be accessed using the getPopupMenu() method
 */
public class ContextMenuProvider  implements NodeModelVisitor, ActionListener{

	/**
	 * Loaded once when the class initialises; every label below is read from it, so a missing
	 * bundle or key fails the class or the instance before any menu is built.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.menu.ContextMenuProvider");
	/**
	 * These labels are both item texts and the keys actionPerformed compares against, so an item
	 * routed to this listener must carry exactly one of them (or start with REMOVE).
	 */
	private final String INSERT_ELEM = res.getString("insert.element");
	private final String INSERT_ATT = res.getString("insert.attribute");
	private final String REMOVE = res.getString("remove");
	private final String REFRESH = res.getString("refresh");
	private final String MOVEUP = res.getString("move.element.up");
	private final String MOVEDOWN = res.getString("move.element.down");
	private final String CHOOSEALTERNATE = res.getString("choose.alternate");
	
	
	/**
	 * Shared by all visit and handle methods: context runs commands, menu collects the entries,
	 * target is what the remove, refresh and move handlers act on.
	 */
	private RootAPI context = null;
	private OCSPopupMenu menu = null;
	private Model target = null;
	
	/**
	 * Builds the popup menu for the given model.
	 * @param target the model the menu is built for
	 * @param context the root API used to execute the menu actions
	 */
	public ContextMenuProvider(Model target, RootAPI context) {
		super();
		this.context = context;
		this.target = target;
		// The menu must exist before accept is called, because the visit methods add their entries
		// straight into it.
		menu = new OCSPopupMenu(this);
		menu.setFont(UserInterface.getInstance().getMenuFont());
		this.context = context;
		this.target = target;
		// Double dispatch: the model calls back the visit method for its own type, which fills the
		// menu.
		target.accept(this);
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.data.NodeModelVisitor#visitAttributeModel(de.callalor.xe.data.xml.AttributeModel)
	 */
	public void visitAttributeModel(AttributeModel model) {
		JMenuItem menuItem = null;
		
		//Schema sanity check
		if ( model.getDocument().getSchema() == null) {
			menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(res.getString("error.schema"));
			menuItem.setFont(UserInterface.getInstance().getMenuFont());
			menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
			menu.add(menuItem);
			menu.addSeparator();
		}
		else {
			//remove
			if ( ElementUtility.isAttributeDeletable(model))  {
				menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(REMOVE + " " + model.getLocalName());
				menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/delete_edit.gif")));
				menuItem.setFont(UserInterface.getInstance().getMenuFont());
				menuItem.addActionListener(this);
				menu.add(menuItem);
				menu.addSeparator();
			}
		}
		
		//try to find a transformer
		Iterator transIter = DefaultPluginManager.getInstance().getTransformerPlugins();
		Vector v = new Vector(1);
		while ( transIter.hasNext()) {
			TransformerPlugin transformer = (TransformerPlugin)transIter.next();
			if ( transformer.isValid(model)) {
				v.addElement(transformer);
			}
		}
		createTransformerMenu(model, v);

		//Refresh
		menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(REFRESH);
		menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
		menuItem.setFont(UserInterface.getInstance().getMenuFont());
		menuItem.addActionListener(this);
		menu.add(menuItem);	
	}
		
	/* (non-Javadoc)
	 * @see de.callalor.xe.data.NodeModelVisitor#visitNodeModel(de.callalor.xe.data.xml.NodeModel)
	 */
	public void visitNodeModel(NodeModel model) {
		JMenuItem menuItem = null;
		JMenu insertMenu = null;
		boolean menuOptionInserted = false;
		Element modelElement = (Element)model.getNode();
		int index = 0;
		int itemCount = 0;
		JMenu innerMenu = null;
		
		// The bundle supplies both the insertable children and the option provider that drives the
		// filter, choice, delete and before/after checks below.
		ProviderBundle bundle = context.getNodeModelOptionProvider().getProviderBundle(model);
		ElementOptionProvider elementOptionProvider = bundle.getElementOptionProvider();
		
		//Namespace sanity check
		if ( model.getNamepaceURI() == null ) 
			System.out.println("ContextMenuProvider.visitNodeModel()->Warning: Node has no namespaceURI and can't be linked to a schema");

		//Schema sanity check
		if ( model.getDocument().getSchema() == null) {
			menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(res.getString("error.schema"));
			menuItem.setFont(UserInterface.getInstance().getMenuFont());
			menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
			menu.add(menuItem);
			menu.addSeparator();
		}
		else {
			// insert element
			InsertableElementsProvider insertElementsProvider = bundle.getInsertableProvider();
			Iterator elements = insertElementsProvider.getInsertableElements().iterator();
			
			// Requires at least one candidate and a non-null DOM element; each candidate must
			// still pass the filter before an item is added.
			if ( elements.hasNext() && (modelElement != null))  {
				insertMenu = UserInterface.getInstance().getUIFactory().createMenu(INSERT_ELEM);
				insertMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/plus-blue.gif")));
				insertMenu.setFont(UserInterface.getInstance().getMenuFont());

				InsertEntry entry = null;
				while ( elements.hasNext()) {
					entry = (InsertEntry) elements.next();
					if ( InsertableElementsTestFilter.testElement(model,entry,elementOptionProvider, true)) {
						menuOptionInserted = true;
						menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(entry.getLocalname());
						menuItem.setFont(UserInterface.getInstance().getMenuFont());
						menuItem.addActionListener(new InsertActionListener(context, model, new AppendElementCmd(model, entry.getLocalname())));
						insertMenu.add(menuItem);
					}
				}
				// If the filter rejected every candidate the submenu is dropped and insertMenu is
				// reset to null, so the before/after step below knows to create its own submenu.
				if  ( insertMenu.getItemCount() != 0) {
					menu.add(insertMenu);
					// Remembered so the before/after step can tell whether element entries follow
					// and a separator is needed between them.
					itemCount = insertMenu.getItemCount();
				}
				else {
					insertMenu = null;
				}
			}

			// insert attributes
			elements = insertElementsProvider.getInsertableAttributes().iterator();
			if ( elements.hasNext() && (modelElement != null) ) {
				String name = null;
				innerMenu = UserInterface.getInstance().getUIFactory().createMenu(INSERT_ATT);
				innerMenu.setFont(UserInterface.getInstance().getMenuFont());
				innerMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/plus-blue.gif")));
				while ( elements.hasNext()) {
					name = (String) elements.next();
					menuOptionInserted = true;
					menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(name);
					menuItem.setFont(UserInterface.getInstance().getMenuFont());
					menuItem.addActionListener(new InsertActionListener(context, model, new AppendAttributeCmd(model, name) ));
					innerMenu.add(menuItem);
				}
				if  ( innerMenu.getItemCount() != 0) {
					menu.add(innerMenu);
				}
			}
			// A separator follows the insert section only when an element or attribute item was
			// actually added.
			if ( menuOptionInserted == true)
				menu.addSeparator();
		}
		
		// Position after the insert section; the alternate submenu is inserted here, so it ends up
		// above the move submenu that createMoveMenu appends next. Example: insert submenu plus
		// separator gives 2, move submenu lands at 2 and 3, then the choice submenu and its
		// separator take 2 and 3 and push the move entries to 4 and 5.
		index = menu.getComponentCount();
		//create move menu
		createMoveMenu(model);

		//create alternate menu
		if ( elementOptionProvider.hasChoices()) {
			createAlternateMenu(elementOptionProvider, model, index);
		}

		//remove
		if ( model.getParent() != null && elementOptionProvider.isDeletable())  {
			menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(REMOVE + " " + model.getLocalName());
			menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/delete_edit.gif")));
			menuItem.setFont(UserInterface.getInstance().getMenuFont());
			menuItem.addActionListener(this);
			menu.add(menuItem);
			menu.addSeparator();
		}
		
		//insert before/after
		if ( model.getParent() != null ) {
			boolean beforeInserted = false;
			existsTest : {
				// Checks whether another element with this name may be placed at the model's own
				// index in the parent (before) and at the next index (after).
				index = NodeUtility.getIndex(model.getParent(), model);
				InsertEntry newEntry = new InsertEntry (model.getLocalName(), index);
				if ( InsertableElementsTestFilter.testElement (model.getParent(), newEntry, elementOptionProvider, false)) {
								
					beforeInserted = true;
					menuItem = UserInterface.getInstance().getUIFactory().createMenuItem( res.getString("insert.element.before"));
					// This item also reaches actionPerformed, but its text matches none of the
					// labels tested there, so only the InsertActionListener acts.
					menuItem.addActionListener(this);
					menuItem.setFont(UserInterface.getInstance().getMenuFont());
					menuItem.addActionListener(new InsertActionListener( context, model, new InsertElementCmd(model.getParent(), model.getLocalName(), index)));
					if ( insertMenu != null) {
						// Before-entries go to the top of an existing insert submenu; otherwise a
						// new submenu is created and placed at the very top of the popup with a
						// separator below it.
						insertMenu.add(menuItem, 0);
					}
					else {
						insertMenu = UserInterface.getInstance().getUIFactory().createMenu(INSERT_ELEM);
						insertMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/plus-blue.gif")));
						insertMenu.setFont(UserInterface.getInstance().getMenuFont());
						insertMenu.add( menuItem);
						menu.add(insertMenu, 0);
						menu.add(new JSeparator(),1);
					}
				}
 
				// One past the model's index: inserting there places the new sibling directly
				// after the model.
				index = NodeUtility.getIndex(model.getParent(), model) + 1;
				newEntry = new InsertEntry (model.getLocalName(), index);
				if ( InsertableElementsTestFilter.testElement (model.getParent(), newEntry, elementOptionProvider, false)){
					menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(res.getString("insert.element.after"));
					menuItem.addActionListener(this);
					menuItem.setFont(UserInterface.getInstance().getMenuFont());
					menuItem.addActionListener( new InsertActionListener( context, model, new InsertElementCmd(model.getParent(), model.getLocalName(), index)));
					if ( insertMenu != null) {
						// Keeps before/after first in the submenu and, when element entries exist,
						// separates them. Example: an insert submenu holding a, b, c becomes
						// before, after, separator, a, b, c; without a before entry it becomes
						// after, separator, a, b, c.
						if ( beforeInserted == true)  {
							insertMenu.add(menuItem,1);
							if ( itemCount > 0)
								insertMenu.add(new JSeparator(),2);
						}
						else {
							insertMenu.add(menuItem,0);
							if ( itemCount > 0)
								insertMenu.add(new JSeparator(),1);
						}
					}
					else {
						insertMenu = UserInterface.getInstance().getUIFactory().createMenu(INSERT_ELEM);
						insertMenu.setFont(UserInterface.getInstance().getMenuFont());
						insertMenu.add(menuItem);
						menu.add(insertMenu, 0);
						menu.add(new JSeparator(),1);
					}
				}
			}
		}

		//Transformer
		createTransformerMenu(model, bundle.getPlugins());
	
		//Refresh
		menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(REFRESH);
		menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
		menuItem.setFont(UserInterface.getInstance().getMenuFont());
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
	}
	
	/**
	 * Inserts a submenu with one entry per choice of the option provider.
	 * @param optionProvider provider of the available choices
	 * @param nm the model the choices apply to
	 * @param index position of the submenu in the popup menu
	 */
	private void createAlternateMenu(ElementOptionProvider optionProvider, NodeModel nm, int index) {
		// Each ChoiceToken becomes one item whose label joins its element names with commas, e.g.
		// a token with names a and b gives "a,b".
		String choiceString = null;
		JMenu choiceMenu = UserInterface.getInstance().getUIFactory().createMenu(CHOOSEALTERNATE);
		choiceMenu.setFont(UserInterface.getInstance().getMenuFont());
		choiceMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/choice_wide.png")));
		
		choiceString = "";
		Iterator choiceIter = optionProvider.getChoices();
		while(choiceIter.hasNext()) {
			ChoiceToken token = (ChoiceToken) choiceIter.next();
			Iterator localNames = token.getElements();
			while ( localNames.hasNext()) {
				String name = (String)localNames.next();
				choiceString = choiceString + name;
				if ( localNames.hasNext()) choiceString = choiceString + "," ;
			}
			JMenuItem menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(choiceString);
			menuItem.addActionListener(new ChoiceActionListener(nm, token, context));
			menuItem.setFont(UserInterface.getInstance().getMenuFont());
			choiceMenu.add(menuItem);
			// Reset so the next token's label does not accumulate the previous names.
			choiceString = "";
		}	
		// Inserted at the given position rather than appended, with its separator directly after
		// it.
		menu.add(choiceMenu, index);
		menu.add(new JSeparator(),index+1);
	}
	
	/**
	 * Inserts a submenu with one entry per distinct choice element other than the model itself.
	 * @param grabber provider of the choice elements
	 * @param nm the model the choices apply to
	 * @param index position of the submenu in the popup menu
	 */
	private void createAlternateMenu(MultiplicityGrabber grabber, NodeModel nm, int index) {
		
		// Guards against listing the same local name twice when several choice entries map to it.
		Vector alreadyAdded = new Vector();
		String choiceString = null;
		JMenu choiceMenu = UserInterface.getInstance().getUIFactory().createMenu(res.getString("move.element.down"));
		choiceMenu.setFont(UserInterface.getInstance().getMenuFont());
		choiceMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));

		System.out.println("ContextMenuProvider.createAlternateMenu->" + grabber.getChoiceElements());
		Iterator choiceIter = grabber.getChoiceElements();
		while(choiceIter.hasNext()) {
			String name = NodeMap.getLocalnameFromHash(choiceIter.next().toString());
			// The model's own name is skipped, so only other elements are offered.
			if ( !name.equals(nm.getLocalName()) && !alreadyAdded.contains(name))  {
				JMenuItem menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(name);
				menuItem.addActionListener(new ChoiceActionListener(nm,grabber, context));
				menuItem.setFont(UserInterface.getInstance().getMenuFont());
				choiceMenu.add(menuItem);
				alreadyAdded.add(name);
			}
		}
		menu.add(choiceMenu, index);
		menu.add(new JSeparator(),index+1);
	}
	
	/**
	 * Adds a move submenu only when the model occurs more than once among its siblings per
	 * NodeUtility.getOccurence.
	 */
	private void createMoveMenu(NodeModel model){
		JMenu moveMenu = null;
		JMenuItem menuItem = null;

		if ( NodeUtility.getOccurence(model) > 1) {
			int first = NodeUtility.getFirstIndex(model);
			int last =  NodeUtility.getLastIndex(model);
			int modelIndex = NodeUtility.getIndex(model.getParent(), model);

			moveMenu = UserInterface.getInstance().getUIFactory().createMenu( res.getString("move.element"));
			moveMenu.setFont(UserInterface.getInstance().getMenuFont());
			moveMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/move_edit.gif")));
			// Up is offered only above first and down only below last; for first 2, last 5 and
			// model index 2 only down appears, for index 5 only up.
			if ( modelIndex > first) {
				menuItem = UserInterface.getInstance().getUIFactory().createMenuItem( res.getString("move.element.up"));
				menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/TriangleUp.gif")));
				menuItem.addActionListener(this);
				menuItem.setFont(UserInterface.getInstance().getMenuFont());
				moveMenu.add(menuItem);
			}
			if ( modelIndex < last) {
				menuItem = UserInterface.getInstance().getUIFactory().createMenuItem( res.getString("move.element.down"));
				menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/TriangleDown.gif")));
				menuItem.addActionListener(this);
				menuItem.setFont(UserInterface.getInstance().getMenuFont());
				moveMenu.add(menuItem);
			}
			menu.add(moveMenu);
			menu.addSeparator();
		}
	}
	
	/**
	 * Appends one item per plugin, each with a listener bound to that plugin, and closes the group
	 * with a separator only if at least one item was added.
	 */
	private void createTransformerMenu(NodeModel nm, Vector transformers) {
		TransformerPlugin plugin = null;
		JMenuItem menuItem = null;
		boolean addSep = false;
		
		if ( transformers != null) {
			Iterator transIter = transformers.iterator();
			while ( transIter.hasNext()) {
				plugin = (TransformerPlugin) transIter.next();
				menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(plugin.getTransformerMenuItem());
				menuItem.setFont(UserInterface.getInstance().getMenuFont());
				menuItem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
				menuItem.addActionListener(new NodeTransformerActionListener(context, plugin));
				menu.add(menuItem);
				addSep = true;
			}
		}
		if (addSep) {
		menu.addSeparator();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		// Dispatches by the clicked item's text; REMOVE is matched as a prefix because remove
		// items append the local name. Items with any other text do nothing here.
		JMenuItem source = (JMenuItem) ae.getSource();
		if ( source.getText().startsWith(REMOVE))
			handleRemoveNode();
		else if (source.getText().equals(REFRESH) ) 
			handleRefreshNode();
		else if (source.getText().equals(MOVEUP)) 
			handleMoveUpNode();
		else if (source.getText().equals(MOVEDOWN)) 
			handleMoveDownNode();
	}

	/**
	 * Assumes target is a NodeModel; the parent is selected and its provider bundle discarded
	 * before the removal runs, so the selection and options do not refer to the removed node.
	 */
	protected void handleRemoveNode() {
		NodeModel nm = (NodeModel) target;
		NodeModel parent = nm.getParent();
		RemoveNodeModelCmd rndc = new RemoveNodeModelCmd( nm);
		context.getSelectionManager().select(parent);
		context.getNodeModelOptionProvider().deleteProviderBundle(parent);
		context.execute(rndc);
	 }
	
	protected void handleRefreshNode() {
		context.refresh(target);
	}
	
	/**
	 * @return the menu object wrapped by this object
	 */
	public JPopupMenu getPopupMenu() {
		return menu;
	}

	/**
	 * Reachable only from the move submenu, which exists only for node models, so the cast holds
	 * for items built here.
	 */
	protected void handleMoveUpNode() {
		context.execute(new MoveUpElementCmd((NodeModel)target,context.getCommandProcessor()));
	}
	
	protected void handleMoveDownNode() {
		context.execute(new MoveDownElementCmd((NodeModel)target,context.getCommandProcessor()));
	}

	/**
	 * Popup that repositions itself so its preferred size fits on the screen before showing.
	 */
	static class OCSPopupMenu extends JPopupMenu {
	
		static final int TASKBAR_SIZE = 35;
		
		private final ContextMenuProvider contextMenuProvider;
		
		OCSPopupMenu(ContextMenuProvider contextMenuProvider) {
			super();
			this.contextMenuProvider = contextMenuProvider;

		}

		/**
		 * The requested position is relative to the invoker; it is clamped in screen coordinates
		 * and converted back before the popup is shown.
		 */
		public void show(Component invoker, int pixelFromLeft, int pixelFromTop) {
			Point point = new Point(pixelFromLeft, pixelFromTop);
			convert(point,invoker);

			super.show(invoker, point.x, point.y);
		}
		
		private void convert(Point point, Component source) {

			// Clamping needs screen coordinates because it compares against the full screen size.
			SwingUtilities.convertPointToScreen(point,source);

			Dimension menuPref = getPreferredSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			// Example: screen 1280 by 1024, menu 200 by 300, click at screen point (1200, 900): x
			// becomes 1080 and, since 1200 exceeds 1024 minus TASKBAR_SIZE, y becomes 1024 minus
			// 300 minus TASKBAR_SIZE, i.e. 689.
			if ((point.x + menuPref.width) > screenSize.width)
				point.x = screenSize.width - menuPref.width;

			if ((point.y + menuPref.height) > (screenSize.height - TASKBAR_SIZE))
				point.y = screenSize.height - menuPref.height - TASKBAR_SIZE;

			SwingUtilities.convertPointFromScreen(point,source);
		}
	}
}
