package de.callalor.xe.ui.aa;

import de.callalor.uitools.aa.AntiAliasLabel;
import de.callalor.xe.ui.UIFactory;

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

/**
 * Hands out the anti-aliased subclasses but declares the plain Swing types, so callers work the
 * same whichever factory getUIFactory picks.
 */
public class AntiAliasSwingUIFactory implements UIFactory {

  private static AntiAliasSwingUIFactory instance = null;

  /**
   * Created on the first call and reused afterwards.
   */
  public static AntiAliasSwingUIFactory getInstance() {
    if (instance == null) {
      instance = new AntiAliasSwingUIFactory();
    }
    return instance;
  }

  /**
   * Each create method returns a new component. Only createMenu and createMenuItem have variants
   * that take a text.
   */
  public JButton createButton() {
    JButton b = new AntiAliasButton();
    return b;
  }
  public JCheckBox createCheckBox() {
    JCheckBox cb = new AntiAliasCheckBox();
    return cb;
  }
  public JComboBox createComboBox() {
    JComboBox cb = new AntiAliasComboBox();
    return cb;
  }
  public JLabel createLabel() {
    JLabel l = new AntiAliasLabel();
    return l;
  }

  public JMenu createMenu() {
    JMenu m = new AntiAliasMenu();
    return m;
  }

  public JMenu createMenu(String title) {
    JMenu m = new AntiAliasMenu(title);
    return m;
  }

  public JMenuItem createMenuItem() {
    JMenuItem mi = new AntiAliasMenuItem();
    return mi;
  }

  public JMenuItem createMenuItem(String text) {
    JMenuItem mi = new AntiAliasMenuItem(text);
    return mi;
  }

  public JPanel createPanel() {
    JPanel p = new AntiAliasPanel();
    return p;
  }
  public JRadioButton createRadioButton() {
    JRadioButton rb = new AntiAliasRadioButton();
    return rb;
  }
  public JTextArea createTextArea() {
    JTextArea ta = new AntiAliasTextArea();
    return ta;
  }
  public JTextField createTextField() {
    JTextField tf = new AntiAliasTextField();
    return tf;
  }
}
