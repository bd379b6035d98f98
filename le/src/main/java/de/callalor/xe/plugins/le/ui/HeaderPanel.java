/*
 * Shows the layout bundle for the editor's schema as a two-row form: a text field with the
 * bundle's target namespace, and a combo box of the schema's element names with the bundle's root
 * element preselected. The constructor creates the widgets and fetches the bundle before initGUI
 * fills and places them, because both initGUI and populateCombo read the bundle.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.ui.UserInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * UI Class for the Header area
 * 
 *
 */
public class HeaderPanel extends JPanel {

	private JLabel targetNamespaceLabel;
	private JLabel rootElementLabel;
	private JTextField targetNamespaceTextField;
	private JComboBox rootElementComboBox;
	private LayoutEditor layoutEditor = null;
	private LayoutBundle bundle = null;

	public HeaderPanel(LayoutEditor layoutEditor) {
		super();
		targetNamespaceLabel = new javax.swing.JLabel();
		rootElementLabel = new javax.swing.JLabel();
		targetNamespaceTextField = new javax.swing.JTextField();
		rootElementComboBox = new javax.swing.JComboBox();
		this.layoutEditor = layoutEditor;
		//start to retrieve the LayoutBundle
		MsvSchema schema = this.layoutEditor.getSchema();
		// The layout file name comes from the schema location. Together with the target namespace
		// and the document's storage, it is the key for the shared bundle pool lookup.
		String layoutFilename = LayoutUtility.layoutFilename( schema.getSchemaLocation());

		bundle = LayoutBundlePool.getInstance().getLayoutBundle(schema.getTargetNamespace(), layoutFilename, this.layoutEditor.getDocument().getStorage());
		initGUI();
	}

	private void initGUI() {
		this.setLayout(new GridBagLayout());
		targetNamespaceLabel.setText("TargetNamespace");
		targetNamespaceLabel.setFont(UserInterface.getInstance().getDialogFont());

		rootElementLabel.setText("RootElement");
		rootElementLabel.setFont(UserInterface.getInstance().getDialogFont());
		rootElementLabel.setToolTipText("RootElement");
		
		targetNamespaceTextField.setText(bundle.getTargetNamespace());
		populateCombo();
		this.add(targetNamespaceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// Only the second column has weightx 1.0 and HORIZONTAL fill, so the text field and combo
		// box take the extra width while the labels keep their preferred size.
		this.add(targetNamespaceTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		this.add(rootElementLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		this.add(rootElementComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
	}
	
	private void populateCombo(){
		Iterator elements = this.layoutEditor.getSchema().getSchemaElements();
		// A TreeSet sorts the local names and drops duplicates. For example, elements named b, a,
		// b give the items a, b.
		TreeSet treeSet = new TreeSet();
		while (elements.hasNext()) {
			ElementSchema next = (ElementSchema) elements.next();
			treeSet.add(next.localName);
		}
		Iterator sorted = treeSet.iterator();
		while(sorted.hasNext()){
			rootElementComboBox.addItem(sorted.next());
		}
		// This non-editable combo box selects the root element only if it is one of the listed
		// names. Any other value leaves the first added item selected.
		rootElementComboBox.setSelectedItem(bundle.getRootElement());
	}

}
