package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A JTextField that paints with text anti-aliasing. Each constructor forwards its text, column
 * count or Document unchanged to JTextField.
 */
public class AntiAliasTextField extends JTextField {
  
  /**
   * Shared by all instances; only the text anti-aliasing key is set.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * Swaps the entire hint set for the single anti-aliasing hint, then lets JTextField paint.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }
  
  public AntiAliasTextField() {super();}
  public AntiAliasTextField(String text) {super(text);}
  public AntiAliasTextField(int columns) {super(columns);}
  public AntiAliasTextField(String text, int columns) {super(text, columns);}
  public AntiAliasTextField(Document doc, String text, int columns) {super(doc, text, columns);}
}
