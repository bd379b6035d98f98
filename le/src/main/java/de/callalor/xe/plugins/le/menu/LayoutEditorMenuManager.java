/*
 * Assembles the layout editor's menu bar from a file menu, an edit menu and a help menu. Each menu
 * is added to this manager and then populated.
 */
package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.Pane;
import de.callalor.xe.menu.MenuManager;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.Vector;

import javax.swing.JMenuBar;

public class LayoutEditorMenuManager extends MenuManager {	
	private LayoutEditor editor = null;
	
	public LayoutEditorMenuManager(Pane pane, LayoutEditor editor) {
		this.editor = editor;
		this.menus = new Vector();
		
		menuBar = new JMenuBar();
		
		context = pane;
		
		// Called last, so the editor, the menu list and the bar are all set before any menu is
		// built and added.
		initMenu();
	}
	
	protected void initMenu() {
		// Erstelle File Menu
		FileMenu fileMenu = new FileMenu(editor);
		this.add(fileMenu);
		
		fileMenu.populate();
		
		EditMenu editMenu = new EditMenu(editor);
		this.add(editMenu);
		
		editMenu.populate();
		
		// Of the three menus, only the edit menu is attached to the editor's command processor.
		editor.getCommandProcessor().attach(editMenu);
		
		HelpMenu helpMenu = new HelpMenu();
		this.add(helpMenu);
		
		helpMenu.populate();
		
	}

}
