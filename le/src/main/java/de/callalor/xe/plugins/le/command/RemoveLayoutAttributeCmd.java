/*
 * Removes one named attribute from an element and puts it back on undo. The constructor takes a
 * snapshot through storeOldLayoutAttribute, and undo re-adds that snapshot's name, value and type.
 * Execute and redo remove by name only, so the value carried by the passed attribute plays no part
 * in the removal.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

/**
 * <p/>
 * Remove a layout attribute
 */
public class RemoveLayoutAttributeCmd extends LayoutAttributeCommand {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	public RemoveLayoutAttributeCmd(Attributable attributable, LayoutAttribute layoutAttribute, LayoutEditor layoutEditor) {
		super(attributable, layoutAttribute, layoutEditor);
		// The snapshot that undo re-adds is taken here, when the command is built, not in execute.
		storeOldLayoutAttribute();
	}

	/*
	 *	@see de.callalor.xe.commands.Command#execute()
	 */
	public void execute() {
		getAttributable().removeAttribute(getLayoutAttribute().getName());
		updateGlyphAttributes((LayoutElement) attributable);
		getLayoutEditor().setSelectedState(this);
		getLayoutEditor().notifyObservers();
	}


	/*
	 *	@see de.callalor.xe.commands.Command#getDescription()
	 */
	public String getDescription() {
		return new StringBuffer().append(res.getString("remove_attr")).append(getLayoutAttribute().getName()).toString();
	}


	/*
	 *	@see de.callalor.xe.commands.Command#redo()
	 */
	public void redo() {
		execute();
		// The attributable must be a LayoutElement here, as in execute and undo, or the cast
		// throws.
		LayoutElement le = (LayoutElement) this.attributable;
		getLayoutEditor().getAttributePanel().show(le);
	}


	/*
	 *	@see de.callalor.xe.commands.Command#undo()
	 */
	public void undo() {
		getAttributable().addAttribute(getOldLayoutAttribute().getName(), getOldLayoutAttribute().getValue(), getOldLayoutAttribute().getType());
		LayoutElement le = (LayoutElement) this.attributable;
		updateGlyphAttributes(le);
		getLayoutEditor().getAttributePanel().show(le);
		getLayoutEditor().setSelectedState(this);
		getLayoutEditor().notifyObservers(); // redraw condition!
	}

}
