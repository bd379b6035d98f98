/*
 * Builds a white section with a large grey title above a content area that is inset 30 pixels on
 * the left and right. The content can be passed to the constructor or swapped later with
 * setContent. Both constructors store the title and content before calling initGUI, because
 * initGUI reads both fields. setLayout is overridden to act on the current content component
 * rather than on the section itself.
 */
package de.callalor.uitools.panel;

import de.callalor.uitools.aa.AntiAliasLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SectionPanel extends JPanel {
	
	private JPanel titlePanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	
	private JLabel titleLabel = new AntiAliasLabel();
	
	private String sectionTitle = null;
	private JComponent content = null;
	
	public SectionPanel(String sectionTitle, JPanel content) {
		
		this.sectionTitle = sectionTitle;
		this.content = content;
		
		initGUI();
		
	}
	
	public SectionPanel(String sectionTitle) {
		
		this.sectionTitle = sectionTitle;
		
		initGUI();
		
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	/**
	 * Only a previously set component is removed. Because contentPanel uses BorderLayout, the new
	 * component lands in CENTER. revalidate and repaint make the swap show immediately.
	 */
	public void setContent(JComponent content) {
		if (this.content != null) contentPanel.remove(this.content);
		contentPanel.add(content);
		this.content = content;
		contentPanel.revalidate();
		contentPanel.repaint();
	}
	
	private void initGUI() {

		// Calling super is required here, since this class's own setLayout forwards to the content
		// component and would leave the section without its BorderLayout.
		super.setLayout(new BorderLayout());
				
		
		setBackground(new Color(255,255,255));
		add(contentPanel, BorderLayout.CENTER);
		add(titlePanel,BorderLayout.NORTH);
		

		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 30));
		// The panel is not opaque, so the section's white background shows through. The background
		// colour set below only matters if opacity is turned back on.
		contentPanel.setOpaque(false);
		contentPanel.setBackground(new Color(255, 255, 255));
		
		if (content != null)
			contentPanel.add(content);
		
		
		titleLabel.setText(sectionTitle);
		titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
		titleLabel.setForeground(new Color(140,140,140));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 10));
		
		titlePanel.setLayout(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		titlePanel.setFont(new Font("Tahoma", Font.PLAIN, 18));
		titlePanel.setForeground(new Color(150,150,150));
		titlePanel.setOpaque(false);
		titlePanel.add(titleLabel,BorderLayout.CENTER);


	}
	 
	
	
	/**
	 * When no content is set, the call is ignored.
	 */
	public void setLayout(LayoutManager mgr) {
		if (content != null)
			content.setLayout(mgr);
	}
	

}
