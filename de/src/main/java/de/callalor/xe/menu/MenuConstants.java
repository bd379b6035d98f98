/*
 * Holds localized top-level menu names, read once from a resource bundle when the class is
 * initialized. Menus return them from getName, and MenuManager looks menus up by them, so the
 * names change with the locale.
 */
package de.callalor.xe.menu;

import java.util.ResourceBundle;

public class MenuConstants {
	/**
	 * A missing bundle or key makes class initialization fail.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.menu.Menu");
	public static final String DOCUMENT = res.getString("document");
	public static final String SETUP    = res.getString("setup");
	public static final String FILE     = res.getString("file");
	public static final String EXTENSION= res.getString("extension");
	public static final String HELP     = res.getString("help");
	public static final String EDIT     = res.getString("edit");
	public static final String TOOL     = res.getString("tool");
	public static final String XML      = res.getString("xml");
}
