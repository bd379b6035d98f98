/*
 * Moves an element one step up within its container and reverses it with moveDown, mirroring the
 * move-down command. Whether moveUp reported a move is kept in isMoved. Glyphs, selection and
 * observers are refreshed only when it did.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

public class MoveLayoutElementUpCmd extends MoveLayoutElementCmd {

    static ResourceBundle res = ResourceBundle.getBundle(
            "properties.de.callalor.xe.plugins.le.le");

    /**
     * Stays false until execute runs, so an undo before any execute does nothing.
     */
    private boolean isMoved = false;

    public MoveLayoutElementUpCmd(LayoutEditor newLayoutEditor,
                                  Decoration newDecorationContainer,
                                  LayoutElement newElementToMove) {
        super(newLayoutEditor, newDecorationContainer, newElementToMove);
    }

    /**
     * {@inheritDoc}
     */
    public void execute() {
        isMoved = getDecorationContainer().moveUp(getElementToMove());
        if (isMoved) {
            updateGlyphs();
            getLayoutEditor().setSelectedState(this);
            getLayoutEditor().notifyObservers();
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return res.getString("move_up_element");
    }

    public void redo() {
        // Re-running execute sets isMoved anew, so an undo after redo follows the latest move
        // result.
        this.execute();
    }

    /**
     * Macht das Verschieben nur rückgängig, wenn es tatsächlich stattgefunden hat.
     */
    public void undo() {
        if (isMoved) {
            getDecorationContainer().moveDown(getElementToMove());
            updateGlyphs();
            getLayoutEditor().setSelectedState(this);
            getLayoutEditor().notifyObservers();
        } 
    }

}
