package de.callalor.uitools.panel;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A panel to display buttons below a heading which acts like a section title. 
 */
public class ButtonSectionPanel extends SectionPanel
{
	/**
	 * Every add method delegates to this list. It exists before the constructor body runs.
	 */
	private ButtonListPanel buttonPanel = new ButtonListPanel();

	/**
	 * @see de.callalor.uitools.panel.ButtonListPanel#addButton(ActionListener, String, ImageIcon)
	 */
	public JButton addButton(ActionListener listener,String buttonText,ImageIcon icon)
	{
		return(buttonPanel.addButton(listener,buttonText,icon));
	}
	
	/**
	 * @see de.callalor.uitools.panel.ButtonListPanel#addButton(ActionListener, String)
	 */
	public JButton addButton(ActionListener listener,String buttonText)
	{
		return(buttonPanel.addButton(listener,buttonText));
	}

	/**
	 * @see de.callalor.uitools.panel.ButtonListPanel#addDefaultButton(ActionListener, String)
	 */
	public JButton addDefaultButton(ActionListener listener,String buttonText)
	{
		return(buttonPanel.addDefaultButton(listener,buttonText));
	}

	/**
	 * @see de.callalor.uitools.panel.ButtonListPanel#addDefaultButton(ActionListener, String, ImageIcon)
	 */
	public JButton addDefaultButton(ActionListener listener,String buttonText,ImageIcon icon)
	{
		return(buttonPanel.addDefaultButton(listener,buttonText,icon));
	}
	
	/**
	 * Create the panel with the given section title
	 */
	public ButtonSectionPanel(String sectionTitle)
	{
		super(sectionTitle);
		// Buttons added without an icon get this arrow instead of the list's dot. The resource
		// must be on the classpath.
		buttonPanel.setStandardIcon(new ImageIcon(this.getClass().getClassLoader().getResource("images/arrowBlue.gif")));
		this.setContent(buttonPanel);
		initGUI();
	}
	
	/* Initialize the GUI elements
	 */
	private void initGUI()
	{
		// Non-opaque so the section's background shows behind the buttons.
		buttonPanel.setOpaque(false);
	}
}
