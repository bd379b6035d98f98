/*
 * Draws a one-pixel outline in a darker shade of the component's background, plus a fading
 * two-pixel shadow on the right and bottom made from the same shade at alpha 170 and 70. The
 * insets 1,1,3,3 reserve exactly that space: one pixel for the outline on the top and left, and
 * three on the right and bottom for the outline plus two shadow lines. ThinBevelBorderPlug only
 * draws a white top line and a dark bottom line; HeaderPanel uses it for its button area.
 */
package de.callalor.uitools.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class ThinBevelBorder extends AbstractBorder {
	
	private Insets insets = new Insets(1, 1, 3, 3);
	
	/**
	 * Both overloads ignore the argument and return the same fixed insets object.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
        return this.insets;
	 }

	 public Insets getBorderInsets(Component c) {
		 return insets;
	 }
	 
	 
	 /** Color it */
	 public void paintBorder(Component c,
			 	     Graphics g,
			 	     int x,
			 	     int y,
			 	     int w,
			 	     int h) {
		 
		 Color bgColor = c.getBackground().darker();
		 Color semiTransColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 170);
		 Color lowTransColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 70);
	
		 // Jedes Graphics obj beginnt bei 0,0 aber der Component nicht
		 g.translate(x,y);
		 
		 // Linien
		 g.setColor(bgColor);
		 // For w=100 and h=50, the right outline sits at x=97 and the bottom outline at y=47. The
		 // half shade then fills column 98 and row 48, and the faint shade fills column 99 and row
		 // 49.
		 g.fillRect(0,0, w-3, 1); 	// top
		 g.fillRect(0, 0, 1, h-3); 	// left
		 g.fillRect(w-3, 1, 1, h-3); 			// right
		 g.fillRect(1, h-3, w-3, 1); // bottom 
		 
		 
		 // Halbe Deckung
		 g.setColor(semiTransColor);
		 // The outline's outer corner pixels get the half shade, which softens the corners of the
		 // bevel.
		 g.fillRect(w-3, 0, 1, 1);
		 g.fillRect(0, h-3, 1, 1);
		 g.fillRect(w-2, 1, 1, h-3); 
		 g.fillRect(1, h-2, w-3, 1); 
		 
		 
		 // Fast Transparent
		 g.setColor(lowTransColor);
		 g.fillRect(w-2, 0, 1, 1);
		 g.fillRect(0, h-2, 1, 1);
		 g.fillRect(w-2, h-2, 1, 1);
		 g.fillRect(w-1, 1, 1, h-2); 
		 g.fillRect(1, h-1, w-2, 1); 
		 
		 // Verschiebung zuruecksetzen
		 g.translate(-x,-y);
		 
		 
	 }
	 
	 /**
	  * Wird fuer den Buttonbereich des HeaderPanels gebraucht.
	  * Fast der gleiche Rand wie oben, nur eben ohne Effekte
	  */
	 public static class ThinBevelBorderPlug extends AbstractBorder {
			
			private Insets insets = new Insets(1, 0, 1, 0);
			
			public Insets getBorderInsets(Component c, Insets insets) {
		        return this.insets;
			 }

			 public Insets getBorderInsets(Component c) {
				 return insets;
			 }
			 
			 
			 /** Color it */
			 public void paintBorder(Component c,
					 	             Graphics g,
					 	             int x,
					 	             int y,
					 	             int w,
					 	             int h) {
				 
				 // This border uses the component's own width and height in its coordinates, not
				 // the x, y, w and h it is given.
				 g.setColor(Color.WHITE);
				 g.drawLine(0,0,c.getWidth(),0);
				 
				 g.setColor(c.getBackground().darker());
				 g.drawLine(0,c.getHeight()-1,c.getWidth(),c.getHeight()-1);
			 }
			
		}
	
}
