/*
 * A JMenu whose title is drawn with text anti-aliasing. Its four constructors forward unchanged to
 * JMenu.
 */
package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.JMenu;

public class AntiAliasMenu extends JMenu {
  
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * Replaces every rendering hint with the anti-aliasing one before JMenu paints; the cast expects
   * a Graphics2D.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }

  public AntiAliasMenu() {super();}
  public AntiAliasMenu(String s) {super(s);}
  public AntiAliasMenu(Action a) {super(a);}
  public AntiAliasMenu(String s, boolean b) {super(s, b);}
}
