/*
 * Changes a control's widget type by setting its type attribute, and for the Signature type it
 * first sets a uri attribute as well. Each attribute change runs as its own SetAttributeCmd
 * through the editor and is kept in a field, followed each time by removeLastExecutedCmd on the
 * processor. Undo reverses those saved sub-commands and then refreshes the element's glyphs and
 * attributes.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;
import de.callalor.xe.plugins.le.WidgetTypeMapper;

import java.util.Map;
import java.util.ResourceBundle;

public class SetControlTypeCmd extends AbstractCommand {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	private String widgetType = null;
	private LayoutElement layoutElement = null;
	private LayoutEditor layoutEditor = null;

	private SetAttributeCmd attCmd = null;
	private SetAttributeCmd uriCmd = null;
	private Map oldAttributes = null;

	/**
	 * Set the widget type of a controller
	 * @param wType The new widget Type
	 */
	public SetControlTypeCmd(LayoutEditor editor, LayoutElement layoutElement, String wType) {
		super();
		this.layoutEditor = editor;
		this.layoutElement = layoutElement;
		this.widgetType = wType;
		// A null type is stored as "Not set", which is also what the description shows; mapping to
		// the real type happens only in execute.
		if (wType == null) {
			this.widgetType = "Not set";
		}
	}

	/*
	 *	@see de.callalor.xe.commands.Command#execute()
	 */
	public void execute() {
		// The mapped value, not the stored widgetType, is what gets compared and written to the
		// type attribute.
		String wt = WidgetTypeMapper.getWidgetType(this.widgetType);
		if (wt.equals("Signature")) {
			// set uri 
			LayoutAttribute uri = new LayoutAttribute("uri", "http://www.w3.org/2000/09/xmldsig#", "");
			// The uri command is kept separately, so undo reverts both the type and the uri.
			uriCmd = new SetAttributeCmd(layoutElement, uri, layoutEditor);
			layoutEditor.execute(uriCmd);
			layoutEditor.getCommandProcessor().removeLastExecutedCmd(); // hide the cmd
		}
		System.out.println(new StringBuffer().append("SetControlTypeCmd.execute()->TYPE: ").append(wt).toString());
		LayoutAttribute type = new LayoutAttribute("type", wt, "");
		attCmd = new SetAttributeCmd(layoutElement, type, layoutEditor);
		layoutEditor.execute(attCmd);
		layoutEditor.getCommandProcessor().removeLastExecutedCmd(); // hide the cmd

		LayoutUtilities.redrawGlyphs(layoutElement, layoutEditor);
	}

	/*
	 *	@see de.callalor.xe.commands.Command#getDescription()
	 */
	public String getDescription() {
		return new StringBuffer().append(res.getString("set_widget")).append(widgetType).toString();
	}


	public boolean isRedoable() {
		return true;
	}

	public boolean isUndoable() {
		return true;
	}

	public void redo() {
		super.redo();
	}

	public void undo() {
		if (attCmd != null) {
			// The type is reverted before the uri, the reverse of the order execute set them in;
			// uriCmd stays null unless the mapped type was Signature.
			attCmd.undo();
			if (uriCmd != null) {
				uriCmd.undo();
			}
			// redraw the glyph
			LayoutUtilities.redrawGlyphs(layoutElement, layoutEditor);
			// update the attributes
			LayoutUtilities.updateGlyphAttributes(layoutEditor, layoutElement);
			// After the redraw and the attribute refresh, every glyph shown for the element gets
			// its own update call.
			Glyph[] glyphs = layoutEditor.getLayoutElementGlyphMapping().getGlyphs(layoutElement);
			for (int i = 0; i < glyphs.length; i++) {
				glyphs[i].update();
			}
		}
	}
}
