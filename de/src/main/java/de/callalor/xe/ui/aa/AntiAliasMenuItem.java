/*
 * A JMenuItem drawn with text anti-aliasing. It adds nothing beyond paintComponent and forwarding
 * constructors.
 */
package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class AntiAliasMenuItem extends JMenuItem {
  
  /**
   * A single static hints object is shared across all menu items.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * Puts the anti-aliasing hint in place of all existing hints, then lets JMenuItem paint.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }
  
  public AntiAliasMenuItem() {super();}
  public AntiAliasMenuItem(Icon icon) {super(icon);}
  public AntiAliasMenuItem(String text) {super(text);}
  public AntiAliasMenuItem(Action a) {super(a);}
  public AntiAliasMenuItem(String text, Icon icon) {super(text, icon);}
  /**
   * The mnemonic is passed unchanged to JMenuItem.
   */
  public AntiAliasMenuItem(String text, int mnemonic) {super(text, mnemonic);}
}
