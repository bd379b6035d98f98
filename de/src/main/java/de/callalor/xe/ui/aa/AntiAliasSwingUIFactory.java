/*
 * Builds Swing components that draw their text anti-aliased, one create method per component type.
 * Each method returns a new instance of the matching AntiAlias subclass, typed as the plain Swing
 * class, so callers of UIFactory need no other changes. UserInterface.getUIFactory hands out this
 * factory when AppConfig reports anti-aliasing enabled.
 */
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

public class AntiAliasSwingUIFactory implements UIFactory {

  /**
   * Stays null until the first getInstance call.
   */
  private static AntiAliasSwingUIFactory instance = null;

  /**
   * Creates the factory on first use and returns that same object on later calls.
   */
  public static AntiAliasSwingUIFactory getInstance() {
    if (instance == null) {
      instance = new AntiAliasSwingUIFactory();
    }
    return instance;
  }

  public JButton createButton() {
    return new AntiAliasButton();
  }
  public JCheckBox createCheckBox() {
    return new AntiAliasCheckBox();
  }
  public JComboBox createComboBox() {
    return new AntiAliasComboBox();
  }
  public JLabel createLabel() {
    // The label class comes from the uitools package instead of this one.
    return new AntiAliasLabel();
  }

  public JMenu createMenu() {
    return new AntiAliasMenu();
  }

  /**
   * The title is passed to the new menu.
   */
  public JMenu createMenu(String title) {
    return new AntiAliasMenu(title);
  }

  public JMenuItem createMenuItem() {
    return new AntiAliasMenuItem();
  }

  public JMenuItem createMenuItem(String text) {
    return new AntiAliasMenuItem(text);
  }

  public JPanel createPanel() {
    return new AntiAliasPanel();
  }
  public JRadioButton createRadioButton() {
    return new AntiAliasRadioButton();
  }
  public JTextArea createTextArea() {
    return new AntiAliasTextArea();
  }
  public JTextField createTextField() {
    return new AntiAliasTextField();
  }
}
