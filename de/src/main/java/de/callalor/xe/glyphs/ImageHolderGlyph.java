package de.callalor.xe.glyphs;

import de.callalor.xe.tools.Base64Utility;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** 10
 * An ImageHolderGlyph displays an image using the <code>JLabel</code> for display on the screen.
 * The image is decoded using the Base64 algorithm.
 */

public class ImageHolderGlyph extends AbstractGlyph {
    
    /** 10
     * Class holding the contents of the image for display.
     */
    protected ImageIcon icon = null;
    
    /** 10
     * JLabel holding the image of the icon for graphical
     * representation.
     */
    protected JLabel imageLabel = new JLabel();

    
    /** 10
     * CTOR sets up the selection marker indents of the label.
     */
    public ImageHolderGlyph() {
	
	super();
	createSelectionMarkerIndents(imageLabel);
    }

    
    /** 10
     * updates the <code>ImageIcon</code> with the new contents stored in the Layouters
     * Element. By the use of the Base64Utility class, the contents are
     * decoded and inserted into <code>ImageIcon</code> which is
     * displayed as the graphical representation of this <code>imageHolderGlyph</code> using <code>JLabel</code>.
     */
    public void update() {
	
	String base64EncodedContents = null;
	Image img = null;

	// The image comes from the layouter's layout element, not from the model. A layouter must be
	// set before update is called.
	base64EncodedContents = getLayouter().getLayoutElement().getAttribute("base64");
	// Without a base64 attribute, the previously shown icon stays in place.
	if (base64EncodedContents != null) {

	    img = Base64Utility.decodeToImage(base64EncodedContents);

	    // A new icon is created on each update. The label keeps only the latest one.
	    icon = new ImageIcon(img);

	    imageLabel.setIcon(icon);
	}
    }

    /** 10
     * By this method, the <code>JLabel</code> is made available for display, that
     * holds the image.
     */
	
	public JComponent getComponent() {
	
		return imageLabel;
	}
}
