/*
 * Builds the extensions menu from the plugin manager's extension plugins, leaving out every plugin
 * that declares a top-level menu item. populate walks the plugin list twice. The first pass puts
 * categorized plugins into submenus fetched from categorieManager by category name. The second
 * pass adds uncategorized plugins directly to this menu, so they come after whatever the first
 * pass added. Each item gets an ExtensionActionListener built from getMenuManager().getRootAPI(),
 * so a menu manager must be set before populate runs.
 */
package de.callalor.xe.menu;

import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.extensions.ExtensionPlugin;
import de.callalor.xe.ui.UserInterface;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ExtensionMenu extends AbstractMenu {
	
	/**
	 * Created in both constructors with this menu as owner; it supplies the submenu for each
	 * plugin category.
	 */
	private SubMenuManager categorieManager=null;

	public ExtensionMenu() {
		super();
		categorieManager= new SubMenuManager(this);
	}
    public ExtensionMenu(String name) {	
		 super(name);
		categorieManager= new SubMenuManager(this);
	}
	/**
	 * Stops at the first plugin with a non-null top-level menu item and returns true; an empty
	 * plugin list gives false.
	 */
	protected boolean hasCustomExtension() {
		boolean result = false;
		Iterator e = DefaultPluginManager.getInstance().getExtensionPlugins();
		while (e.hasNext()) {
			ExtensionPlugin extension = (ExtensionPlugin)e.next();
			if (extension.getTopLevelMenuItem()!=null) {
				result = true;
				break;
			}
		}
		return result;	
	}
	public void populate() {
		Iterator it = DefaultPluginManager.getInstance().getExtensionPlugins();
		boolean hasCategorized=false;
		boolean hasUncategorized=false;
		JMenuItem mitem = null;
		JMenu menu=null;
		
		// categorized extensions go into their sub menus
		while (it.hasNext()) {
			ExtensionPlugin extension = (ExtensionPlugin)it.next();
			// Plugins with a top-level menu item are skipped here, because MenuManager builds
			// separate menus for them.
			if (shouldInsert(extension)) {
				if (extension.getCategory()!=null){
					hasCategorized=true;
					mitem = UserInterface.getInstance().getUIFactory().createMenuItem(extension.getMenuItem());
					mitem.setFont(UserInterface.getInstance().getMenuFont());
					mitem.addActionListener(new ExtensionActionListener(getMenuManager().getRootAPI(),extension));
					menu = categorieManager.getMenu(extension.getCategory());
					menu.add(mitem);
				}
			}
		}

		int itemCount=categorieManager.getRootMenu().getComponentCount();
		// uncategorized extensions go directly into this menu
		it = DefaultPluginManager.getInstance().getExtensionPlugins();
		while (it.hasNext()) {
			ExtensionPlugin extension = (ExtensionPlugin)it.next();
			if (shouldInsert(extension)) {
				if (extension.getCategory()==null){
					hasUncategorized=true;
					mitem = UserInterface.getInstance().getUIFactory().createMenuItem(extension.getMenuItem());
					mitem.setFont(UserInterface.getInstance().getMenuFont());
					mitem.addActionListener(new ExtensionActionListener(getMenuManager().getRootAPI(), extension));
					add(mitem);
				}
			}
		}
	}
	/**
	 * If there is a TopLevelMenu-Extension, we do not build the 
	 * Tools menu with these Extensions
	 * @param extension the extension to check
	 * @return true, if the extension has no top level menu item
	 */
	protected boolean shouldInsert(ExtensionPlugin extension) {
		if (extension.getTopLevelMenuItem()==null) {
			return true;
		}
		return false;
	}

	/**
	 * MenuManager.getMenu(String) finds this menu by comparing against this localized name.
	 */
	public String getName() {
		return MenuConstants.EXTENSION;
	}
}
