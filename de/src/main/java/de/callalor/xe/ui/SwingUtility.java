package de.callalor.xe.ui;

import de.callalor.uitools.aa.AntiAliasLabel;
import de.callalor.xe.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Static helpers for header panels, message boxes, table column sizing and window placement.
 */
public class SwingUtility {

	/**
	 * Clients have to specify at least the header but the icon path can be null.
	 */
	public static JPanel createHeaderPanel(String text, Class clazz, String iconPath) {
		JPanel header = new JPanel();
		JLabel icon = new JLabel();
		javax.swing.JLabel label = new AntiAliasLabel();
		
		icon.setText("");
		header.setBackground(Color.WHITE);
		label.setText(text);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
		
		if(iconPath != null) {
			// The path is made absolute before loading. For example, "images/a.jpg" becomes
			// "/images/a.jpg".
			if (!iconPath.startsWith("/")) iconPath = "/" + iconPath;
			Image image = ImageLoader.getInstance().loadImage(clazz, iconPath);
			if (image != null) icon.setIcon(new ImageIcon(image));
		}
		header.setLayout(new BorderLayout());
		header.add(label,BorderLayout.CENTER);
		header.add(icon, BorderLayout.EAST);
		header.add(new JSeparator(), BorderLayout.SOUTH);
		return header;
	}	
	
	public static int showConfirmDialog(Component parentComponent, String title, String text) {
		// Returns one of the JOptionPane YES, NO, CANCEL or CLOSED option values.
		return JOptionPane.showConfirmDialog(parentComponent, text, title, JOptionPane.YES_NO_CANCEL_OPTION);
	}
	
	public static int showYesNoDialog(Component parentComponent, String title, String text) {
		return JOptionPane.showConfirmDialog(parentComponent, text, title, JOptionPane.YES_NO_OPTION);
	}
	
	/**
	 * Optimizes the with the column width for any table of this JTables class model.
	 * @param table the JTable to optimize
	 */
	public static void optimizeTableColumnSize(JTable table) {

		TableColumn column 					= null;
		int 		columnWidth			 	= 0;
		int 		tempColumnWidth 		= 0;
		int 		headerWidth 			= 0;
		String 		headerText 				= "";

		java.awt.FontMetrics fm = table.getFontMetrics(table.getFont());
		int colAmount = table.getModel().getColumnCount();

		// The last column is skipped and keeps no fixed width, so it takes up any remaining table
		// width.
		for(int i=0; i<colAmount-1; i++) {
			column = table.getColumnModel().getColumn(i);
			columnWidth = 0;

			// calculate header width
			headerText 	= (String)column.getHeaderValue();
			headerWidth = fm.stringWidth(headerText);

			// optimize to header width
			columnWidth = headerWidth;

			// search for most wide value in table
			for(int j=0; j<table.getModel().getRowCount(); j++) {
				Object value = table.getModel().getValueAt(j, i);
				tempColumnWidth = 0;
				if(value != null) {
					// Icons are measured by their own width. Every other non-null value is
					// measured by its toString text.
					if (value instanceof javax.swing.ImageIcon) {
						tempColumnWidth = ((ImageIcon)value).getIconWidth();
					} else {
						tempColumnWidth = getTextWidth(fm, value.toString());
					}
				}
				if(tempColumnWidth>columnWidth)
					columnWidth = tempColumnWidth;
			}
			// Setting min and max to the same value fixes the width, with 15 px padding. For
			// example, a 40 px header and a widest cell of 72 px give 87 px.
			column.setMinWidth(columnWidth+15);
			column.setMaxWidth(columnWidth+15);
		}
	}

