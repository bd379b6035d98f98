/*
 * Adds one named attribute, with its value and type, to a layout element and makes the change
 * undoable. execute writes the attribute, refreshes the glyphs mapped to the element and notifies
 * the editor. undo removes the attribute by name and refreshes the same views. redo repeats
 * execute and also shows the element in the attribute panel.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

public class AddLayoutAttributeCmd extends LayoutAttributeCommand {
    static ResourceBundle res = ResourceBundle.getBundle(
            "properties.de.callalor.xe.plugins.le.le");

    public AddLayoutAttributeCmd(Attributable attributable,
                                 LayoutAttribute layoutAttribute,
                                 LayoutEditor layoutEditor) {
        super(attributable, layoutAttribute, layoutEditor);
    }

    public void execute() {
        // The attributable must also be a LayoutElement, because the cast below throws otherwise.
        getAttributable().addAttribute(getLayoutAttribute().getName(),
                getLayoutAttribute().getValue(),
                getLayoutAttribute().getType());
        // im Glyphen nachziehen
        updateGlyphAttributes((LayoutElement) attributable);
        // anzeigen
        getLayoutEditor().setSelectedState(this);
        getLayoutEditor().notifyObservers();
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        // Bundle text is joined with the attribute's name and value, so the two keys supply the
        // words around them.
        return res.getString("add_attr1") + getLayoutAttribute().getName() +
                res.getString("add_attr2") + getLayoutAttribute().getValue();
    }

    /**
     * {@inheritDoc}
     */
    public void redo() {
        this.execute();
        // anzeigen
        LayoutElement layoutElement = (LayoutElement)getAttributable();
        getLayoutEditor().getAttributePanel().show(layoutElement);
    }

    /**
     * {@inheritDoc}
     */
    public void undo() {
        getAttributable().removeAttribute(getLayoutAttribute().getName());
        // anzeigen
        LayoutElement layoutElement = (LayoutElement)getAttributable();
        updateGlyphAttributes(layoutElement);
        getLayoutEditor().getAttributePanel().show(layoutElement);
        getLayoutEditor().setSelectedState(this);
        getLayoutEditor().notifyObservers();
    }
}
