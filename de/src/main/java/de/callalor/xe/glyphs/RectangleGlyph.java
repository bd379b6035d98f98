package de.callalor.xe.glyphs;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** 10
 * A rectangle glyph is a simple empty <CODE>JPanel</CODE> that is used
 * for containing subglyphs in the actual implementation. 
 */
public class RectangleGlyph extends AbstractGlyph {

    private JPanel panel = null;
    
    /** 10
     * CTOR initializes <CODE>panel</CODE> as a simple emtpy <CODE>JPanel</CODE>
     * and sets up its selection marker indents.
     */
    public RectangleGlyph() {
	
		super();
		// A plain JPanel gets the default FlowLayout, unlike the null layout of LineGlyph.
		panel = new JPanel();
		// Applied after the panel exists, since it needs the component to indent.
		createSelectionMarkerIndents(panel);
    }

    /** 10
     * Simply returns an empty <code>JPanel</code> using the <code>panel</code>
     * instance. 
     */
    public JComponent getComponent() {
		
		return panel;
    }
}
