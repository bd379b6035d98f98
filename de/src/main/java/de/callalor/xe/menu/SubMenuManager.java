/*
 * Lazily builds named submenus: each is created by the UI factory with the menu font, cached by
 * name and attached to the root menu's JMenu.
 */
package de.callalor.xe.menu;

import de.callalor.xe.ui.UserInterface;

import java.util.HashMap;

import javax.swing.JMenu;

public class SubMenuManager {

	private HashMap subMenus = new HashMap();
	private Menu rootMenu = null;

	public SubMenuManager(Menu rootMenu) {
		this.rootMenu = rootMenu;
	}

	public JMenu getMenu(String menuName)
	{
		JMenu menu = null;
		menu = (JMenu)subMenus.get(menuName);
		if (menu == null)
			menu = addMenu(menuName);
		return menu;
	}

	/**
	 * Calling this for a name that already exists adds a second menu to the root and replaces the
	 * cached one.
	 */
	public JMenu addMenu(String menuName)
	{
		JMenu menu = UserInterface.getInstance().getUIFactory().createMenu(menuName);
		menu.setFont(UserInterface.getInstance().getMenuFont());
		subMenus.put(menuName, menu);

		// all Submenus are attached to the underlying menu !
		getRootMenu().add(menu);

		return menu;
	}

	public JMenu getRootMenu()
	{
		return rootMenu.getRootMenu();
	}
}
