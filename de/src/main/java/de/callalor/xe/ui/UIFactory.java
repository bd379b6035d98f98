/*
 * Declares factory methods that return Swing widgets: panels, check boxes, radio buttons, text
 * fields and areas, menus, menu items, labels, buttons and combo boxes. Callers can obtain them
 * through one interface without naming concrete classes.
 */
package de.callalor.xe.ui;

/**
 * Interface for GUI building tools
*/
public abstract interface UIFactory {

	public abstract javax.swing.JPanel createPanel();

	public abstract javax.swing.JCheckBox createCheckBox();

	public abstract javax.swing.JRadioButton createRadioButton();

	public abstract javax.swing.JTextField createTextField();

	public abstract javax.swing.JTextArea createTextArea();

	public abstract javax.swing.JMenu createMenu();

	public abstract javax.swing.JMenu createMenu(String text);

	public abstract javax.swing.JMenuItem createMenuItem();

	public abstract javax.swing.JMenuItem createMenuItem(String text);

	public abstract javax.swing.JLabel createLabel();

	public abstract javax.swing.JButton createButton();

	public abstract javax.swing.JComboBox createComboBox();
}
