/*
 * Sets an attribute by choosing, when it runs, between adding it and altering it, and then stands
 * in for the chosen command. The chosen Add or Alter command runs through the editor and is stored
 * in executedCmd. Once it exists, the description, undo and redo all pass through to it.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

/**
 * <p/>
 * SetAttribute command
 */
public class SetAttributeCmd extends LayoutAttributeCommand {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	/**
	 * the executed command
	 */
	private LayoutAttributeCommand executedCmd = null;


	/**
	 * Creates a new SetAttributeCmd object.
	 * @param attributable the Attributable
	 * @param layoutAttribute the layout attribute
	 * @param layoutEditor the LayoutEditor
	 */
	public SetAttributeCmd(Attributable attributable, LayoutAttribute layoutAttribute, LayoutEditor layoutEditor) {
		super(attributable, layoutAttribute, layoutEditor);
	}

	/*
	 *	@see de.callalor.xe.commands.Command#execute()
	 */
	public void execute() {
		LayoutAttributeCommand newCmd = null;
		// this command is replaced by the add or alter command executed below
		getLayoutEditor().getCommandProcessor().popUndoCmd();

		// A null lookup by name means the element lacks the attribute, so an AddLayoutAttributeCmd
		// is built; any existing attribute of that name leads to an AlterLayoutAttributeCmd
		// instead.
		if (attributable.getAttribute(getLayoutAttribute().getName()) == null) {
			System.out.println(new StringBuffer().append("SetAttributeCmd.execute->Creating new layout attribute: ").append(getLayoutAttribute().getName()).toString());
			newCmd = new AddLayoutAttributeCmd(attributable, layoutAttribute, getLayoutEditor());
			getLayoutEditor().execute(newCmd);
		} else {
			System.out.println(new StringBuffer().append("SetAttributeCmd.execute->Modifying existing layout attribute: ").append(getLayoutAttribute().getName()).toString());
			newCmd = new AlterLayoutAttributeCmd(attributable, layoutAttribute, getLayoutEditor());
			getLayoutEditor().execute(newCmd);
		}
		// Keeping the executed instance lets later undo and redo act on that same command rather
		// than choosing again.
		executedCmd = newCmd;
	}


	/*
	 *	@see de.callalor.xe.commands.Command#getDescription()
	 */
	public String getDescription() {
		// Before execute has run, the text falls back to the set_attr resource followed by the
		// attribute name.
		if (executedCmd != null) {
			return executedCmd.getDescription();
		} else {
			return new StringBuffer().append(res.getString("set_attr")).append(layoutAttribute.getName()).toString();
		}
	}


	/*
	 *	@see de.callalor.xe.commands.Command#redo()
	 */
	public void redo() {
		// Without an execute first there is no chosen command, so redo and undo only print a
		// message and change nothing.
		if (executedCmd != null) {
			executedCmd.redo();
		} else {
			System.out.println("SetAttributeCmd.redo->Nothing to redo.");
		}
	}


	/*
	 *	@see de.callalor.xe.commands.Command#undo()
	 */
	public void undo() {
		if (executedCmd != null) {
			executedCmd.undo();
		} else {
			System.out.println("SetAttributeCmd.undo->Nothing to undo.");
		}
	}
}
