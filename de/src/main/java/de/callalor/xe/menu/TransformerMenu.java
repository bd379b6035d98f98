/*
 * Builds the Transformer menu from the plugin manager's transformer plugins, wiring each item to a
 * NodeTransformerActionListener with the root API. A first pass puts each plugin that has a
 * category into a "Selected" submenu under its category submenu, which SubMenuManager creates and
 * attaches to the root menu. A second pass adds every plugin, categorised or not, to this menu's
 * own "Selected" submenu.
 */
package de.callalor.xe.menu;

import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.transformers.TransformerPlugin;
import de.callalor.xe.ui.UserInterface;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class TransformerMenu extends AbstractMenu {

	public static final String MENU_NAME = "Transformer";

	private JMenu docMenu = null;
	private JMenu nodeMenu = null;
	private SubMenuManager categories = null;

	public TransformerMenu() {
		super();

		categories = new SubMenuManager(this);
		docMenu = new JMenu("Document");
		nodeMenu = new JMenu("Selected");
	}


	/**
	 * Finds existing "Document" and "Selected" children by case-insensitive text and expects every
	 * child of the category to be a JMenu. "Selected" is created for the first plugin of a
	 * category and reused after that.
	 */
	private void populateCategorizedTransformer(TransformerPlugin plugin, JMenu category) {

		JMenu docMenu = null;
		JMenuItem menuItem = null;
		JMenu nodeMenu = null;

		Component[] menuComps = category.getMenuComponents();

		for (int j = 0 ; j < menuComps.length; j++) {
			JMenu m = (JMenu) menuComps[j];

			if (m.getText() != null && m.getText().equalsIgnoreCase("Document")) {
				docMenu = m;
			} else if (m.getText() != null && m.getText().equalsIgnoreCase("Selected")) {
				nodeMenu = m;
			}
		}
		if (nodeMenu == null) {
			nodeMenu = UserInterface.getInstance().getUIFactory().createMenu("Selected");
			category.add(nodeMenu);
		}

		menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(plugin.getTransformerMenuItem());
		menuItem.setFont(UserInterface.getInstance().getMenuFont());
		menuItem.addActionListener(new NodeTransformerActionListener(
						getMenuManager().getRootAPI(), plugin));
		nodeMenu.add(menuItem);
	}


	/**
	 *  Populate this menu.
	 */
	public void populate() {

		JMenuItem menuItem = null;
		boolean hasCat = false;


		Iterator it = DefaultPluginManager.getInstance().getTransformerPlugins();

		TransformerPlugin plugin = null;

		// first populate categories
		if (it.hasNext()) {
			while (it.hasNext()) {
				plugin = (TransformerPlugin) it.next();
				if (plugin.getCategory() != null) {
					hasCat = true;
					// getMenu creates the category submenu the first time a category name appears,
					// so plugins that share a category land in one submenu.
					populateCategorizedTransformer(plugin, categories.getMenu(plugin.getCategory()));
				}
			}
		}
		// The separator divides the category submenus from the menus added below, and is added
		// only when at least one plugin had a category.
		if (hasCat) {
			getRootMenu().addSeparator();
		}

		// then others
		add(docMenu);
		add(nodeMenu);


		// populate the node menu items
		it = DefaultPluginManager.getInstance().getTransformerPlugins();
		while (it.hasNext())
		{
			plugin = (TransformerPlugin) it.next();

			menuItem = UserInterface.getInstance().getUIFactory().createMenuItem(plugin.getTransformerMenuItem());
			menuItem.setFont(UserInterface.getInstance().getMenuFont());
			nodeMenu.add(menuItem);
			menuItem.addActionListener(new NodeTransformerActionListener(
							getMenuManager().getRootAPI(), plugin));

		}
	}

	/**
	 *  Name of this menu.
	 *
	 *@return    always "Transformer"
	 */
	public String getName() {
		return TransformerMenu.MENU_NAME;
	}
}
