package de.callalor.uitools.panel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * This panel provides a extension to the header panel providing an area for buttons
 * 
 * <p>The panel uses a BoxLayout.Y_AXIS to add components vertically.
 */
public class ButtonStackPanel extends HeaderPanel
{
	/**
	 * There is no setter here, so buttons without an icon always get this dot. The resource must
	 * be on the classpath or construction fails.
	 */
	private ImageIcon standardIcon = new ImageIcon(this.getClass().getClassLoader().getResource("images/dot.gif"));
    
	/**
	 * Holds the button most recently created. The addDefaultButton methods rely on addButton
	 * having just set it.
	 */
	private JButton button=null;

	/**
	 * The default constructor
	 * @param aTitle The title String displayed
	 */
	public ButtonStackPanel(String aTitle)
	{
		super(aTitle);
		// The BoxLayout is bound to contentPanel and rejects laying out any other container.
		// HeaderPanel.setLayout must therefore apply it to contentPanel.
		this.setLayout(new BoxLayout(this.contentPanel,BoxLayout.Y_AXIS));
    }

	/**
	 * Constructor with an optional vertical gap at the top
	 * @param aTitle The title String displayed
	 * @param appendGap A flag indicating to append a vertical gap at the top of the panel. 
	 * The value is used by the header
	 */
	public ButtonStackPanel(String aTitle, boolean appendGap)
	{
		super(aTitle,appendGap);
		this.setLayout(new BoxLayout(this.contentPanel,BoxLayout.Y_AXIS));
		// This 10-pixel gap is added whatever appendGap is. The flag itself only goes to
		// HeaderPanel.
		this.add(Box.createRigidArea(new Dimension(0,10)));
	}

	/**
	 * Add a default button to the panel, meaning the text will be rendered bold
	 * @param listener The ActionListener for this button
	 * @param buttonText The text of the button
	 */
	public JButton addDefaultButton(ActionListener listener,String buttonText)
	{
		this.addButton(listener,buttonText);
		// Same font family and size as the button addButton just created, only bold.
		this.button.setFont(new Font(this.button.getFont().getName(),Font.BOLD,this.button.getFont().getSize()));
		return(this.button);
	}

	/**
	 * Add a default button to the panel, meaning the text will be rendered bold
	 * @param listener The ActionListener for this button
	 * @param buttonText The text of the button
	 * @param buttonIcon The icon of the button
	 */
	public JButton addDefaultButton(ActionListener listener,String buttonText,ImageIcon buttonIcon)
	{
		this.addButton(listener,buttonText,buttonIcon);
		this.button.setFont(new Font(this.button.getFont().getName(),Font.BOLD,this.button.getFont().getSize()));
		return(this.button);
	}

	/**
	 * Add a button to the panel with the panels standard icon
	 * @param listener The ActionListener for this button
	 * @param buttonText The text of the button
	 */
	public JButton addButton(ActionListener listener,String buttonText)
	{
		this.addButton(listener,buttonText,standardIcon);
		return(this.button);
	}

	/**
	 * Add a button to the panel
	 * @param listener The ActionListener for this button
	 * @param buttonText The text of the button
	 * @param buttonIcon The icon of the button
	 */
	public JButton addButton(ActionListener listener,String buttonText,ImageIcon buttonIcon)
	{
		// A null icon falls back to standardIcon, because paint reads the icon width for the
		// underline offset.
		if (buttonIcon==null) buttonIcon=standardIcon;

		button = new UnderlineButton(this,buttonIcon);
		button.setHorizontalAlignment(JButton.LEFT);
		button.setOpaque(false);
		button.setText(buttonText);
		button.setFont(new Font(button.getFont().getName(),Font.PLAIN,button.getFont().getSize()));
		// Size is measured after text and font are set. Preferred and minimum sizes are pinned to
		// it. The Short.MAX_VALUE maximum width lets the BoxLayout stretch the button while its
		// height stays fixed.
		int width = button.getPreferredSize().width;
		int height = button.getPreferredSize().height;
		button.setPreferredSize(new Dimension(width,height));
		button.setMinimumSize(new Dimension(width,height));
		button.setMaximumSize(new Dimension(Short.MAX_VALUE,height));
		button.setBorderPainted(false);
		button.addActionListener(listener);
		// The sizes are already fixed, so this margin does not change them.
		button.setMargin(new Insets(3,3,3,3));
		// Hover underlines the text and tints it with MenuItem.selectionBackground. On exit the
		// color becomes Button.foregroundSelection, not the earlier foreground.
		button.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e)
			{
			}

