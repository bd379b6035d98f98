package de.callalor.xe.glyphs;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** 10
 * The LabelGlyph is a simple label showing the data of its model.
 */
public class LabelGlyph extends AbstractGlyph {

	/** 10
	 * The label that implements this glyphs behaviour
	 */
	private JLabel label = null;

	/** 10
	 * @see javax.swing.JLabel#JLabel
	 */
	public LabelGlyph() {
		label = new JLabel();
		createSelectionMarkerIndents(label);
	}

	/** 10
	 * @see Glyph#getComponent
	 */
	public javax.swing.JComponent getComponent() {
		return label;
	}

	/** 10
	 * Updates the labels text with the new text from the model.
	 */
	public void update() {
		// The model data must be a String.
		label.setText((String)getModel().getData());
	}

	/** 10
	 * Justifies the labels text according to the new alignment value
	 */
	public void setAlignmentX(float x) {
		super.setAlignmentX(x);

		int swingAlignmentValue = SwingConstants.LEFT;

		// Only exactly 0.0, 0.5 and 1.0 are mapped. Any other value, for example 0.3, falls back
		// to LEFT.
		if (x == 1.0f)
			swingAlignmentValue = SwingConstants.RIGHT;
		else if (x == 0.5f)
			swingAlignmentValue = SwingConstants.CENTER;
		else if (x == 0.0f)
			swingAlignmentValue = SwingConstants.LEFT;

		label.setHorizontalAlignment(swingAlignmentValue);
		// The text position is set too, so the text and any icon line up the same way.
		label.setHorizontalTextPosition(swingAlignmentValue);
	}
}
