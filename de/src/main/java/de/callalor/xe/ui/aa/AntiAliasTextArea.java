package de.callalor.xe.ui.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A JTextArea that paints its text anti-aliased. Its constructors pass text, row and column counts
 * and any Document straight to JTextArea.
 */
public class AntiAliasTextArea extends JTextArea {
  
  /**
   * One hints object is shared by every text area and carries only the text anti-aliasing key.
   */
  private static RenderingHints antiAliasHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  
  /**
   * Replaces all hints on the Graphics2D with text anti-aliasing before JTextArea paints; the cast
   * assumes a Graphics2D.
   */
  protected void paintComponent( Graphics g ) {
    Graphics2D g2 = (Graphics2D) g;
    // set rendering hints for anti aliasing
    g2.setRenderingHints(antiAliasHints);
    // let Swing handle the rest
    super.paintComponent( g2 );
  }

  public AntiAliasTextArea() {super();}
  public AntiAliasTextArea(String text) {super(text);}
  public AntiAliasTextArea(int rows, int columns) {super(rows, columns);}
  public AntiAliasTextArea(String text, int rows, int columns) {super(text, rows, columns);}
  public AntiAliasTextArea(Document doc) {super(doc);}
  public AntiAliasTextArea(Document doc, String text, int rows, int columns) {super(doc, text, rows, columns);}
}
