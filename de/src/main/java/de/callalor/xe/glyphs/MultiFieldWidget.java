/*
 * Multi-line text editor glyph that shows its model's string data in a styled text pane and writes
 * edits back through a command. update() loads the model text into the pane through one shared
 * default style. On focus loss, triggerValidation compares the pane text with the model data,
 * validates any change, and either executes an AlterNodeModelCmd or shows an error dialog, then
 * notifies change listeners. Key presses drop the pane's cached preferred size so the next layout
 * recomputes it: at least 50 pixels wide, and at most the width of the first 81 characters.
 */
package de.callalor.xe.glyphs;

import de.callalor.xe.commands.AlterNodeModelCmd;
import de.callalor.xe.data.ValueValidator;
import de.callalor.xe.data.validator.ValueValidatorFactory;
import de.callalor.xe.data.xml.NodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/** 10
 * The <code>MultiFieldWidget</code> is a <strong>multi-line</strong> editor for
 * document parts. It uses the <code>JTextPane</code> component for editing/displaying the
 * model contents.
 */
public class MultiFieldWidget extends FieldWidget {

	EditorPane field = new EditorPane(this);

	/** 10
	 * CTOR, registers the key and focus listeners of the editor pane.
	 */
	public MultiFieldWidget() {

		createSelectionMarkerIndents(field);

		// EditorPane.invalidate only clears its cached size, so the parent is invalidated as well
		// to make the container ask for the recomputed preferred size on its next layout.
		field.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent ke) {
				field.invalidate();
				field.getParent().invalidate();
			}
		});

		field.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				getRootAPI().getSelectionManager().select((NodeModel)getModel());
			}

			public void focusLost(FocusEvent e) {
				triggerValidation();
			}
		});
	}

	/**
	 * Text equal to the model data skips validation and the command, but change listeners are
	 * still notified in both cases.
	 */
	final void triggerValidation() {
		if (!((String)getModel().getData()).equals(field.getText())) {
			ValueValidator valVal =
				ValueValidatorFactory.getValidator((NodeModel)getModel(), field.getText());
			if (valVal.isValid()) {

				// The change is applied as a command run by the root API with its command
				// processor, not by setting the node value directly.
				getRootAPI().execute(
					new AlterNodeModelCmd(
						(NodeModel)getModel(),
						field.getText(),
						getRootAPI().getCommandProcessor()));
			} else {
				JOptionPane.showMessageDialog(
					null,
					"Error while validating Data\n"
						+ valVal.getProblemDescription());
			}
		}
		// tell the change listeners that this widget may have a new value
		notifyChangeListener();
	}

	/** 10
	 * @see Glyph#getComponent
	 */
	public JComponent getComponent() {
		return field;
	}

	/** 10
	 * updates the newly setted string text into the text-pane component,
	 * finally calling <code>super.update()</code>
	 */
	public void update() {
		field.setText((String)getModel().getData());
		super.update();
	}

	protected JTextComponent getTextComponent() {
		return field;
	}

	static class EditorPane extends JTextPane {

		/**
		 * Named "normal" style derived from the default style context; all text and paragraph
		 * attributes pass through it, so font and alignment changes reach the whole content.
		 */
		Style defaultStyle;
		Dimension prefSize;
		static final int MINIMUM_WIDTH = 50;
		private final MultiFieldWidget widget;

		EditorPane(MultiFieldWidget widget) {
			this.widget = widget;
			prefSize = null;

			defaultStyle =
				addStyle(
					"normal",
					StyleContext.getDefaultStyleContext().getStyle(
						StyleContext.DEFAULT_STYLE));

			setParagraphAttributes(defaultStyle, true);

			setBorder(BorderFactory.createLineBorder(Color.black));

		}

		public void setFont(Font f) {
			// called by the JTextPane constructor before defaultStyle exists
			if (defaultStyle == null) {
				super.setFont(f);
			} else {
				// Only the font's family and size are copied into the style and reapplied to all
				// paragraphs; other font attributes are not carried over.
				StyleConstants.setFontFamily(
					defaultStyle,
					f.getFamily());
				StyleConstants.setFontSize(defaultStyle, f.getSize());
				setParagraphAttributes(defaultStyle, true);
			}
		}

		public void setAlignmentX(float alignment) {
			super.setAlignmentX(alignment);

			// Values below 0.5 align left, exactly 0.5 centers, and above 0.5 align right, e.g.
			// 0.3 gives left and 0.7 gives right; NaN matches no branch and keeps the previous
			// alignment.
			if (alignment < 0.5)
				StyleConstants.setAlignment(
					defaultStyle,
					StyleConstants.ALIGN_LEFT);
			else if (alignment == 0.5)
				StyleConstants.setAlignment(
					defaultStyle,
					StyleConstants.ALIGN_CENTER);
			else if (alignment > 0.5)
				StyleConstants.setAlignment(
					defaultStyle,
					StyleConstants.ALIGN_RIGHT);

			setParagraphAttributes(defaultStyle, true);
		}

		/**
		 * Replaces the whole document with the text in defaultStyle, so new text takes the current
		 * font and alignment instead of the styles of the removed text.
		 */
		public void setText(String t) {
			try {
				Document doc = getDocument();
				doc.remove(0, doc.getLength());
				doc.insertString(0, t, defaultStyle);
			} catch (BadLocationException ble) {
				System
					.out
					.println(
						"SpecialTextArea.setText-->"
							+ ble);
			}
		}

		/**
		 * Only discards the cached size and does not call the superclass invalidate.
		 */
		public void invalidate() {
			prefSize = null;
		}

		/**
		 * The result is cached until invalidate(). Empty text gets a width of 50 with the
		 * superclass height; otherwise the width is getAvailableWidth() raised to at least 50,
		 * e.g. a computed 30 becomes 50.
		 */
		public Dimension getPreferredSize() {
			if (prefSize == null) {
				prefSize = super.getPreferredSize();
				String text = getText();
				if (text == null || text.length() == 0) {
					prefSize.width = MINIMUM_WIDTH;
					return prefSize;
				}
				int theWidth = getAvailableWidth();
				if (theWidth < MINIMUM_WIDTH)
					theWidth = MINIMUM_WIDTH;
				prefSize =
					new Dimension(theWidth, super.getPreferredSize().height);
			}
			return prefSize;
		}

		// width is limited to the width of the first 81 characters
		private final int getAvailableWidth() {
			int maxWidth = 0;
			int returnWidth = 0;
			if (getText().length() > 80) {
				maxWidth =
					getFontMetrics(getFont()).stringWidth(
						getText().substring(0, 81));
				returnWidth = super.getPreferredSize().width;
				returnWidth =
					returnWidth < maxWidth
						? returnWidth
						: maxWidth;
			} else
				returnWidth = super.getPreferredSize().width;
			return returnWidth;
		}

	}
	// end nested class EditorPane
}
// end class MultiFieldWidget
