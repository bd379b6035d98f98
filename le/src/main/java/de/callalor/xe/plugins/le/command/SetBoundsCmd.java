/*
 * Writes an element's position and size as one comma-separated bounds attribute and reverts it on
 * undo. Execute builds the value and hands it to a SetAttributeCmd through the command processor.
 * Undo either removes the bounds attribute or sets the saved old value again, also through the
 * processor.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

/**
 * <p/>
 * SetBounds command
 */
public class SetBoundsCmd extends AbstractCommand {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	private LayoutElement layoutElement = null;
	private LayoutEditor layoutEditor = null;

	private String x = null;
	private String y = null;
	private String w = null;
	private String h = null;
	/**
	 * This stays null when the element had no bounds attribute at execute time, which makes undo
	 * remove the attribute rather than restore a value.
	 */
	private String oldBounds = null;

	public SetBoundsCmd(LayoutElement layoutElement, LayoutEditor layoutEditor, String x, String y, String w, String h) {
		super();
		this.layoutElement = layoutElement;
		this.layoutEditor = layoutEditor;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void execute() {
		String bounds = layoutElement.getAttribute("bounds");
		if (bounds != null) {
			oldBounds = bounds;
		}
		String _x = "0";
		String _y = "0";
		String _w = "0";
		String _h = "0";
		// Each of x, y, w and h must be non-null, since equals is called on it; an empty string
		// becomes "0". For example, x="10", y="", w="100", h="" gives "10,0,100,0".
		if (!x.equals("")) {
			_x = x;
		}
		if (!y.equals("")) {
			_y = y;
		}
		if (!w.equals("")) {
			_w = w;
		}
		if (!h.equals("")) {
			_h = h;
		}

		String boundsValue = new StringBuffer().append(_x).append(",").append(_y).append(",").append(_w).append(",").append(_h).toString();

		LayoutAttribute att = new LayoutAttribute("bounds", boundsValue);
		SetAttributeCmd cmd = new SetAttributeCmd(layoutElement, att, layoutEditor);
		// The removal comes before the new command runs, so the entry dropped is the one executed
		// before it, not cmd.
		layoutEditor.getCommandProcessor().removeLastExecutedCmd();
		layoutEditor.getCommandProcessor().execute(cmd);
	}

	public String getDescription() {
		return res.getString("set_bounds");
	}

	public boolean isRedoable() {
		return false;
	}

	public boolean isUndoable() {
		return true;
	}

	public void redo() {
		super.redo();
	}

	public void undo() {
		LayoutAttribute att = null;
		if (oldBounds == null) {
			// Only the attribute name is used for removal, so the empty value here has no effect
			// on what gets removed.
			att = new LayoutAttribute("bounds", "");
			RemoveLayoutAttributeCmd cmdRemove = new RemoveLayoutAttributeCmd(layoutElement, att, layoutEditor);
			layoutEditor.getCommandProcessor().removeLastExecutedCmd();
			layoutEditor.getCommandProcessor().execute(cmdRemove);
		} else {
			att = new LayoutAttribute("bounds", oldBounds);
			SetAttributeCmd cmdSetOld = new SetAttributeCmd(layoutElement, att, layoutEditor);
			layoutEditor.getCommandProcessor().removeLastExecutedCmd();
			layoutEditor.getCommandProcessor().execute(cmdSetOld);
		}
	}
}
