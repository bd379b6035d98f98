/*
 * A JCheckBox whose label is drawn with text anti-aliasing on. Painting is the only change, and
 * the constructors mirror JCheckBox's, including the variants with an initial selected state.
 */
package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class AntiAliasCheckBox extends JCheckBox {
  
  /**
   * Shared by every instance; only the text anti-aliasing key is set.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * Replaces all hints on the Graphics2D with the anti-aliasing one, then lets JCheckBox paint.
   * The cast assumes Swing passes a Graphics2D.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }

  public AntiAliasCheckBox() {
    super();
  }
  public AntiAliasCheckBox(Icon icon) {
    super(icon);
  }
  public AntiAliasCheckBox(Icon icon, boolean selected) {
    super(icon, selected);
  }
  public AntiAliasCheckBox(String text) {
    super(text);
  }
  public AntiAliasCheckBox(Action a) {
    super(a);
  }
  public AntiAliasCheckBox(String text, boolean selected) {
    super(text, selected);
  }
  public AntiAliasCheckBox(String text, Icon icon) {
    super(text, icon);
  }
  public AntiAliasCheckBox(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
  }
}
