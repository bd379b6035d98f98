/*
 * Provides the Edit menu: undo and redo items backed by the CommandProcessor, followed by the
 * context-menu entries for the current model. setModel clears the menu and calls populate, which
 * adds undo and redo, refreshes their state through update and then copies the
 * ContextMenuProvider's popup items in. The undo and redo listeners run the processor and then
 * clear every provider bundle held by the root API's option provider.
 */
package de.callalor.xe.menu;

import de.callalor.xe.commands.Command;
import de.callalor.xe.commands.CommandProcessor;
import de.callalor.xe.data.Model;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

public class EditMenu extends AbstractMenu {

	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.menu.EditMenu");

	public static final String MENU_NAME = MenuConstants.EDIT;
	
	private CommandProcessor commandProcessor = null;
	
	/**
	 * Created once per instance and re-added on every populate, so their listeners and
	 * accelerators are attached only once in the constructor.
	 */
	private JMenuItem undoMenu =  UserInterface.getInstance().getUIFactory().createMenuItem(res.getString("undo"));
	private JMenuItem redoMenu =  UserInterface.getInstance().getUIFactory().createMenuItem(res.getString("redo"));
	
	/**
	 * @param commandProcessor
	 */
	public EditMenu( CommandProcessor commandProcessor) {
		
		super();
		
		undoMenu.setFont(UserInterface.getInstance().getMenuFont());
		redoMenu.setFont(UserInterface.getInstance().getMenuFont());
		undoMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/undo_edit.gif")));
		redoMenu.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/redo_edit.gif")));
		this.commandProcessor = commandProcessor;
		// After undo or redo the document may differ from what any stored provider bundle was
		// built for, so all bundles are discarded.
		undoMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EditMenu.this.commandProcessor.undo();
				getMenuManager().getRootAPI().getNodeModelOptionProvider().deleteAll();
			}
		});
		// The true flag binds the shortcut to key release; Ctrl+Z undoes and Ctrl+Y redoes.
		undoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,InputEvent.CTRL_MASK ,true ));
		redoMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EditMenu.this.commandProcessor.redo();
				getMenuManager().getRootAPI().getNodeModelOptionProvider().deleteAll();
			}
		});
		redoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,InputEvent.CTRL_MASK ,true ));
	}

	public void populate() {
		add(undoMenu);
		add(redoMenu);
		// Each item is enabled and labelled after its own stack.
		update();
		// With no model only undo and redo are shown; otherwise the popup's top-level entries
		// follow a separator.
		if ( getModel() != null) {
			getRootMenu().addSeparator();
			ContextMenuProvider cmp = new ContextMenuProvider(getModel(), getMenuManager().getRootAPI());
			MenuElement[] seqEle = cmp.getPopupMenu().getSubElements();
			for ( int ii=0; ii< seqEle.length; ii++) {
				// Adding a Swing component to the root menu takes it out of the popup; the loop
				// walks an array taken beforehand, so the moves do not disturb it.
				getRootMenu().add(seqEle[ii].getComponent());
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.callalor.xe.menu.AbstractMenu#removeAll()
	 */
	public void removeAll() {
		getRootMenu().removeAll();
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.menu.AbstractMenu#setModel(de.callalor.xe.data.Model)
	 */
	public void setModel(Model model) {
		super.setModel(model);
		// Clears and rebuilds so entries from the previous model do not remain.
		removeAll();
		populate();
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.menu.AbstractMenu#getName()
	 */
	public String getName() {
		return MENU_NAME;
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.menu.AbstractMenu#update()
	 */
	public void update() {
		// Each item is disabled with its bare label when its stack is empty, otherwise enabled and
		// labelled with the command's description.
		Command command = commandProcessor.getLastUndoableCommand();
		Command lrc = commandProcessor.getLastRedoableCommand();
		if ( command == null) {
			undoMenu.setEnabled(false);
			undoMenu.setText(res.getString("undo"));
		}
		else {
			undoMenu.setEnabled(true);
			undoMenu.setText(res.getString("undo") + ": " + command.getDescription());
		}
		if ( lrc == null) {
			redoMenu.setEnabled(false);
			redoMenu.setText(res.getString("redo"));
		}
		else {
			redoMenu.setEnabled(true);
			redoMenu.setText(res.getString("redo") + ": " + lrc.getDescription());
		}
	}
}
