/*
 * Implements UIFactory by returning plain, freshly constructed Swing components with no further
 * setup. Each create call yields a new instance, and the overloads taking a name only pass that
 * text to the JMenu or JMenuItem constructor.
 */
package de.callalor.xe.ui;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DefaultSwingUIFactory implements UIFactory {
	
	private static DefaultSwingUIFactory instance = null;
	
	/**
	 * Creates the shared factory on the first call and returns that same object on every later
	 * call; the factory holds no state of its own.
	 */
	public static DefaultSwingUIFactory getInstance() {
		if (instance == null) {
			instance = new DefaultSwingUIFactory();
		}
		return instance;
	}

	public JButton createButton() {
		return new JButton();
	}

	public JCheckBox createCheckBox() {
		return new JCheckBox();
	}

	public JComboBox createComboBox() {
		return new JComboBox();
	}

	public JLabel createLabel() {
		return new JLabel();
	}

	public JMenu createMenu() {
		return new JMenu();
	}
	
	public JMenu createMenu(String name){
		return new JMenu(name);
	}

	public JMenuItem createMenuItem() {
		return new JMenuItem();
	}
	
	public JMenuItem createMenuItem(String name) {
		return new JMenuItem(name);
	}

	public JPanel createPanel() {
		return new JPanel();
	}

	public JRadioButton createRadioButton() {
		return new JRadioButton();
	}

	public JTextArea createTextArea() {
		return new JTextArea();
	}

	public JTextField createTextField() {
		return new JTextField();
	}

}
