/*
 * Provides the layout editor's Edit menu: undo, redo, reset-history and undo-all items that
 * delegate to the editor's CommandProcessor. All items start disabled. update, called as an
 * Observer, re-reads the processor's last undoable and redoable commands and its executed count,
 * then enables the items and shows the pending command's description. populate must be called to
 * place the items in the root menu supplied by AbstractMenu.
 */
package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.commands.Command;
import de.callalor.xe.menu.AbstractMenu;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.Observer;
import de.callalor.xe.plugins.le.ObserverableSubject;
import de.callalor.xe.plugins.le.command.CommandProcessor;
import de.callalor.xe.ui.UserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class EditMenu extends AbstractMenu implements Observer {

    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

    /**
     * Used both as the plain undo-all label and as the prefix of the counted label in update.
     */
    private final String RESET_HISTORY_EMPTY = res.getString("reset_commands");

    private final String UNDO_ALL = res.getString("undo_all");

    private JMenuItem undoMenu = null;

    private JMenuItem redoMenu = null;

    private JMenuItem emptyQueueMenu = null;

    private JMenuItem undoAllMenu = null;

    private LayoutEditor layoutEditor = null;

    /**
     * The items are created and wired here but are attached to the menu only by populate.
     */
    public EditMenu(final LayoutEditor layoutEditor) {
        this.layoutEditor = layoutEditor;

        undoMenu = new JMenuItem(res.getString("undo"));
        undoMenu.setFont(UserInterface.getInstance().getMenuFont());
        undoMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the field through EditMenu.this; the final parameter of the same name
                // holds the same editor.
                EditMenu.this.layoutEditor.getCommandProcessor().undo();
            }
        });
        // The final true makes the shortcut fire on key release rather than key press.
        undoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK, true));
        // Stays disabled until update finds an undoable command.
        undoMenu.setEnabled(false);

        redoMenu = new JMenuItem(res.getString("redo"));
        redoMenu.setFont(UserInterface.getInstance().getMenuFont());
        redoMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditMenu.this.layoutEditor.getCommandProcessor().redo();
            }
        });
        redoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK, true));
        redoMenu.setEnabled(false);

        emptyQueueMenu = new JMenuItem(RESET_HISTORY_EMPTY);
        emptyQueueMenu.setFont(UserInterface.getInstance().getMenuFont());
        emptyQueueMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears the processor's queues; on the next update the executed count is zero, so
                // undo-all and reset are disabled again.
                EditMenu.this.layoutEditor.getCommandProcessor().resetQueues();
            }
        });
        emptyQueueMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK, true));

        emptyQueueMenu.setEnabled(false);

        undoAllMenu = new JMenuItem(UNDO_ALL);
        undoAllMenu.setFont(UserInterface.getInstance().getMenuFont());
        undoAllMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CommandProcessor commandProcessor = EditMenu.this.layoutEditor.getCommandProcessor();
                // The count is read once before the loop because each undo changes it; e.g. 3
                // executed commands give exactly 3 undo calls.
                int c = commandProcessor.getExecutedCommandsCount();
                for (int i = 0; i < c; i++) {
                    commandProcessor.undo();
                }
            }
        });
        undoAllMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK, true));

        undoAllMenu.setEnabled(false);

    }

    /**
     * Adds all MenuItems to this Menu.
     */
    public void populate() {

        // The separator splits single-step undo and redo from the actions on the whole history.
        getRootMenu().add(this.undoMenu);
        getRootMenu().add(this.redoMenu);
        getRootMenu().addSeparator();
        getRootMenu().add(this.emptyQueueMenu);
        getRootMenu().add(this.undoAllMenu);

    }

    public String getName() {
        return res.getString("edit");
    }

    /**
     * The subject argument is not read; the state always comes from this editor's command
     * processor.
     */
    public void update(ObserverableSubject subject) {

        CommandProcessor commandProcessor = this.layoutEditor.getCommandProcessor();
        Command lastUC = commandProcessor.getLastUndoableCommand();
        Command lastRC = commandProcessor.getLastRedoableCommand();

        if (lastUC == null) {
            this.undoMenu.setEnabled(false);
            this.undoMenu.setText(res.getString("undo"));
        } else {
            this.undoMenu.setEnabled(true);
            // The label names the command that undo would reverse, e.g. the undo text, ": " and
            // that command's description.
            this.undoMenu.setText(res.getString("undo") + ": " + lastUC.getDescription());
        }

        if (lastRC == null) {
            this.redoMenu.setEnabled(false);
            this.redoMenu.setText(res.getString("redo"));
        } else {
            this.redoMenu.setEnabled(true);
            this.redoMenu.setText(res.getString("redo") + ": " + lastRC.getDescription());
        }

        // Reset and undo-all depend on the executed count, not on whether a last undoable command
        // exists.
        if (commandProcessor.getExecutedCommandsCount() == 0) {
            this.undoAllMenu.setText(UNDO_ALL);
            this.undoAllMenu.setEnabled(false);
            this.emptyQueueMenu.setEnabled(false);
        } else {
            // With 4 executed commands the label reads the undo-all text, " (4", the steps text
            // and ")"; the steps text follows the number with no added space.
            this.undoAllMenu.setText(UNDO_ALL + " (" + commandProcessor.getExecutedCommandsCount() + res.getString("steps_recorded") + ")");
            this.emptyQueueMenu.setEnabled(true);
            this.undoAllMenu.setEnabled(true);
        }
    }
}
