/*
 * Replaces a node with an alternative choice of elements when a menu action fires. After the user
 * confirms, it builds one undoable macro command that removes the current node and inserts each
 * element named by the choice token at the node's former position, then runs the command through
 * the context. The listener acts only when it was built with the ChoiceToken constructor; with the
 * other constructor the token field stays null.
 */
package de.callalor.xe.menu;

import de.callalor.xe.RootAPI;
import de.callalor.xe.commands.InsertElementCmd;
import de.callalor.xe.commands.MacroCommand;
import de.callalor.xe.commands.RemoveNodeModelCmd;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.schema.tools.ChoiceToken;
import de.callalor.xe.schema.tools.MultiplicityGrabber;
import de.callalor.xe.ui.SwingUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class ChoiceActionListener implements ActionListener {
    private NodeModel currentNode = null;
    private MultiplicityGrabber grabber = null;
    private RootAPI context = null;
    private ChoiceToken token = null;

    /**
     * Supplies the "confirm" title and "delete.all" message for the dialog; a missing bundle makes
     * loading this class fail.
     */
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.menu.ChoiceActionListener");

    public ChoiceActionListener(NodeModel currentNode,
                                MultiplicityGrabber grabber,
                                RootAPI context) {
        this.currentNode = currentNode;
        this.grabber = grabber;
        this.context = context;
    }

    public ChoiceActionListener(NodeModel currentNode,
                                ChoiceToken token,
                                RootAPI context) {
        this.currentNode = currentNode;
        this.token = token;
        this.context = context;
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        if (this.token != null) {

            int option = SwingUtility.showYesNoDialog(context.getRootFrame(),
                                                      res.getString("confirm"),
                                                      res.getString("delete.all"));
            if(option == JOptionPane.NO_OPTION) return;
            // Only YES_OPTION changes the document; any other answer returns without edits.
            if(option == JOptionPane.YES_OPTION) {

                MacroCommand macroCommand = new MacroCommand();
                macroCommand.setUndoable(true);

                // The index is read before any command runs, so it is the slot the removed node
                // leaves free.
                int indexOfCurr = NodeUtility.getIndex(currentNode.getParent(),
                        currentNode);

                // delete first
                // delete possible editor providers
                context.getNodeModelOptionProvider().deleteProviderBundle(
                        currentNode.getParent());
                // The removal is added first, so the macro frees the slot before the inserts fill
                // it.
                macroCommand.add(new RemoveNodeModelCmd(currentNode));

                // insert new elements
                Iterator iter = this.token.getElements();
                String newElements = "";
                while (iter.hasNext()) {
                    String elementName = (String) iter.next();
                    // Post-increment keeps the token's order: with the node at index 2 and
                    // elements A then B, A goes to index 2 and B to index 3.
                    macroCommand.add(new InsertElementCmd(currentNode.getParent(),
                            elementName,
                            indexOfCurr++));

                    // Builds a comma-separated list for the description, e.g. "A, B"; no separator
                    // follows the last element.
                    newElements += elementName;
                    if (iter.hasNext())
                        newElements += ", ";
                }

                // execute commands
                macroCommand.setDescription("Choose Elements[" +
                                     newElements + "] as alternate to " +
                                     currentNode.getLocalName());

                // Runs the removal and all inserts as one command that is marked undoable.
                context.execute(macroCommand);
            }

        }
    }
}
