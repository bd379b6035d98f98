/*
 * A JRadioButton whose label is drawn with text anti-aliasing on. Its eight constructors match
 * JRadioButton's and pass icon, text, action and selected state straight through.
 */
package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class AntiAliasRadioButton extends JRadioButton {
  
  /**
   * Static, so one hints object serves every radio button.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * setRenderingHints discards any hints already on the Graphics2D and keeps only text
   * anti-aliasing, after which JRadioButton paints normally.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }

  public AntiAliasRadioButton() {
    super();
  }
  public AntiAliasRadioButton(Icon icon) {
    super(icon);
  }
  public AntiAliasRadioButton(Action a) {
    super(a);
  }
  public AntiAliasRadioButton(Icon icon, boolean selected) {
    super(icon, selected);
  }
  public AntiAliasRadioButton(String text) {
    super(text);
  }
  public AntiAliasRadioButton(String text, boolean selected) {
    super(text, selected);
  }
  public AntiAliasRadioButton(String text, Icon icon) {
    super(text, icon);
  }
  public AntiAliasRadioButton(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
  }
}
