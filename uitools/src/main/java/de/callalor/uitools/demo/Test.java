/*
 * Builds a demo frame with two bordered header panels side by side, the left one holding a stack
 * of three link-style buttons. main sets the look and feel and theme, configures a standalone
 * header panel, builds the two-column content pane, then packs and sizes the window.
 */
package de.callalor.uitools.demo;

import com.jgoodies.clearlook.ClearLookManager;
import com.jgoodies.plaf.plastic.PlasticXPLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBlue;

import de.callalor.uitools.panel.ButtonStackPanel;
import de.callalor.uitools.panel.HeaderPanel;
import de.callalor.uitools.utility.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class Test
{
	public static void main(String[] args)
	{
		// Set the PlasticXP LookAndFeel and its current theme
		try
		{
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
		}
		catch (Exception e){}

		PlasticXPLookAndFeel.setMyCurrentTheme(new DesertBlue());

		// Install ClearLook functionality
		ClearLookManager.installDefaultMode();

		// Create the frame
		JFrame frame = new JFrame();
		frame.setTitle("Forms Tutorial :: Quick Start");

		// How to close the frame
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		HeaderPanel header = new HeaderPanel("UITools Demo Application");
		header.setTitleIcon(new ImageIcon("D:/java/eclipse/workspace/ebXMLPipe-MessageMining/java/images/de/callalor/xf/ui/help.gif"));
		header.setTitleText("sdfgsdf");
		header.setCloseButton(null,null);
		header.addTitleButton(new ImageIcon("D:/java/eclipse/workspace/ebXMLPipe-MessageMining/java/images/print_gray.gif"),null,"ToolTipText");
		header.add(new JButton());

		JPanel contentPane = new JPanel(new BorderLayout());
		HeaderPanel leftPanel = new HeaderPanel("Left");
		HeaderPanel rightPanel = new HeaderPanel("Right");

		leftPanel.setCloseButton(null,null);
		rightPanel.setCloseButton(new ActionListener(){public void actionPerformed(ActionEvent e){}},null);

		leftPanel.setBorderType(HeaderPanel.NICEBORDER);
		rightPanel.setBorderType(HeaderPanel.NICEBORDER);

		// getHeight is 0 before the frame is laid out, so the preferred size is 150 by 0; in the
		// WEST slot only the width counts and the height is stretched.
		leftPanel.setPreferredSize(new Dimension(150,leftPanel.getHeight()));

		// true is handed to HeaderPanel as gradient. This constructor also adds a 10-pixel gap
		// above the buttons.
		ButtonStackPanel front = new ButtonStackPanel("Select your action",true);
		front.setBackground(Color.white);
		// A null listener leaves the button with no action listener, and the two-argument form
		// gives it the stack's standard dot icon.
		front.addButton(null,"New Document");
		front.addButton(null,"Close");
		front.addButton(null,"Exit");

		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(front);

		// leftPanel's 150 width sets the WEST column, while rightPanel in CENTER fills the rest.
		contentPane.add(SwingUtility.addGap(leftPanel),BorderLayout.WEST);
		contentPane.add(SwingUtility.addGap(rightPanel),BorderLayout.CENTER);

		// Create the frame
		frame.getContentPane().add(contentPane);
		// setSize follows pack, so the window ends up 600 by 600 whatever the preferred sizes are.
		frame.pack();
		frame.setSize(600, 600);
		frame.show();
	}
}
