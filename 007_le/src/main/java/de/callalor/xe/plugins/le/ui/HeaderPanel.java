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

	private JLabel jLabel1;
	private JLabel jLabel2;
	private JTextField jTextField1;
	private JComboBox jComboBox1;
	private LayoutEditor layoutEditor = null;
	private LayoutBundle bundle = null;

	/**
	 * The layout bundle has to be loaded here, before initGUI(), because initGUI() and
	 * populateCombo() both read it.
	 */
	public HeaderPanel(LayoutEditor layoutEditor) {
		super();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jTextField1 = new javax.swing.JTextField();
		jComboBox1 = new javax.swing.JComboBox();
		this.layoutEditor = layoutEditor;
		//start to retrieve the LayoutBundle
		MsvSchema schema = this.layoutEditor.getSchema();
		// The bundle is looked up in the pool by the schema's target namespace and the layout file
		// name derived from the schema location.
		String layoutFilename = LayoutUtility.layoutFilename( schema.getSchemaLocation());

		bundle = LayoutBundlePool.getInstance().getLayoutBundle(schema.getTargetNamespace(), layoutFilename, this.layoutEditor.getDocument().getStorage());
		initGUI();
	}

	private void initGUI() {
		this.setLayout(new GridBagLayout());
		jLabel1.setText("TargetNamespace");
		jLabel1.setFont(UserInterface.getInstance().getDialogFont());

		jLabel2.setText("RootElement");
		jLabel2.setFont(UserInterface.getInstance().getDialogFont());
		jLabel2.setToolTipText("RootElement");
		
		jTextField1.setText(bundle.getTargetNamespace());
		populateCombo();
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		this.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		this.add(jComboBox1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
	}
	
	private void populateCombo(){
		Iterator elements = this.layoutEditor.getSchema().getSchemaElements();
		// The TreeSet sorts the local names in String order and drops duplicates, so each name is
		// listed once.
		TreeSet treeSet = new TreeSet();
		while (elements.hasNext()) {
			ElementSchema next = (ElementSchema) elements.next();
			treeSet.add(next.localName);
		}
		Iterator sorted = treeSet.iterator();
		while(sorted.hasNext()){
			String string = (String) sorted.next();
			jComboBox1.addItem(string);
		}
		// If the bundle's root element is not among the listed names, a non-editable JComboBox
		// keeps its current selection.
		jComboBox1.setSelectedItem(bundle.getRootElement());
	}

}