			public void mouseEntered(MouseEvent e)
			{
				Object source = e.getSource();
				if (source instanceof UnderlineButton)
				{
					UnderlineButton button = (UnderlineButton)source;
					button.setShouldUnderline(true);
					button.setForeground(UIManager.getColor("MenuItem.selectionBackground"));
				}
			}

			public void mouseExited(MouseEvent e)
			{
				Object source = e.getSource();
				if (source instanceof UnderlineButton)
				{
					UnderlineButton button = (UnderlineButton)source;
					button.setShouldUnderline(false);
					button.setForeground(UIManager.getColor("Button.foregroundSelection"));
				}
			}

			public void mousePressed(MouseEvent e)
			{
			}

			public void mouseReleased(MouseEvent e)
			{
			}
			
			}
		);

		this.add(button);
		
		return(button);
	}
	
	/**
     * This is a <code>JButton</code> with "underline" functions. If the mouse is hovering above 
     * this button an underline is makes its appearence.
     * 
     * @see #setShouldUnderline(boolean)
     * @see #isShouldUnderline()
     */
	static private class UnderlineButton extends JButton
	{
		// The owner of this button
		private final ButtonStackPanel owner;
		
		/**
		 * Should underline the button or not
		 */
		private boolean shouldUnderline;
		
		/**
		 * @return Returns the shouldUnderline.
		 * @see #setShouldUnderline(boolean)
		 */
		public boolean isShouldUnderline()
		{
			return shouldUnderline;
		}
		/**
		 * @param shouldUnderline The shouldUnderline to set.
		 * @see #isShouldUnderline()
		 */
		public void setShouldUnderline(boolean shouldUnderline)
		{
			this.shouldUnderline = shouldUnderline;
		}
		/**
		 * @see javax.swing.JComponent#paint(java.awt.Graphics)
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			
			if (shouldUnderline)
			{
				// The line starts at twice the icon-text gap plus the icon width and runs the text
				// width further. y uses the button height, so it does not depend on the clip.
				g.drawLine((this.getIconTextGap()*2)+this.getIcon().getIconWidth(),this.getHeight()-this.getFontMetrics(this.getFont()).getDescent()-2,this.getFontMetrics(this.getFont()).stringWidth(this.getText())+(this.getIconTextGap()*2)+this.getIcon().getIconWidth(),this.getHeight()-this.getFontMetrics(this.getFont()).getDescent()-2);
			}
		}
		
		/**
		 * @see javax.swing.JButton#JButton()
		 */
		public UnderlineButton(ButtonStackPanel owner)
		{
			// These constructors leave the icon-text gap at the look and feel default, unlike
			// ButtonListPanel's 5. The underline offset follows that default.
			super();
			this.owner = owner;
			this.shouldUnderline = false;
		}
	
		/**
		 * @see javax.swing.JButton#JButton(java.lang.String)
		 */
		public UnderlineButton(ButtonStackPanel owner,String text)
		{
			super(text);
			this.owner = owner;
			this.shouldUnderline = false;
		}
	
		/**
		 * @see javax.swing.JButton#JButton(javax.swing.Icon)
		 */
		public UnderlineButton(ButtonStackPanel owner,Icon icon)
		{
			super(icon);
			this.owner = owner;
			this.shouldUnderline = false;
		}
	
		/**
		 * @see javax.swing.JButton#JButton(javax.swing.Action)
		 */
		public UnderlineButton(ButtonStackPanel owner,Action a)
		{
			super(a);
			this.owner = owner;
			this.shouldUnderline = false;
		}
	
		/**
		 * @see javax.swing.JButton#JButton(java.lang.String, javax.swing.Icon)
		 */
		public UnderlineButton(ButtonStackPanel owner,String text,Icon icon)
		{
			super(text,icon);
			this.owner = owner;
			this.shouldUnderline = false;
		}
	}
}
