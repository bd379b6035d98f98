package de.callalor.uitools.panel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A simple version of a gradient panel.
 * 
 */
public class GradientPanel extends JPanel
{
	/**
	 * Gradient runs toward the top left corner
	 */
	public static final int TOPLEFT = 1;
	
	/**
	 * Gradient runs toward the bottom left corner
	 */
	public static final int BOTTOMLEFT = 2;
	
	/**
	 * Gradient runs toward the top right corner
	 */
	public static final int TOPRIGHT = 3;

	/**
	 * Gradient runs toward the bottom right corner
	 */
	public static final int BOTTOMRIGHT = 4;

	/**
	 * Top center target (no gradient is painted)
	 */
	public static final int TOPCENTER = 5;
	
	/**
	 * Bottom center target (no gradient is painted)
	 */
	public static final int BOTTOMCENTER = 6;

	/**
	 * Gradient runs from the center toward the right edge
	 */
	public static final int CENTERRIGHT = 7;
	
	/**
	 * Center left target (no gradient is painted)
	 */
	public static final int CENTERLEFT = 8;
	
	private Color fromColor = null;
	private Color toColor = null;
	
	/**
	 * Without a call to setTargetCorner the gradient darkens toward the bottom right.
	 */
	private int targetCorner = BOTTOMRIGHT;
    
	/**
	 * @return Returns the targetCorner.
	 */
	public int getTargetCorner()
	{
		return targetCorner;
	}

	/**
	 * Set the corner the gradient runs toward
	 * @param targetCorner The targetCorner to set.
	 */
	public void setTargetCorner(int targetCorner)
	{
		// Values are not checked. Anything outside the painted cases leaves no gradient, like the
		// center targets.
		this.targetCorner = targetCorner;
	}

	/**
	 * @return The background color darkened by 30 in each channel.
	 */
	public Color getTargetCornerColor()
	{
		// Each channel is clamped at 0. For example, white (255,255,255) becomes (225,225,225),
		// and (20,100,200) becomes (0,70,170).
		return new Color(Math.max(0,this.getBackground().getRed()-30),Math.max(0,this.getBackground().getGreen()-30),Math.max(0,this.getBackground().getBlue()-30));
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(Graphics graphics)
	{
		// The plain background is painted first, and the fill below then covers the whole panel.
		super.paintComponent(graphics);
		Graphics2D g2 = (Graphics2D)graphics;

		Color from;
		Color to    = getTargetCornerColor();
		
		GradientPaint gp = null;
		
		switch(this.targetCorner)
		{
			case TOPLEFT:
				from = this.getBackground();
				// The gradient starts a third of the way in. Multiplying before dividing gives 200
				// for a width of 600 and 199 for 599. Before the start point the plain background
				// color is used.
				gp = new GradientPaint(getWidth()*2/6,getHeight()*2/6,from,0,0,to);
				break;
				
			case TOPRIGHT:
				from = this.getBackground();
				gp = new GradientPaint(getWidth()*2/6,getHeight()*2/6,from,getWidth(),0,to);
				break;
				
			case BOTTOMLEFT:
				from = this.getBackground();
				gp = new GradientPaint(getWidth()*2/6,getHeight()*2/6,from,0,getHeight(),to);
				break;
				
			case BOTTOMRIGHT:
				from = this.getBackground();
				gp = new GradientPaint(getWidth()*2/6,getHeight()*2/6,from,getWidth(),getHeight(),to);
				break;

			case CENTERRIGHT:
				from = this.getBackground();
				// Runs from the center to the middle of the right edge, so the left half stays the
				// plain background color.
				gp = new GradientPaint(getWidth()/2,getHeight()/2,from,getWidth(),getHeight()/2,to);
				break;
				
			case CENTERLEFT:
				break;
				
			case TOPCENTER:
				break;
				
			case BOTTOMCENTER:
				break;
		}
		
		// gp is still null for CENTERLEFT, TOPCENTER, BOTTOMCENTER and unknown values. Graphics2D
		// ignores a null paint, so fillRect then uses the paint the graphics already holds.
		g2.setPaint(gp);
		g2.fillRect(0,0,getWidth(),getHeight());
	}

	/**
	 * @see javax.swing.JPanel#JPanel()
	 */
	public GradientPanel()
	{
		super();
	}

	/**
	 * @see javax.swing.JPanel#JPanel(boolean)
	 */
	public GradientPanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	/**
	 * @see javax.swing.JPanel#JPanel(java.awt.LayoutManager)
	 */
	public GradientPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * @see javax.swing.JPanel#JPanel(java.awt.LayoutManager, boolean)
	 */
	public GradientPanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout,isDoubleBuffered);
	}
}
