package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;

import java.util.ResourceBundle;

/**
 * Removes one element from its Decoration. Undo puts it back at its former position.
 */
public class DeleteLayoutElementCmd extends AbstractCommand {

    static ResourceBundle res = ResourceBundle.getBundle(
                                    "properties.de.callalor.xe.plugins.le.le");

    /**
     * Der Editor.
     */
    protected LayoutEditor editor = null;

    /**
     * Der Container für das zu löschende LayoutElement.
     */
    protected Decoration container = null;

    /**
     * Das zu löschende LayoutElement.
     */
    protected LayoutElement toDelete = null;

    /**
     * Indiziert Position von toDelete beim Löschen.
     */
    protected int index = 0;

    /**
     * Konstruktor.
     *
     * @param newContainer
     * @param newToDelete
     * @param newEditor
     */
    public DeleteLayoutElementCmd(Decoration   newContainer,
                                  LayoutElement newToDelete,
                                  LayoutEditor newEditor) {
        container = newContainer;
        toDelete = newToDelete;
        editor = newEditor;
    }

    /**
     * Führt die Löschung des Layout Elements durch.
     */
    public void execute() {
        // The index has to be read before removal, because the element can no longer be found in
        // the container afterwards. Undo reinserts at this position.
        index = (container).indexForElement(toDelete);
        container.remove(toDelete);
        // Execute detaches the element from its parent, while undo only reinserts it into the
        // container.
        toDelete.setParent(null);
        updateGlyphs();
        editor.notifyObservers();
    }

    /**
     * Beschreibung der Aktion.
     *
     * @return String
     */
    public String getDescription() {
        return res.getString("delete_element");
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRedoable() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUndoable() {
        return true;
    }

    /**
     * Führt die Aktion wieder aus.
     */
    public void redo() {
        // Redo re-reads the index, so it removes the element from wherever it sits at that moment.
        this.execute();
    }

    /**
     * Macht die Aktion rückgängig.
     */
    public void undo() {
        // Reinsertion relies on the neighbours being as they were when the element was deleted.
        // Otherwise it lands at a shifted position.
        container.addToIndex(toDelete, index);
        updateGlyphs();
        editor.notifyObservers();
    }

    /**
     * Herstellung der Beziehung LayoutElement Glyphen
     */
    protected void updateGlyphs() {
        LayoutUtilities.updateGlyphs(container, editor);
    }

}
