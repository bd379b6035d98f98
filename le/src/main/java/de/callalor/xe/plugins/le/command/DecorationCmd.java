package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;

import java.util.HashMap;

/**
 * Base for commands that act on a group of elements inside a Decoration. It records where each
 * element sat, so the original order can be restored.
 */
public class DecorationCmd extends AbstractCommand {

	/**
	 * Die Kindelemente.
	 */
    protected LayoutElement[] elements = null;

    /**
     * Der Editor.
     */
    protected LayoutEditor layoutEditor = null;

    /**
     * Der Rahmentyp.
     */
    protected Decoration container = null;

    /**
     * Zuordnung von LayoutElements zu Indices im Container.
     */
    protected HashMap elementToIndex = new HashMap();

    /**
     * Index des ersten Elements im Container.
     */
    protected int insertIndex = 0;

    /**
     * Konstruktor.
     *
     * @param newContainer
     * @param newElements
     * @param newLayoutEditor
     */
    public DecorationCmd(Decoration    newContainer,
                       LayoutElement[] newElements,
                       LayoutEditor    newLayoutEditor) {
        // The container is set first because storeValues looks up indices in it. Elements and
        // editor may be null until set.
        setContainer(newContainer);
        setLayoutEditor(newLayoutEditor);
        setElements(newElements);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRedoable() { return true; }

    /**
     * {@inheritDoc}
     */
    public boolean isUndoable() { return true; }

    /**
	 * Liefert den Rahmen.
	 *
	 * @return Decoration
	 */
    public Decoration getContainer() { return container; }

    /**
	 * Liefert die Kinder.
	 *
	 * @return LayoutElement[]
	 */
    public LayoutElement[] getElements() { return elements; }

    /**
	 * Liefert den Editor.
	 *
	 * @return LayoutEditor
	 */
    public LayoutEditor getLayoutEditor() {
        return layoutEditor;
    }

    /**
     * Setzt einen neuen Rahmentyp.
     *
     * @param newContainer
     */
    public void setContainer(Decoration newContainer) {
        container = newContainer;
    }

    /**
     * Setzt neue Kinder.
     *
     * @param newElements
     */
    public void setElements(LayoutElement[] newElements) {
        elements = newElements;
    }

    /**
     * Setzt einen neuen Editor.
     *
     * @param newLayoutEditor
     */
    public void setLayoutEditor(LayoutEditor newLayoutEditor) {
        layoutEditor = newLayoutEditor;
    }

    /**
     * Speichert die Indices der LayoutElements im Container.
     */
    protected void storeValues() {
        // Must run before the elements are moved out of the container, since the indices are read
        // from its current state.
        LayoutElement[] newElements = getElements();
        for (int i = 0; i < newElements.length; i++) {
            LayoutElement element = newElements[i];
            elementToIndex.put(element,
                               new Integer(container.indexForElement(element)));
            // insertIndex is the position of the first array element, not the smallest index. With
            // an empty array it keeps its previous value, initially 0.
            if (i == 0) {
                insertIndex = container.indexForElement(element);
            }
        }
    }

    /**
     * Herstellung der Glyphen-LayoutElement-Beziehung.
     */
    protected void updateGlyphs() {
        // Rebuilds the glyph mapping for the whole container, not only for the affected elements.
        LayoutUtilities.updateGlyphs(getContainer(), getLayoutEditor());
    }
}
