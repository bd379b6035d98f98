package de.callalor.xe.plugins.le.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A JFileChooser accessory to show a preview of the desired Image
 * 
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {
	
	/** The Image */
	ImageIcon thumbnail = null;
	/**
	 * The file currently selected in the chooser. It is null after a directory change.
	 */
	File file = null;

	/**
	 * Constructor to build a new JFileChooser Preview window.
	 * 
	 * @param fc The corresponding javax.swing.JFileChooser
	 */
	public ImagePreview(JFileChooser fc) {
		// With a 150 px wide component and a 140 px thumbnail cap, there is room for the 5 px left
		// margin enforced in paintComponent.
		setPreferredSize(new Dimension(150, 150));
		fc.addPropertyChangeListener(this);
	}
	
	/**
	 * Loads the image of the selected file into the thumbnail,
	 * scaled down if it is wider than 140 pixels.
	 */
	public void loadImage() {
		if (file == null) {
			thumbnail = null;
			return;
		}
		ImageIcon tmpIcon = new ImageIcon(file.getPath());
		if (tmpIcon != null) {
			// Wider images are scaled to 140 px with the aspect ratio kept. For example, 280x100
			// becomes 140x50.
			if (tmpIcon.getIconWidth() > 140) {
				thumbnail =
					new ImageIcon(
						tmpIcon.getImage().getScaledInstance(140, -1, Image.SCALE_DEFAULT));
			} else { //no need to miniaturize
				thumbnail = tmpIcon;
			}
		}
	}
	
	/** 
	 * Listens to any change which occurs on the JFileChooser.
	 * Reacts if a new file has been selected.
	 * 
	 * @param e The PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent e) {
		boolean update = false;
		String prop = e.getPropertyName();
		//If the directory changed, don't show an image.
		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			file = null;
			update = true;
			//If a file became selected, find out which one.
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			file = (File) e.getNewValue();
			update = true;
		}
		//Update the preview accordingly.
		if (update) {
			thumbnail = null;
			// While hidden, nothing is loaded. paintComponent loads the image later, because the
			// thumbnail was reset to null.
			if (isShowing()) {
				loadImage();
				repaint();
			}
		}
	}
	
	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		if (thumbnail == null) {
			loadImage();
		}
		if (thumbnail != null) {
			// The thumbnail is centered and then clamped to x >= 5 and y >= 0. For example, a
			// width of 150 and an icon of 140 give x = 75 - 70 = 5.
			int x = getWidth() / 2 - thumbnail.getIconWidth() / 2;
			int y = getHeight() / 2 - thumbnail.getIconHeight() / 2;

			if (y < 0) {
				y = 0;
			}

			if (x < 5) {
				x = 5;
			}
			thumbnail.paintIcon(this, g, x, y);
		}
	}
	
}
