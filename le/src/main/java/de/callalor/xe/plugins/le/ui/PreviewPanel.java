package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.EditorFactory;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Holds the scrolled preview pane of the layout editor. The pane is made
 * here, as the other panels ask for it before the preview is generated.
 */
public class PreviewPanel extends JPanel implements EditorFactory {

	private LayoutEditorPane pane = null;

	/**
	 * The frame of the editor does not exist yet, so only the document is
	 * asked for here.
	 */
	public PreviewPanel(LayoutEditor le) {
		super(new BorderLayout());
		pane = new LayoutEditorPane(le.getDocument(), this, le);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	public LayoutEditorPane getPane() {
		return pane;
	}

	/**
	 * Generates the preview of the pane's document.
	 */
	public void newWindow(XmlDocument doc, boolean maximized) {
		pane.init();
	}
}
