/*
 * A JComboBox painted with text anti-aliasing on. Its constructors accept a model, an array, a
 * Vector or nothing, just like JComboBox.
 */
package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class AntiAliasComboBox extends JComboBox {
  
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * Swaps the full hint set for the single anti-aliasing hint, then delegates painting to
   * JComboBox.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }

  public AntiAliasComboBox(ComboBoxModel aModel) {
    super(aModel);
  }
  public AntiAliasComboBox(Object items[]) {
    super(items);
  }
  public AntiAliasComboBox(Vector items) {
    super(items);
  }
  public AntiAliasComboBox() {
    super();
  }
}
