package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;

import java.util.ResourceBundle;

/**
 * Inserts one element into a Decoration, either appended or at a given position. Undo removes it
 * again by identity.
 */
public class InsertLayoutElementCommand extends AbstractCommand {
 static ResourceBundle res = ResourceBundle.getBundle(
    	"properties.de.callalor.xe.plugins.le.le");
    
    /**
     * -1 means append at the end. Any other value is the target position passed to addToIndex.
     */
    protected int index = -1;
    protected LayoutElement layoutElement = null;
    protected Decoration container = null;
    protected LayoutEditor layoutEditor = null;

    public InsertLayoutElementCommand(LayoutEditor newLayoutEditor,
                                      Decoration   newContainer,
                                      LayoutElement newLayoutElement) {
        setLayoutElement(newLayoutElement);
        setContainer(newContainer);
        setLayoutEditor(newLayoutEditor);
    }
    
     /**
      * This variant inserts at a fixed position. Redo reuses that position, not the position after
      * any later edits.
      */
     public InsertLayoutElementCommand(LayoutEditor newLayoutEditor,
                                      Decoration   newContainer,
                                      LayoutElement newLayoutElement,
                                      int index) {
     	this(newLayoutEditor, newContainer, newLayoutElement);
        setIndex(index);
    }
    
    /**
     * @see de.callalor.xe.commands.Command#execute()
     */
    public void execute() {
        // The index is checked as stored, so a position set later through setIndex applies at the
        // next execute.
        if( index == -1) {
        	container.add(getLayoutElement());
        } else {
        	container.addToIndex(getLayoutElement(), getIndex());
        }
        updateGlyphs();
        getLayoutEditor().notifyObservers();
    }
    
    /**
     * @see de.callalor.xe.commands.Command#getDescription()
     */
    public String getDescription() {
        return res.getString("insert_element");
    }
    
    /**
     * @see de.callalor.xe.commands.Command#isRedoable()
     */
    public boolean isRedoable() {
        return true;
    }
    
    /**
     * @see de.callalor.xe.commands.Command#isUndoable()
     */
    public boolean isUndoable() {
        return true;
    }
    
    /**
     * @see de.callalor.xe.commands.Command#redo()
     */
    public void redo() {
    	execute();
    }
    
    /**
     * @see de.callalor.xe.commands.Command#undo()
     */
    public void undo() {
    	// Removal goes by element rather than index, so it still works if the element has moved
    	// within the container.
    	getContainer().remove(getLayoutElement());
    	updateGlyphs();
    	getLayoutEditor().notifyObservers();
    }
    
    /**
	 * Liefert den Index, an dem das LayoutElement eingefügt werden soll.
	 *
	 * @return int
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Liefert das Layoutelement, mit dem das Undo-Command durchgeführt werden soll
	 *
	 * @return LayoutElement, wenn nicht vorhanden wird null zurückgegeben
	 */
	public LayoutElement getLayoutElement() {
		return layoutElement;
	}

	/**
	 * Setzt den Index, an dem das Element eingefügt werden soll.
	 *
	 * @param i
	 */
	protected void setIndex(int i) {
		index = i;
	}

	/**
	 * Setzt das Layoutelement, das mit dem UndoCommand bearbeitet werden soll
	 *
	 * @param element
	 */
	protected void setLayoutElement(LayoutElement element) {
		layoutElement = element;
	}

	/**
	 * Liefert den Container, in den das LayoutElement eingefügt werden soll
	 *
	 * @return Decoration
	 */
	public Decoration getContainer() {
		return container;
	}

	/**
	 * Setzt den Container
	 *
	 * @param decoration
	 */
	protected void setContainer(Decoration decoration) {
		container = decoration;
	}

	/**
	 * Liefert die Instanz des Layouteditors
	 *
	 * @return LayoutEditor
	 */
	public LayoutEditor getLayoutEditor() {
		return layoutEditor;
	}

	/**
	 * Setzt die Instanz des Layouteditors.
	 *
	 * @param editor
	 */
	protected void setLayoutEditor(LayoutEditor editor) {
		layoutEditor = editor;
	}

	/**
	 * Herstellung der Beziehung LayoutElement Glyphen
	 */
	protected void updateGlyphs() {
		LayoutUtilities.updateGlyphs(getContainer(), getLayoutEditor());
	}

}
