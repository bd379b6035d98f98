/*
 * A JPanel that switches on text anti-aliasing before painting itself. Its constructors forward
 * the layout and double-buffering choices to JPanel.
 */
package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class AntiAliasPanel extends JPanel {
  
  /**
   * One instance is shared by all panels and holds only the text anti-aliasing key.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  
  public AntiAliasPanel(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }
  public AntiAliasPanel(LayoutManager layout) {
    super(layout);
  }
  public AntiAliasPanel(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }
  public AntiAliasPanel() {
    super();
  }
  
  /**
   * Replaces the whole hint set with the anti-aliasing hint, then JPanel paints. The cast assumes
   * a Graphics2D.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }
}
