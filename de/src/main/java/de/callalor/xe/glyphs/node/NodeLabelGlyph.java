package de.callalor.xe.glyphs.node;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.LabelGlyph;
import de.callalor.xe.tools.XPathUtil;

import javax.swing.JLabel;
import javax.xml.transform.TransformerException;

/**
 * Kurzbezeichnung für den Knoten, wird je nach Über die darzustellenden Attribute ermittelt
 *
 */
public class NodeLabelGlyph extends LabelGlyph {
	
	
	private static boolean DEBUG =false;
	/**
	 * The label text comes from the "displayname" attribute. Blank results fall back to the node's
	 * local name.
	 */
	public void update() {
		getModel();
		
		JLabel label = (JLabel)getComponent();		
		String display = 
			getDisplayValue(this, 
					getLayouter().getLayoutElement().getAttribute("displayname"), 
					getLayouter().getLayoutElement().getType("displayname"));
		
		/*
		 * Fehlerbehandlung für den Fall, dass der displayname null bzw. nicht gefunden wurde 
		 * oder dass der Knoten vom Selektieren nicht gefunden wurde bzw. auffgelöst werden konnte
		 * Ohne diese Fehlerbehandlung wird eine Schaltfläche im Baum ohne Text erzeugt
		 */
		
		if(display == null || display.trim().length() <= 0)
			display = ((NodeModel) this.getModel()).getLocalName();
		
		// display is non-null here because of the fallback above. Trimming removes surrounding
		// whitespace that node values may carry.
		label.setText(display.trim());
		// Selection marker indents are reapplied on every update.
		createSelectionMarkerIndents(label);			
	}
	
	private void debug(String s) {
		if (DEBUG)
			System.out.println("" + s);
	}
	
	/**
	 * Same rules as in TabbedGlyph, applied to this glyph's own model. Unknown type or null
	 * attributeName returns null.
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
					// Exceptions are printed and leave model null, so update falls back to the
					// local name.
					model = XPathUtil.selectSingleNode((NodeModel) glyph.getModel(), attributeName);
				} catch (TransformerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (model != null) {
					debug("TabbedGlyph.getDisplayValue() --> with value of node: "
									+ model.getXPath()
									+ " (value: '"
									+ model.getNodeValue()
									+ "' )");
					// Das Label muss sich am überwachten Knoten registrieren
					// um bei einer Änderung dementsprechend aktualisiert werden zu können
					model.attach(this);
					// Registering with the watched node lets the label refresh when its value
					// changes.
					display = model.getNodeValue();					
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

}
