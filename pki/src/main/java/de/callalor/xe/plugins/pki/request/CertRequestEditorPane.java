/*
 * Shows certificate request text in a scrolling editor and lets the user copy all of it to the
 * system clipboard through a right-click AWT popup menu. The panel registers itself as the mouse
 * listener on its own editor and as the action listener on the single Copy item. A plain right
 * press shows the menu, and choosing Copy sends the editor's full text to the clipboard.
 */
package de.callalor.xe.plugins.pki.request;

import java.awt.BorderLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CertRequestEditorPane extends JPanel
	implements MouseListener, ActionListener {
    private PopupMenu popup;	         // popup
    private MenuItem popCopyMenu;
    private Clipboard clipb;		 // clipboard
    
    private JEditorPane certRequestEditor = new JEditorPane();
    private JScrollPane scrollPane;
    
    private static ResourceBundle res = 
    	ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.request.Dialog");
    
    public CertRequestEditorPane() {
    	init();
    }
    
    private void init() {
        certRequestEditor.addMouseListener(this);
        // Only the scroll pane is added, at the BorderLayout centre by default, so the editor
        // scrolls and fills the panel.
        scrollPane = new JScrollPane(certRequestEditor);

        setLayout(new BorderLayout());
        add(scrollPane);
	    
	    // Popupmenu
	    popupMenuInit();
	    // The system clipboard is fetched once and reused by every copy.
	    clipb = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

    private void popupMenuInit() {
	    popup = new PopupMenu();
	    popCopyMenu = new MenuItem(res.getString("popup.item.copy"));
	    popCopyMenu.addActionListener(this);
	    popup.add(popCopyMenu);
	    // An AWT PopupMenu must belong to a component before show can display it, so it is added
	    // to this panel, the same component that show is later called with.
	    add(popup);
    }
    
    public void cleanEditorPane() {
   		certRequestEditor.setText("");
    }
    
    public void actionPerformed(ActionEvent e) {
	    // Only the Copy item is handled, and the copy runs after a repaint request.
	    if (e.getSource() == popCopyMenu) {
		    repaint();
		    copyContents();
	    }

    }

    /**
     * The press point is in editor coordinates, so the editor's own x and y within its parent are
     * added, plus a fixed 5 right and 20 down. For example, a press at (10, 10) with the editor at
     * (0, 0) opens the menu at (15, 30).
     */
    public void mousePressed(MouseEvent e) {
	    certRequestEditor.repaint();
	    // right mouse button only
	    if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
		    // A right press with Shift or Ctrl held opens nothing. The menu opens on press, not on
		    // release.
		    popup.show(this, e.getPoint().x + certRequestEditor.getX() + 5, 
			       e.getPoint().y + certRequestEditor.getY() + 20);
	    }
    }
    
    public void mouseClicked(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    /**
     * Copies the editor's whole text, not just the selection; with null as owner, no notice
     * arrives when another program replaces the clipboard contents.
     */
    private void copyContents() {
		String contents = certRequestEditor.getText();
		StringSelection stringselection = new StringSelection (contents);
		clipb.setContents(stringselection, null);
	}
	
	/**
	 * Returns the live editor, so callers change its text and settings directly.
	 */
	public JEditorPane getEditorPane() {
		return certRequestEditor;
	}
}
