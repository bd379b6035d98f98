package de.callalor.xe.glyphs;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NodeModel;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** 10
 * A fontspacer is placed between two components. 
 * It not only keeps a known distance between the given components, 
 * but it also always has the same size as the tag it's representing.
 */

public class FontSpacerGlyph extends AbstractGlyph {

	/** 10
	 * A simple JPanel as a placeholder
	 */
	private JPanel placeHolder = new JPanel();

	/** 10
	 * updates the size of the glyph based on the newly updated font, node and space width.
	 */
	public void updateSize() {
		String nodename = ((NodeModel)getModel()).getNodeName();
		// The width is measured from the node name in the placeholder's current font, so a font
		// change needs another updateSize. The model must be a NodeModel.
		int width = placeHolder.getFontMetrics(placeHolder.getFont()).stringWidth(nodename);
		// Two pixels of margin: a name 40 pixels wide gives a glyph 42 pixels wide.
		setWidth(width + 2);
	}

	/** 10
	 * @see Glyph#getComponent
	 */
	public javax.swing.JComponent getComponent() {
		return placeHolder;
	}

	/** 10
	 * @see Glyph#setModel
	 */
	public void setModel(Model m) {
		super.setModel(m);
		// The size depends on the node name, so it is recomputed whenever the model changes.
		updateSize();
	}

	/** 10
	 * Overriden from AbstractGlyph and updates its size.
	 */
	public void update() {
		super.update();
		updateSize();
	}

	public boolean needLayoutManager() {
		return false;
	}
}
