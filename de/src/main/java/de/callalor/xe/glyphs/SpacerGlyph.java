package de.callalor.xe.glyphs;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** 10
 * A spacer is placed between two components. Its usage
 * can be restricted to certain types of components needing a kept
 * distance between them.
 */

public class SpacerGlyph extends AbstractGlyph {

	/** 10
	 * A simple JPanel as a placeholder
	 */
	private JPanel panel = new JPanel();

	/** 10
	 * CTOR, only prints a message
	 */
	public SpacerGlyph() {

		// Every spacer that is created prints a line to standard output.
		System.out.println("CREATED SPACER ............");
	}

	/** 10
	 * @see Glyph#getComponent
	 */
	public javax.swing.JComponent getComponent() {

		// The plain panel only takes up space. The glyph's bounds decide the gap.
		return panel;
	}

	/**
	 * Reports that no layout manager is needed for its children.
	 */
	public boolean needLayoutManager() {
		return false;
	}
}
