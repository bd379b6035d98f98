/*
 * Builds and shows a demo administration window: a left column with a navigation tree above a
 * default sample tree, a right column with a gradient-filled content area above a help area, and a
 * File and Help menu bar. main does every step in order: look and feel and theme, then panels,
 * trees and menu, then pack, size and show. The tree methods are instance methods, so main creates
 * an instance only to call them; together they open every node of the navigation tree by walking
 * its model depth first.
 */
package de.callalor.uitools.demo;

import com.jgoodies.clearlook.ClearLookManager;
import com.jgoodies.plaf.plastic.PlasticXPLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBlue;

import de.callalor.uitools.panel.GradientPanel;
import de.callalor.uitools.panel.HeaderPanel;
import de.callalor.uitools.utility.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A sample management console containing panels from the de.callalor.uitools package.
 */
public class ManagementConsole
{
	public static void main(String[] args)
	{
		// Set the PlasticXP LookAndFeel and its current theme
		try {
			// Any exception from installing the look and feel is ignored, and startup continues
			// with whichever look and feel is already current.
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
		}
		catch (Exception e) {
		}

		PlasticXPLookAndFeel.setMyCurrentTheme(new DesertBlue());

		// Install ClearLook functionality
		ClearLookManager.installDefaultMode();

		ManagementConsole console = new ManagementConsole();

		// Create the frames
		JFrame frame = new JFrame();
		frame.setTitle("Management Console");

		// How to close the frame
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Get the total contentpane
		JPanel contentPane = new JPanel(new BorderLayout());
		JPanel leftPane    = new JPanel(new BorderLayout());
		JPanel rightPane   = new JPanel(new BorderLayout());

		// BorderLayout gives the WEST pane its preferred width and the CENTER pane all remaining
		// space, so the left column is sized by its panels' 220 width and the right column takes
		// the rest.
		contentPane.add(leftPane, BorderLayout.WEST);
		contentPane.add(rightPane, BorderLayout.CENTER);

		// Prepare the panels
		HeaderPanel infoPane = new HeaderPanel("Navigator");
		HeaderPanel viewPane    = new HeaderPanel("Content");
		HeaderPanel searchPane = new HeaderPanel("Dynamic Help Topics");
		HeaderPanel helpPane = new HeaderPanel("Dynamic Help Contents");

		// Default colors
		viewPane.setHeaderColor(UIManager.getColor("MenuItem.selectionBackground").brighter());
		infoPane.setHeaderColor(UIManager.getColor("MenuItem.selectionBackground").brighter());
		helpPane.setHeaderColor(UIManager.getColor("MenuItem.selectionBackground").brighter());
		searchPane.setHeaderColor(UIManager.getColor("MenuItem.selectionBackground").brighter());

		// Don't do anything on close for the IDE:
		helpPane.setCloseButton(new ActionListener(){public void actionPerformed(ActionEvent e){}},"Hide Window");

		// Create the layout
		infoPane.setLayout(new BorderLayout());
		viewPane.setLayout(new BorderLayout());
		helpPane.setLayout(new BorderLayout());
		searchPane.setLayout(new BorderLayout());

		// Navigation Tree
		DefaultMutableTreeNode rootTree = new DefaultMutableTreeNode("EFET Box Plus Management (Local)");
		DefaultMutableTreeNode branch=null;

		branch = new DefaultMutableTreeNode("Status");
		branch.add(new DefaultMutableTreeNode("Confirmation Queue"));
		branch.add(new DefaultMutableTreeNode("Running"));

		rootTree.add(branch);
		rootTree.add(new DefaultMutableTreeNode("Configuration"));
		rootTree.add(new DefaultMutableTreeNode("Reports"));
		rootTree.add(new DefaultMutableTreeNode("Logs"));

		DefaultMutableTreeNode rootTree2 = new DefaultMutableTreeNode("Messenger Management (Local)");
		// Adding branch before its children works because the tree holds the node itself, so
		// children added afterwards still show under it.
		branch = new DefaultMutableTreeNode("Configuration");
		rootTree2.add(branch);

		branch.add(new DefaultMutableTreeNode("Partner"));
		branch.add(new DefaultMutableTreeNode("Certificates"));

		rootTree2.add(new DefaultMutableTreeNode("Test Adapter"));
		rootTree2.add(new DefaultMutableTreeNode("Logs"));

		// The empty-labelled node only joins both trees under one root; it is hidden later with
		// setRootVisible(false), so the two subtrees appear as top-level entries.
		DefaultMutableTreeNode topRoot = new DefaultMutableTreeNode("");
		topRoot.add(rootTree);
		topRoot.add(rootTree2);

		// Navigate Windows
		DefaultTreeModel dtm = new DefaultTreeModel(topRoot);
		JTree infoTree = new JTree(dtm);

		// Dirty, but works :-)
		console.expandTree(infoTree);

		infoTree.setRootVisible(false);

		infoPane.add(infoTree);

		// Search Tree
		searchPane.add(new JTree());

		// Center part
		JPanel imagePanel = new GradientPanel();
		imagePanel.setBackground(Color.white);
		viewPane.add(imagePanel);

		// Create the components to be added
		infoPane.setPreferredSize(new Dimension(220,9999));
		searchPane.setPreferredSize(new Dimension(220,150));
		viewPane.setPreferredSize(new Dimension(9999,9999));
		helpPane.setPreferredSize(new Dimension(9999,150));

		// Add them
		leftPane.add(SwingUtility.addSmallVerticalGap(infoPane),BorderLayout.CENTER);
		leftPane.add(SwingUtility.addGap(searchPane),BorderLayout.SOUTH);
		rightPane.add(SwingUtility.addSmallVerticalGap(viewPane),BorderLayout.CENTER);
		rightPane.add(SwingUtility.addGap(helpPane),BorderLayout.SOUTH);

		// Create the menu
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu   = new JMenu("File");
		fileMenu.add(new JMenuItem("Exit"));

		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(new JMenuItem("About"));

		menuBar.add(fileMenu);
		menuBar.add(helpMenu);

		frame.setJMenuBar(menuBar);

		// Finish the stuff
		frame.getContentPane().add(contentPane);
		// pack would size the frame from the 9999 preferred sizes, so setSize then fixes the
		// window at 600 by 600.
		frame.pack();
		frame.setSize(600, 600);
		frame.show();
	}

	public void expandTree(JTree tree)
	{
		internalExpandTree(tree,(TreeNode)tree.getModel().getRoot());
	}

	/**
	 * Depth first: under topRoot it expands rootTree and rootTree2, then Status and Configuration;
	 * expanding a leaf such as Logs has no effect. Every child must be a DefaultMutableTreeNode or
	 * the cast throws ClassCastException.
	 */
	public void internalExpandTree(JTree tree,TreeNode node)
	{
		// Expand all children
		int childCount = node.getChildCount();

		for (int i=0;i<childCount;i++)
		{
			tree.expandPath(new TreePath(((DefaultMutableTreeNode)node.getChildAt(i)).getPath()));
			internalExpandTree(tree,(DefaultMutableTreeNode)node.getChildAt(i));
		}
	}
}
