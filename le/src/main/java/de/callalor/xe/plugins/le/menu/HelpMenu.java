/*
 * Builds a help menu whose title and single item label are read from the plugin's resource bundle.
 * The item gets the shared menu font and an action listener, and is added to the root menu only
 * when populate is called after construction.
 */
package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.menu.AbstractMenu;
import de.callalor.xe.ui.UserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

public class HelpMenu extends AbstractMenu {

	/**
	 * Loaded once when the class initialises; the item label and the menu title both read their
	 * text from it.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	public HelpMenu() {
		
	}
	
	public HelpMenu(String name) {
		super(name);
	}

	public void populate() {
		JMenuItem aboutItem = null;

		aboutItem = new JMenuItem(res.getString("about"));
		aboutItem.setFont(UserInterface.getInstance().getMenuFont());
		aboutItem.addActionListener(new HelpMenuActionListener());
		getRootMenu().add(aboutItem);
	}

	public String getName() {
		return res.getString("help");
	}

	class HelpMenuActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		}
	}
}