	/**
	 * Returns the width in pixels for a given string. If the string contains
	 * line brakes, only the longest line's width will be returned.
	 */
	public static int getTextWidth(java.awt.FontMetrics fm, String text) {
		char[] characters	= null;
		int maxWidth 		= 0;
		int lastLbPos		= 0;
		int tmpWidth		= 0;
		String textPart		= "";

		characters			= text.toCharArray();

		for(int i=0; i<characters.length; i++) {
			if(characters[i] == '\n') {
				textPart = text.substring(lastLbPos, i);
				tmpWidth = fm.stringWidth(textPart);
				if(tmpWidth > maxWidth)
					maxWidth = tmpWidth;
				lastLbPos = i + 1;
			}
		}
		textPart = text.substring(lastLbPos, characters.length);
		tmpWidth = fm.stringWidth(textPart);
		if(tmpWidth > maxWidth)
			maxWidth = tmpWidth;

		return maxWidth;
	}

	public static void showNotImplementedDialog() {
		javax.swing.JOptionPane.showMessageDialog(null, "This feature is not yet implemented",
		                                                "Information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showErrorDialog(String message) {
		javax.swing.JOptionPane.showMessageDialog(null, message , "Error",
		                                              javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfoDialog(String message) {
		javax.swing.JOptionPane.showMessageDialog(null, message , "Info",
		                                              javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showNotImplementedDialog(Component component) {
		javax.swing.JOptionPane.showMessageDialog(component, "This feature is not yet implemented",
		                                                     "Information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showErrorDialog(Component component, String message) {
		javax.swing.JOptionPane.showMessageDialog(component, message , "Error",
		                                              javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfoDialog(Component component, String message) {
		javax.swing.JOptionPane.showMessageDialog(component, message , "Info",
		                                                   javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Determines whether the components location is at the center of the screen.
	 * @param component java.awt.Component
	 * @return boolean
	 */
	public static boolean isCentered(java.awt.Component component) {

		// Uses the same formula as center, so it returns true right after center only while the
		// size is unchanged.
		java.awt.Dimension screenSize = null;
		java.awt.Dimension frameSize = null;
		java.awt.Point p = null;
		int xPos = 0, yPos = 0;

		screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		frameSize  = component.getSize();
		// 35 px is kept free at the bottom. For a 1024x768 screen and a 400x300 window: x =
		// (1024-400)/2 = 312, y = (733-300)/2 = 216.
		screenSize.height = screenSize.height - 35;  // windows bar is also there
		p = component.getLocation();
		xPos = (screenSize.width  - frameSize.width) / 2;
		yPos = (screenSize.height - frameSize.height) / 2;
		if (p.x == xPos && p.y == yPos)
			return true;
		else
			return false;
	}

	/**
	 * According to the components frame size, it will be displayed at the center of screen.
	 * @param component java.awt.Component
	 */
	public static void center(java.awt.Component component) {
		java.awt.Dimension screenSize = null;
		java.awt.Dimension frameSize = null;
		int xPos = 0, yPos = 0;

		screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		frameSize  = component.getSize();
		screenSize.height = screenSize.height - 35;  // windows bar is also there
		xPos = (screenSize.width  - frameSize.width) / 2;
		yPos = (screenSize.height - frameSize.height) / 2;
		component.setLocation(xPos, yPos);
	}

	/**
	* centers and resizes the component according to the preferred size of the component
	*/
	public static void centerResize(Component component) {

		java.awt.Dimension screenSize = null;
		java.awt.Dimension optimalSize = null;
		int xPos = 0, yPos = 0;

		screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		optimalSize = component.getPreferredSize();
		screenSize.height = screenSize.height - 35;  // windows bar is also there

		// 1. correct size if height is to high
		if(optimalSize.height>screenSize.height) {
			optimalSize.height = screenSize.height ;
		}
	
		// minumim
		if(optimalSize.height<500) {
			optimalSize.height = 500;
		}
		// The width has a minimum but no screen cap.
		if(optimalSize.width<710) {
			optimalSize.width = 710;
		}	

		component.setSize(optimalSize);

		// A window wider than the screen gets a negative x.
		xPos = (screenSize.width  - optimalSize.width) / 2;
		yPos = (screenSize.height - optimalSize.height) / 2;

		component.setLocation(xPos, yPos);
	}
}
