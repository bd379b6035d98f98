/*
 * Moves an element one step down within its container and undoes this by moving it up. The result
 * of moveDown is kept in isMoved, so a move that did not happen is neither refreshed nor reversed.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

public class MoveLayoutElementDownCmd extends MoveLayoutElementCmd {
	static ResourceBundle res = ResourceBundle.getBundle(
		"properties.de.callalor.xe.plugins.le.le");

    boolean isMoved = false;

    public MoveLayoutElementDownCmd(LayoutEditor newLayoutEditor,
                                    Decoration newDecorationContainer,
                                    LayoutElement newElementToMove) {

		super(newLayoutEditor, newDecorationContainer, newElementToMove);
	}

	public void execute() {
		isMoved = getDecorationContainer().moveDown(getElementToMove());
		if (isMoved) {
			updateGlyphs();
			getLayoutEditor().setSelectedState(this);
			getLayoutEditor().notifyObservers();
		}
	}

	public String getDescription() {
    	return res.getString("move_down_element");
	}

	public void redo() {
		execute();
	}

	public void undo() {
		// Only a move that execute reported as done is reversed. redo re-runs execute and so
		// refreshes this flag.
		if (isMoved) {
			getDecorationContainer().moveUp(getElementToMove());
			updateGlyphs();
			getLayoutEditor().setSelectedState(this);
			getLayoutEditor().notifyObservers();
		}
	}
}
