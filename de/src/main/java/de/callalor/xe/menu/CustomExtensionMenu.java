/*
 * Extension menu named by its constructor argument; it accepts only plugins whose top-level menu
 * item equals that name and rejects plugins with no top-level item.
 */
package de.callalor.xe.menu;

import de.callalor.xe.plugins.extensions.ExtensionPlugin;

public class CustomExtensionMenu extends ExtensionMenu{

	private String menuName = null;

	public CustomExtensionMenu(String menuName) {
		super(menuName);
		this.menuName = menuName;
	}
	
	protected boolean shouldInsert(ExtensionPlugin ep) {
		if ( ep.getTopLevelMenuItem() != null) {
			if ( ep.getTopLevelMenuItem().equals( getName()))
				return true;
			return false;
		}
		else
			return false;
	}
	
	public String getName() {
		return menuName;
	}
}
