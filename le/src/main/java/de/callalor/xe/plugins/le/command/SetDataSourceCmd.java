/*
 * Changes an element's data source type and switches it back on undo. Execute saves the current
 * value before writing the new one, and undo swaps them back. Each step redraws the glyphs of the
 * element's parent and notifies the editor's observers; undo and redo also show the element in the
 * attribute panel.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;

import java.util.ResourceBundle;

/**
 * <p/>
 * SetDataSource command
 */
public class SetDataSourceCmd extends AbstractCommand {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	private String oldDataSource = null;
	private LayoutElement layoutElement = null;
	private String dataSource = null;
	private LayoutEditor layoutEditor = null;

	/**
	 * Creates a new SetDataSourceCmd.
	 * @param layoutEditor the LayoutEditor
	 * @param layoutElement the Layout element
	 * @param dataSource the new data bind
	 */
	public SetDataSourceCmd(LayoutEditor layoutEditor, LayoutElement layoutElement, String dataSource) {
		this.dataSource = dataSource;
		this.layoutEditor = layoutEditor;
		this.layoutElement = layoutElement;
	}

	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#execute()
	 */
	public void execute() {
		if (layoutElement == null) {
		}
		// The old value must be read before the set, or undo would have only the new value to
		// restore.
		this.oldDataSource = layoutElement.getDataSourceType();
		layoutElement.setDataSourceType(dataSource);
		LayoutUtilities.redrawGlyphs(layoutElement.getParent(), layoutEditor);
		layoutEditor.notifyObservers();
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#undo()
	 */
	public void undo() {
		if (layoutElement == null) {
		}
		// The value current at undo time becomes the target for the next redo, so redo reapplies
		// exactly what undo replaced.
		this.dataSource = layoutElement.getDataSourceType();
		layoutElement.setDataSourceType(oldDataSource);
		LayoutUtilities.redrawGlyphs(layoutElement.getParent(), layoutEditor);
		layoutEditor.getAttributePanel().show(layoutElement);
		layoutEditor.notifyObservers();
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#redo()
	 */
	public void redo() {
		execute();
		layoutEditor.getAttributePanel().show(layoutElement);
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#getDescription()
	 */
	public String getDescription() {
		// Before execute, oldDataSource is null, so StringBuffer appends the text "null" between
		// the two resource strings.
		return new StringBuffer().append(res.getString("set_ds1")).append(oldDataSource).append(res.getString("set_ds2")).append(dataSource).toString();
	}

	public boolean isRedoable() {
		return true;
	}
	public boolean isUndoable() {
		return true;
	}
}
