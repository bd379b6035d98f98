/*
 * Replaces the value and type of a named attribute on a layout element and can restore the
 * previous ones. The constructor takes a snapshot of the current value and type, so it must run
 * before execute changes them. execute then writes the new attribute and undo writes the snapshot
 * back. Each of them refreshes the element's glyphs and notifies the editor.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

public class AlterLayoutAttributeCmd extends LayoutAttributeCommand {
    static ResourceBundle res = ResourceBundle.getBundle(
            "properties.de.callalor.xe.plugins.le.le");

    public AlterLayoutAttributeCmd(Attributable attributable,
                                   LayoutAttribute layoutAttribute,
                                   LayoutEditor layoutEditor) {
        super(attributable, layoutAttribute, layoutEditor);
        // Reads the attribute as it is now, so building the command after the change would make
        // undo restore the new value.
        storeOldLayoutAttribute();
    }

    public void execute() {
        getAttributable().setAttribute(getLayoutAttribute().getName(),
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
        // The constructor always stores an old attribute, so the short form appears only if
        // setOldLayoutAttribute(null) was called later.
        if (getOldLayoutAttribute() != null) {
            return res.getString("alter_attr1") +
                    getLayoutAttribute().getName() +
                    res.getString("alter_attr2") +
                    getOldLayoutAttribute().getValue() +
                    res.getString("alter_attr3") +
                    getLayoutAttribute().getValue();
        } else {
            return res.getString("alter_attr1") + getLayoutAttribute().getName();
        }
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

        // die alten Attribute wieder zuweisen
        getAttributable().setAttribute(getOldLayoutAttribute().getName(),
                                    getOldLayoutAttribute().getValue(),
                                    getOldLayoutAttribute().getType());

        // anzeigen
        LayoutElement layoutElement = (LayoutElement)getAttributable();
        // The refresh comes after the restore, so the glyphs and the panel show the old value.
        updateGlyphAttributes(layoutElement);
        getLayoutEditor().getAttributePanel().show(layoutElement);
        getLayoutEditor().setSelectedState(this);
        getLayoutEditor().notifyObservers();

    }

}
