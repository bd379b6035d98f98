/*
 * A JButton that draws its text anti-aliased. Only paintComponent differs; every constructor
 * passes straight through to JButton.
 */
package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class AntiAliasButton extends JButton {
  
  /**
   * One hints object is shared by all instances, and it holds only the text anti-aliasing key.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  public AntiAliasButton() {
    super();
  }
  public AntiAliasButton(Icon icon) {
    super(icon);
  }
  public AntiAliasButton(String text) {
    super(text);
  }
  public AntiAliasButton(Action a) {
    super(a);
  }
  public AntiAliasButton(String text, Icon icon) {
    super(text, icon);
  }
  /**
   * setRenderingHints replaces the whole hint set of the Graphics2D with this single entry before
   * Swing paints. The cast assumes Swing passes a Graphics2D.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }
}
