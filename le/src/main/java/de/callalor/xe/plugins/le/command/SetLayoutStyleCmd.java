/*
 * Switches the layouter used by an element's glyphs and records the style name on the element.
 * Execute saves the current style and applies the new one, and undo applies the saved one. Redo
 * repeats execute, which reads the current style again first; undo and redo also show the element
 * in the attribute panel.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.creator.LayouterCreator;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.layout.layouter.VerticalBoxLayouter;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

public class SetLayoutStyleCmd extends AbstractCommand {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	private String newLayoutStyle = null;
	private String oldLayoutStyle = null;
	private LayoutElement layoutElement = null;
	private LayoutEditor layoutEditor = null;

	/**
	 * Set the layout style of a LayoutElement.
	 * @param layoutEditor the LayoutEditor
	 * @param layoutElement the LayoutElement
	 * @param layoutStyle the layout style; 'fixed' is mapped to 'freeform'
	 */
	public SetLayoutStyleCmd(LayoutEditor layoutEditor, LayoutElement layoutElement, String layoutStyle) {
		this.layoutElement = layoutElement;
		this.newLayoutStyle = layoutStyle;
		// The style must be non-null here; "fixed" in any letter case is stored as "freeform", so
		// execute and the description both use "freeform".
		if (newLayoutStyle.equalsIgnoreCase("fixed")) {
			this.newLayoutStyle = "freeform";
		}
		this.layoutEditor = layoutEditor;
	}

	private void applyLayoutStyle(String layoutStyle) {
		Glyph[] glyphs = layoutEditor.getLayoutElementGlyphMapping().getGlyphs(layoutElement);
		for (int i = 0; i < glyphs.length; i++) {
			// apply
			LayouterCreator lc = DefaultPluginManager.getInstance().getLayouterPlugin(layoutStyle);
			Layouter layouter = null;
			if (lc != null) {
				layouter = lc.createLayouter(glyphs[i], layoutElement);
			} else {
				layouter = new VerticalBoxLayouter(glyphs[i], layoutElement);
			}
			glyphs[i].setLayouter(layouter);
			// Revalidating the component asks for a fresh layout pass with the newly set layouter.
			glyphs[i].getComponent().revalidate();
		}
		// The style name is written to the element even when no glyph is mapped to it.
		layoutElement.setLayouterType(layoutStyle);
	}

	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#execute()
	 */
	public void execute() {
		oldLayoutStyle = layoutElement.getLayouterType();
		applyLayoutStyle(newLayoutStyle);
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#getDescription()
	 */
	public String getDescription() {
		return new StringBuffer().append(res.getString("set_layout")).append(newLayoutStyle).toString();
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#isUndoable()
	 */
	public boolean isUndoable() {
		return true;
	}

	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#undo()
	 */
	public void undo() {
		applyLayoutStyle(oldLayoutStyle);
		layoutEditor.getAttributePanel().show(layoutElement);
	}

	public boolean isRedoable() {
		return true;
	}

	public void redo() {
		execute();
		layoutEditor.getAttributePanel().show(layoutElement);
	}


}
