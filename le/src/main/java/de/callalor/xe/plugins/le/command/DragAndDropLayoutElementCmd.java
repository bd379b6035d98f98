/*
 * Moves a layout element from its current parent container to the end of another container and can
 * move it back. The constructor captures the element's data source type, and it is written again
 * after each move, so the element keeps the type it had when the command was built. execute
 * records the old container and index, which undo needs, so undo must follow an execute. Both end
 * by notifying the editor and regenerating the preview pane.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

public class DragAndDropLayoutElementCmd extends AbstractCommand {
    static ResourceBundle res = ResourceBundle.getBundle(
    		"properties.de.callalor.xe.plugins.le.le");
    private LayoutEditor layoutEditor = null;
    private LayoutElement element = null;
    private LayoutElement elementToMoveTo = null;
    private Decoration oldContainer = null;
    private String dataSource = null;
    /**
     * Stays -1 until execute records the position. With -1, undo appends the element instead of
     * inserting it at an index.
     */
    private int oldIndex = -1;

    /**
     * Konstruktor
     */
    public DragAndDropLayoutElementCmd(LayoutEditor newLayoutEditor,
                                   LayoutElement newElement, LayoutElement newElementToMoveTo) {
        super();
        setLayoutEditor(newLayoutEditor);
        setElement(newElement);
        setElementToMoveTo(newElementToMoveTo);
        // Captured once here. execute and undo both reapply this value, not the one current when
        // they are called.
        setDataSource(newElement.getDataSourceType());
    }



    /**
     * Führt das DragAndDrop-Command aus.
     */
    public void execute() {
        // Member aus altem Container löschen
        oldContainer = (Decoration)getElement().getParent();
        // Taken before removing the element, so undo can put it back at the same place, for
        // example at index 2 of the old container.
        oldIndex = oldContainer.indexForElement(getElement());
        oldContainer.remove(getElement());
        // und in den neuen adden
        ((Decoration)getElementToMoveTo()).add(getElement());
        //Datentyp neu setzen
        getElement().setDataSourceType(getDataSource());
        getLayoutEditor().notifyObservers();
        // Darstellung erneuern
        getLayoutEditor().getFrame().getLayoutEditorPanel().getPreviewPanel().getPane().regenerate();
    }


    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return res.getString("drag_element");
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
     * {@inheritDoc}
     */
    public void redo() {
        this.execute();
    }

    /**
     * {@inheritDoc}
     */
    public void undo() {
        ((Decoration)getElementToMoveTo()).remove(getElement());
        // If execute stored an index, the element goes back to that position. With -1 it is
        // appended at the end.
        if (oldIndex != -1) {
            oldContainer.addToIndex(getElement(), oldIndex);
        } else {
            oldContainer.add(getElement());
        }
         //Datentyp neu setzen
        getElement().setDataSourceType(getDataSource());
        getLayoutEditor().notifyObservers();
        getLayoutEditor().getFrame().getLayoutEditorPanel().getPreviewPanel().getPane().regenerate();
    }

    public LayoutElement getElement() {
        return element;
    }

    public LayoutElement getElementToMoveTo() {
        return elementToMoveTo;
    }

    public LayoutEditor getLayoutEditor() {
        return layoutEditor;
    }

    public void setElement(LayoutElement element) {
        this.element = element;
    }

    public void setElementToMoveTo(LayoutElement element) {
        elementToMoveTo = element;
    }

    public void setLayoutEditor(LayoutEditor editor) {
        layoutEditor = editor;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String data) {
        dataSource = data;
    }

}
