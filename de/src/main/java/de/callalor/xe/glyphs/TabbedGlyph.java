package de.callalor.xe.glyphs;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.tools.XPathUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.xml.transform.TransformerException;

/**
 * Erzeugt Tab abhängig von Kindknoten des übergebenen Model
 * 
 */

public class TabbedGlyph extends AbstractGlyph {

	/**
	 * Debug output goes to stdout only while this static flag is true. It is shared by all
	 * instances.
	 */
	private static boolean DEBUG = false;
	JTabbedPane tabPane = null;

	public TabbedGlyph() {
		super();
		tabPane = new JTabbedPane();		
		this.createSelectionMarkerIndents(tabPane);
		debug("TabbedGlyph.TabbedGlyph() --> TabbedGlyph()");
		// Releasing the mouse on the tab pane selects the node behind the now-selected tab. A null
		// glyph from getGlyphAt is ignored.
		tabPane.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent event) {
				super.mouseReleased(event);
				int index = tabPane.getSelectedIndex();
				Glyph g = getGlyphAt(index);
				if (g != null)
					// Knoten des gewählten Tabs selektieren
					getRootAPI().getSelectionManager().select(
							(NodeModel) g.getModel());
			}
		});

	}

	private void debug(String s) {
		if (DEBUG)
			System.out.println("" + s);
	}

	public JComponent getComponent() {
		return tabPane;
	}

	public boolean needLayoutManager() {
		return false;
	}

	
	/**
	 * The title source is read once from the layout element's "displayname" attribute and its
	 * type. It then applies to every child tab.
	 */
	public void update() {
		// Views updaten

		String displayName = 
			this.getLayouter().getLayoutElement().getAttribute("displayname");	
		String type = 
			this.getLayouter().getLayoutElement().getType("displayname");
		Iterator it = this.getChildren();

		Glyph g = null;
		String display = null;
		while (it.hasNext()) {
			g = (Glyph) it.next();
			
			display = getDisplayValue(g, displayName, type);			

 
			/*
			 * Alternativ wenn der displayname noch nicht gesetzt ist
			 */
			if (display == null || display.trim().length() <= 0)
				display = 
					((NodeModel) g.getModel()).getLocalName();
			
			// A null or blank display value has already been replaced by the child node's local
			// name, so the tab never gets an empty title.
			tabPane.setTitleAt(getIndexOf(g), display);
		}
	}

	/**
	 * Returns null when attributeName is null or the type is unknown. An empty type or "value"
	 * uses the attribute text itself. "path" evaluates it as XPath from the glyph's node and uses
	 * that node's value. Types match case-insensitively.
	 */
	private String getDisplayValue(Glyph glyph, String attributeName, String type) {
		String display = null;
		/*
		 * Für den Fall, dass der displayname nicht gefunden wird,
		 * wird der Text direkt genommen
		 * Wurde ein displayname gefunden, wird dieser unter Beachtung des Types
		 * interpretiert
		 */			
		if (attributeName != null){
			if (type == null || type.trim().length() <= 0 || type.equalsIgnoreCase("value")) {				
				/*
				 * 
				 * Als Wert den Werttext des Attributes nehmen
				 */
				debug("TabbedGlyph.getDisplayValue() --> 1 display: "
						+ attributeName + " (type: '" + type
						+ "' )");
				display = attributeName;
			} else if (type.equalsIgnoreCase("path")) {
				/*
				 *  den Werttext eines untergeordneten Node nehmen
				 * bei Exception wechselt der node auf null 
				 * und somit auf den local name
				 */
				debug("TabbedGlyph.getDisplayValue() --> 2 display: "
						+ attributeName + " (type: '" + type
						+ "' )");
				NodeModel model = null;
				try {
					// Every exception leaves model null, so the caller falls back to the local
					// name.
					model = XPathUtil.selectSingleNode((NodeModel) glyph.getModel(), attributeName);
				} catch (TransformerException e) {
				} catch (Exception e) {
				}
				if (model != null) {
					debug("TabbedGlyph.getDisplayValue() --> with value of node: "
									+ model.getXPath()
									+ " (value: '"
									+ model.getNodeValue()
									+ "' )");
					// Das Tab muss sich am überwachten Knoten registrieren
					// um bei einer Änderung dementsprechend aktualisiert werden zu können
					model.attach(this);
					// Attaching to the selected node lets this glyph be notified when that node's
					// value changes.
					display = model.getNodeValue();					
				} else {
					debug("TabbedGlyph.getDisplayValue() --> Could not select : "
									+ attributeName
									+ " from node: "
									+ ((NodeModel) glyph.getModel())
											.getXPath());
				}
			} else {
				/*
				 * TODO Fehlerbehandlung 
				 * für den Fall, dass der Type ungültig ist
				 */
				debug("TabbedGlyph.getDisplayValue() --> 3 display: "
						+ attributeName + " (type: '" + type
						+ "' )");
			}				
		}
		return display;
	}

	public void select() {
		
	}

	public void unselect() {
		
	}
}
