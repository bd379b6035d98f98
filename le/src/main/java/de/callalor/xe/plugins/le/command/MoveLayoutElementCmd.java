package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;

/** **********************************************************************
 * Basisklasse für die MoveLayoutElement-Commands.
 */
public class MoveLayoutElementCmd extends AbstractCommand {

    private Decoration decorationContainer = null;
    private LayoutElement elementToMove = null;
    private LayoutEditor layoutEditor = null;

    /**
     * Base for commands that shift an element one place within the same container. The container's
     * own moveUp and moveDown do the work.
     */
    public MoveLayoutElementCmd(LayoutEditor newLayoutEditor,
                                Decoration newDecorationContainer,
                                LayoutElement newElementToMove) {
        setLayoutEditor(newLayoutEditor);
        setDecorationContainer(newDecorationContainer);
        setElementToMove(newElementToMove);
    }

    /**
	 * Liefert den übergeordneten Container, wie z. B. Paragraphs, Sections oder Table
	 *
	 * @return Decoration
	 */
    public Decoration getDecorationContainer() {
        return decorationContainer;
    }

    /**
	 * Das LayoutElement, das verschoben werden soll
	 * Null, wenn nicht vorhanden
	 *
	 * @return LayoutElement
	 */
    public LayoutElement getElementToMove() {
        return elementToMove;
    }

    /**
	 * Setzt den DecorationContainer, dessen Element verschoben werden soll.
	 *
	 * @param decoration
	 */
    public void setDecorationContainer(Decoration decoration) {
        decorationContainer = decoration;
    }

    /**
	 * Setzt das zu verschiebende Element auf diesen Parameter
	 *
	 * @param element
	 */
    public void setElementToMove(LayoutElement element) {
        elementToMove = element;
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
     * Herstellung der Beziehung LayoutElement Glyphen.
     */
    protected void updateGlyphs() {
        // A move stays inside one container, so only that container's glyph mapping is rebuilt.
        LayoutUtilities.updateGlyphs(decorationContainer, getLayoutEditor());
    }

	/**
	 * Liefert die Instanz des Layouteditors.
	 *
	 * @return LayoutEditor
	 */
	public LayoutEditor getLayoutEditor() { return layoutEditor; }

	/**
	 * Setzt die Instanz des Layouteditors.
	 *
	 * @param newLayoutEditor
	 */
	protected void setLayoutEditor(LayoutEditor newLayoutEditor) {
		layoutEditor = newLayoutEditor;
	}

}
