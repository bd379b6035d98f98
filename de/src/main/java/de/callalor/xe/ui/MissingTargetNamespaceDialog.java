/*
 * Asks the user for a target namespace for a schema that lacks one and, on confirmation, writes it
 * into the schema's DOM and saves the schema back to its file. The constructor keeps the schema
 * root and the file path, stripping a file: prefix. initGUI then builds the form and prefills the
 * field from the default namespace declaration. doButtonActionPerformed sets the attributes and
 * keeps the old file as a .orig backup through writeSchemaFile. It records success in fixed, which
 * the caller reads with isFixed after the dialog closes.
 */
package de.callalor.xe.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MissingTargetNamespaceDialog extends JDialog {

	private static final ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.dialogs.MissingTargetNamespaceDialog");
	private JPanel mainPanel = new JPanel();

	private JPanel buttonPanel = new JPanel();

	private JButton doButton = new JButton();

	private JButton abortButton = new JButton();

	private JPanel remarkPanel = new JPanel();

	private JTextPane remarkTextPane = new JTextPane();

	private JPanel namespacePanel = new JPanel();

	private JTextField namespaceTextField = new JTextField();

	private JLabel namespaceLabel = new JLabel();

	private JPanel headerPanel = new JPanel();

	private JTextPane headerTextPane = new JTextPane();

	/**
	 * Root element of the loaded schema; it is edited in place, so the caller's DOM also gains the
	 * new attributes.
	 */
	private Node schemaNode = null;

	private String xsdFile = null;

	/**
	 * Stays false unless the file was written successfully; abort and closing the window leave it
	 * false.
	 */
	private boolean fixed = false;

	public MissingTargetNamespaceDialog(Node p_SchemaNode, String p_XsdFile, Frame owner, boolean modal) {
		super(owner, modal);
		this.schemaNode = p_SchemaNode;
		this.xsdFile = p_XsdFile;
		// xsdFile must not be null. Example: file:/schemas/a.xsd becomes /schemas/a.xsd, a plain
		// path usable with java.io.File; other strings are kept as given.
		if (this.xsdFile.startsWith("file:")) {
			this.xsdFile = this.xsdFile.substring("file:".length());
		}
		initGUI();
	}

	private void initGUI() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog(e);
			}
		});
		pack();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.add(remarkPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(namespacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.2, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.8, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		doButton.setText(res.getString("do"));
		buttonPanel.add(doButton);
		buttonPanel.add(abortButton);
		abortButton.setText(res.getString("abort"));
		remarkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
				new Color(153, 153, 153), 1), "Info", javax.swing.border.TitledBorder.LEADING,
				javax.swing.border.TitledBorder.TOP, new Font("SansSerif",
						Font.PLAIN, 11), new Color(60, 60, 60)));
		remarkPanel.setLayout(new BorderLayout());
		remarkPanel.add(remarkTextPane, BorderLayout.SOUTH);
		remarkTextPane.setText(res.getString("remark"));
		remarkTextPane.setEditable(false);
		remarkTextPane.setFont(new Font("Dialog", Font.PLAIN, 11));
		namespaceTextField.setText("");
		namespaceTextField.setToolTipText("");
		namespacePanel.setLayout(new GridBagLayout());
		namespacePanel.setBorder(null);
		namespacePanel.add(namespaceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 4));
		// The internal padding of 433 pixels widens the field beyond its preferred width.
		namespacePanel.add(namespaceTextField, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 433, 0));
		namespaceLabel.setText("Target Namespace");
		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(headerTextPane, BorderLayout.CENTER);
		headerTextPane.setText(res.getString("header"));
		headerTextPane.setFont(new Font("Dialog", Font.PLAIN, 11));
		headerTextPane.setEditable(false);
		setTitle(res.getString("title"));
		setBounds(new Rectangle(0, 0, 485, 321));
		// a default namespace other than the XML Schema one is offered as target namespace
		Node namespacedefinition = schemaNode.getAttributes().getNamedItemNS("http://www.w3.org/2000/xmlns/", "xmlns");
		// If the default namespace is the XML Schema namespace itself, so that unprefixed elements
		// are schema elements, the field stays empty for the user to fill.
		if ((namespacedefinition != null)
				&& !namespacedefinition.getNodeValue().equals("http://www.w3.org/2001/XMLSchema")) {
			namespaceTextField.setText(namespacedefinition.getNodeValue());
		}
		SwingUtility.center(this);
		abortButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abortButtonActionPerformed(e);
			}
		});
		doButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doButtonActionPerformed(e);
			}
		});
	}

	private void abortButtonActionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Serialization happens before the backup, so a transform error leaves the original file
	 * untouched. The transformer's bytes are decoded as UTF-8, its default output encoding, and
	 * written back as UTF-8 into a freshly created file.
	 */
	private void writeSchemaFile(Node p_SchemaNode, String p_XsdFile) throws Exception {
		String xsd = "";
		ByteArrayOutputStream storeOS = new ByteArrayOutputStream();
		TransformerFactory tfactory = TransformerFactory.newInstance();
		Transformer transformer = tfactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(p_SchemaNode),
				new StreamResult(storeOS));
		xsd = new String(storeOS.toByteArray(), "UTF-8");
		backupOldSchema(p_XsdFile);
		File xf = new File(p_XsdFile);
		xf.delete();
		xf.createNewFile();

		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(xf), "UTF-8"));
		out.print(xsd);
		out.flush();
		out.close();
	}

	/**
	 * Example: a.xsd is renamed to a.xsd.orig, after any earlier a.xsd.orig is deleted so the
	 * rename has a free target.
	 */
	private void backupOldSchema(String p_XsdFile) {
		File f = new File(p_XsdFile);
		File f_Backup = new File(p_XsdFile + ".orig");
		f_Backup.delete();
		f.renameTo(f_Backup);
	}

	private void doButtonActionPerformed(ActionEvent e) {
		// The text field value is used as is, so an empty field yields an empty targetNamespace.
		Attr tgtns_attr = schemaNode.getOwnerDocument().createAttribute("targetNamespace");
		if (tgtns_attr != null) {
			tgtns_attr.setNodeValue(namespaceTextField.getText());
			((Element) schemaNode).setAttributeNode(tgtns_attr);

			// getNamedItem matches by node name, so an existing default namespace declaration
			// named xmlns is found. Only when none exists is one added with the same value, so an
			// existing default namespace is never changed.
			if (schemaNode.getAttributes().getNamedItem("xmlns") == null) {
				Attr xmlns = schemaNode.getOwnerDocument().createAttribute("xmlns");
				xmlns.setNodeValue(namespaceTextField.getText());
				((Element) schemaNode).setAttributeNode(xmlns);
			}
			// The dialog is disposed whether or not writing succeeds; a failure is printed to
			// standard error and shows only through isFixed.
			try {
				writeSchemaFile(schemaNode, xsdFile);
				fixed = true;
			} catch (Exception e2) {
				e2.printStackTrace(System.err);
				fixed = false;
			}
		}
		dispose();
	}

	/**
	 * Closing the window disposes the dialog without writing anything.
	 */
	final void closeDialog(WindowEvent e) {
		this.setVisible(false);
		this.dispose();
	}
	
	

	public boolean isFixed() {
		return fixed;
	}

}
