/*
 * Wraps a LayoutEditorPanel in a window whose menu bar is built for its preview pane, and keeps
 * the main editor pane disabled while the window is open. The constructor shows the window,
 * disables the editor pane, then starts the panel's preview. Closing the window shows a message,
 * re-enables the editor pane and disposes the window.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.menu.LayoutEditorMenuManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class uses the LayoutEditorPanel which it adds the contentPane.
 * 
 */
public class LayoutEditorFrame extends JFrame {

	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");
	private LayoutEditor layoutEditor = null;
	private LayoutEditorPanel lep = null;
	private LayoutEditorMenuManager lemm = null;

	public LayoutEditorFrame(LayoutEditor le) {
		super();
		
		//use default Z logo
		URL im = this.getClass().getClassLoader().getResource("images/de/callalor/xe/windowLogo.gif");
		this.setIconImage(new ImageIcon(im).getImage());
		
		this.layoutEditor = le;
		lep = new LayoutEditorPanel(this.layoutEditor);
		this.getContentPane().add(lep);
		// The menu manager is built on the preview panel's pane, so the panel must be created
		// first.
		lemm = new LayoutEditorMenuManager(lep.getPreviewPanel().getPane(), this.layoutEditor);
		this.setJMenuBar(lemm.getMenu());
		this.pack();
		// Setting the size after pack overrides the packed size with a fixed 800 by 600 window.
		this.setSize(800, 600);
		this.setTitle("Layout Editor ["+ LayoutUtility.layoutFilename( le.getSchema().getSchemaLocation()) +"]");
		this.setVisible(true);
		//disable the Z editorPane so the user cannot trigger commands
		le.disableEditorPane();
		lep.init();
		initGUI();
	}

	public void setLayoutFilename(String name){
			this.setTitle("Layout Editor ["+ name +"]");
	}
	
	private void initGUI() {
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});
	}

	/** Closes the dialog */
	final void exitForm(WindowEvent evt) {
		JOptionPane.showMessageDialog(this, res.getString("reopen_message"));
		// This runs only after the modal message is dismissed, and it undoes the disable done in
		// the constructor.
		layoutEditor.enableEditorPane();
		dispose();
	}

	public LayoutEditorPanel getLayoutEditorPanel() {
		return lep;
	}
}
