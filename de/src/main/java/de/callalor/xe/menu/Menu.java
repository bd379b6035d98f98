package de.callalor.xe.menu;

import javax.swing.JMenu;

/**
 * Contract for a top-level menu. MenuManager calls setMenuManager when adding the menu and looks
 * menus up by getName.
 */
public interface Menu {
	/**
	 * Populates the menu
	 */
	abstract void populate();
	/**
	 * Returns the menus name for access purposes
	 * @return the menus name as a String
	 */
	abstract String getName();
	/**
	 * Returns the JMenu instance
	 * @return the JMenu
	 */
	abstract JMenu getRootMenu();
	/**
	 * Sets the menu manager for the menu.
	 * @param menuManager The menu manager
	 */
	abstract void setMenuManager(MenuManager menuManager);
	/**
	 * Returns the menu manager associated with the menu.
	 * @return The menu manager
	 */
	abstract MenuManager getMenuManager();
}
