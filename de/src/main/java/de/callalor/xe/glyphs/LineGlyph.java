package de.callalor.xe.glyphs;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** 10
 * The <code>LineGlyph</code> is a simple glyph, holding
 * only one JPanel component.
 */

public class LineGlyph extends AbstractGlyph {
	
	/**
	 * With a null layout the panel does not arrange children itself. Their positions come from
	 * explicit bounds.
	 */
	private JPanel panel = new JPanel(null);

	/** 10
	 * CTOR, sets up the selection marker indents of the panel
	 */
	public LineGlyph() {
		super();
		createSelectionMarkerIndents(panel);
	}
	
	/** 10
	 * @see Glyph#getComponent
	 */
	public JComponent getComponent() {

		return panel;
	}


}
