/*
 * A JLabel drawn with text anti-aliasing, used by AntiAliasSwingUIFactory for createLabel. Its
 * constructors forward text, icon and horizontal alignment to JLabel.
 */
package de.callalor.uitools.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

public class AntiAliasLabel extends JLabel {
  
  /**
   * A single static hints object with only the text anti-aliasing key.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * setRenderingHints replaces every hint on the Graphics2D with this one before JLabel paints.
   * The cast assumes Swing passes a Graphics2D.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }
  
  public AntiAliasLabel(String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
  }
  public AntiAliasLabel(String text, int horizontalAlignment) {
    super(text, horizontalAlignment);
  }
  public AntiAliasLabel(String text) {
    super(text);
  }
  public AntiAliasLabel(Icon icon, int horizontalAlignment) {
    super(icon, horizontalAlignment);
  }
  public AntiAliasLabel(Icon icon) {
    super(icon);
  }
  public AntiAliasLabel() {
    super();
  }
}
