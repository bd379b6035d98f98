package de.callalor.xe.plugins.xmlsec.ui;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.certificate.certcheck.CertCheckPanel;
import de.callalor.xe.plugins.xmlsec.Util;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;

/**
 * User interface which shows information about one single XML signature.
 */
public class SignatureInfoDlg extends JDialog {
    /** Resources */
    static ResourceBundle res = ResourceBundle
	    .getBundle("properties.de.callalor.xe.plugins.xmlsec.Messages");

    /** Certificate used for signature */
    protected X509Certificate cert = null;

    /** User friendly certificate legend */
    private JLabel certificateImageLabel = new JLabel();

    /** Panel holding the certificate information */
    private JPanel CertificatePanel = new JPanel();

    /** Tab "common" */
    private JPanel common = new JPanel();

    /** Current RootAPI */
    protected RootAPI context = null;

    /** Tab "details" */
    private JPanel Details = new JPanel();

    /** Scroll pane holding the detail table */
    private JScrollPane detailScrollPane = new JScrollPane();

    /** Table with the certificate details */
    private JTable detailTable = new JTable();

    /** Button shown if the signature is invalid */
    private JButton invalidButton = new JButton();

    /** Issuer of the certificate */
    private JTextField issuerField = new JTextField();

    /** Label "issued by" */
    private JLabel issuerLabel = new JLabel();

    /** Owner of the certificate */
    private JTextField nameField = new JTextField();

    /** Label "issued for" */
    private JLabel nameLabel = new JLabel();

    /** Label "references" */
    private JLabel referenceLabel = new JLabel();

    /** Scroll pane which holds the references text area */
    private JScrollPane referenceScrollPane = new JScrollPane();

    /** Here we print the references */
    private JTextArea referenceTextField = new JTextArea();

    /** User friendly signature legend */
    private JPanel signaturePanel = new JPanel();

    /** Signing date */
    private JTextField signedOnField = new JTextField();

    /** Label "signed at" */
    private JLabel signedOnLabel = new JLabel();

    /** Tabs of this dialog */
    private JTabbedPane tabbedPanel = new JTabbedPane();

    /** Button shown if the signature is valid */
    private JButton validButton = new JButton();

    /** Start of the certificate validity */
    private JTextField validFromField = new JTextField();

    /** Label "valid from" */
    private JLabel validFromLabel = new JLabel();

    /** Panel holding the validity button */
    private JPanel validityPanel = new JPanel();

    /** End of the certificate validity */
    private JTextField validToField = new JTextField();

    /** Label "valid to" */
    private JLabel validToLabel = new JLabel();

    /** Current XML Signature */
    protected XMLSignature xmlSig = null;

    /** The dateformat we use to pretty-print dates */
    private final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.FULL);

    /**
     * Constructor.
     *
     * @param parent
     *            Parent of this dialog
     * @param modal
     *            Modal or not
     * @param xmlSig
     *            XML signature used
     */
    public SignatureInfoDlg(
	    final Frame parent,
	    final boolean modal,
	    final XMLSignature xmlSig,
	    final RootAPI context) {
	super(parent, modal);
	this.context = context;
	this.xmlSig = xmlSig;

	try {
	    // Read the certificate before building the user interface, because initFields dereferences
	    // cert and the check tab and details tab resolve it again. If resolving fails, cert keeps
	    // its null value.
	    cert = xmlSig.getKeyInfo().getX509Certificate();
	} catch (KeyResolverException e) {
	    e.printStackTrace();
	}

	// initGUI must run before initFields: initGUI places validityPanel on the common tab, and
	// initFields only adds the matching button into it.
	initGUI();
	initFields();
    }

    /**
     * Close/Dispose/End instance.
     *
     * @param e
     *            Even which caused this close operation
     */
    final void closeDialog(WindowEvent e) {
	// Hiding and then disposing releases the dialog's native resources. The instance is not meant
	// to be shown again.
	this.setVisible(false);
	dispose();
    }

    /**
     * Generic callback for GUI elements: closes window.
     *
     * @param e
     *            Event which led to the close operation
     */
    private void closePerformed(ActionEvent e) {
	// Hides and disposes just like closeDialog, for the two buttons.
	this.setVisible(false);
	dispose();
    }

    /**
     * Initializes the values described by
     * the fields in this dialog according to
     * the signature at hand and some other
     * values, default etc.
     */
    private void initFields() {
	if (cert == null) {
	    validityPanel.add(invalidButton);
	    return;
	}
	final String subjectDN = cert.getSubjectX500Principal().getName();
	final String issuerDN = cert.getIssuerX500Principal().getName();

	String cn = CertificateManager.getInstance().getNameOf("CN", subjectDN);
	String organization = CertificateManager.getInstance().getNameOf("O",
		subjectDN);
	String issuercn = CertificateManager.getInstance().getNameOf("CN",
		issuerDN);
	String issuerorganization = CertificateManager.getInstance().getNameOf(
		"O", issuerDN);

	Date validFrom = cert.getNotBefore();
	Date validTo = cert.getNotAfter();
	validFromField.setText(dformat.format(validFrom));
	validToField.setText(dformat.format(validTo));

	nameField.setText(cn + " (" + organization + ")");
	issuerField.setText(issuercn + " (" + issuerorganization + ")");

	/* setup timestamp */
	Date signedOn = Util.extractTimestamp(xmlSig);
	// Without a timestamp the field is left empty.
	if (signedOn != null) {
	    signedOnField.setText(dformat.format(signedOn));
	}

	/* Now setup references to signed resources */
	Iterator it = Util.getIDNodeModelsFromXMLSignature((NodeModel) context
		.getRootModel(), xmlSig);
	StringBuffer references = new StringBuffer();
	int counter = 1;
	while (it.hasNext()) {
	    NodeModel node = (NodeModel) it.next();
	    // Upper-case "ID" takes precedence. "id" is consulted only when "ID" is absent.
	    if (node.getAttribute("ID") != null) {
		references.append(counter++
			+ ") "
			+ res.getString("REFERENCE_TO_NODE")
			+ " \""
			+ node.getLocalName()
			+ "\" "
			+ res.getString("WITH_ID")
			+ " ("
			+ node.getAttribute("ID").getNodeValue() + ")\n");
	    } else if (node.getAttribute("id") != null) {
		references.append(counter++
			+ ") "
			+ res.getString("REFERENCE_TO_NODE")
			+ " \""
			+ node.getLocalName()
			+ "\" "
			+ res.getString("WITH_ID")
			+ " ("
			+ node.getAttribute("id").getNodeValue() + ")\n");
	    }
	}
	referenceTextField.setText(references.toString());

	/* Check the signature value and show the matching button */
	boolean signatureValid = false;
	// signatureValid stays false if checking throws, so an exception shows the invalid button.
	try {
	    signatureValid = xmlSig.checkSignatureValue(cert);
	} catch (XMLSignatureException e1) {
	    e1.printStackTrace();
	}

	// Exactly one of the two buttons is added. Both buttons only close the dialog.
	if (signatureValid) {
	    validityPanel.add(validButton);
	} else {
	    validityPanel.add(invalidButton);
	}
    }

    /**
     * Creates all fields, puts them on the dialog
     * and also sets up the layout (Layout Manager).
     */
    private void initGUI() {
	/* Make the obvious component non-editable */
	issuerField.setEditable(false);
	// The white background keeps the non-editable fields looking like ordinary text fields.
	issuerField.setBackground(Color.WHITE);
	nameField.setEditable(false);
	nameField.setBackground(Color.WHITE);
	referenceTextField.setEditable(false);
	referenceTextField.setBackground(Color.WHITE);
	signedOnField.setEditable(false);
	signedOnField.setBackground(Color.WHITE);
	validFromField.setEditable(false);
	validFromField.setBackground(Color.WHITE);
	validToField.setEditable(false);
	validToField.setBackground(Color.WHITE);

	/* Setup the "Certificate" legend */
	certificateImageLabel.setText(res.getString("CERTIFICATE_INFO"));
	certificateImageLabel.setFont(UserInterface.getInstance().getDialogFont());
	ImageIcon certificateIcon = new ImageIcon(
		ImageLoader.getInstance().loadImageByPrefix(
			"/images",
			SignatureInfoDlg.class,
			"certificate.gif"));
	certificateImageLabel.setIcon(certificateIcon);
	// This second font call replaces the dialog font set above.
	certificateImageLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 11));

	/* Misc initialization */
	validToLabel.setText(res.getString("VALID_TO"));
	validToLabel.setFont(UserInterface.getInstance().getDialogFont());
	issuerLabel.setText(res.getString("ISSUED_BY"));
	issuerLabel.setFont(UserInterface.getInstance().getDialogFont());

	/* Setup window behavior/listeners */
	addWindowListener(new java.awt.event.WindowAdapter() {
	    @Override
	    public void windowClosing(WindowEvent e) {
		closeDialog(e);
	    }
	});

	// pack() runs before setBounds, so the fixed 635x337 bounds replace the packed size.
	pack();

	/* Now layout all visible elements */
	this
		.setBounds(new java.awt.Rectangle(0, 0,
			635, 337));
	setTitle(res.getString("SIGNATURES_AND_CERTIFICATE"));
	this
		.getContentPane()
		.add(
			tabbedPanel,
			java.awt.BorderLayout.CENTER);
	tabbedPanel.setBorder(null);
	tabbedPanel.add(common, res.getString("COMMON"));
	tabbedPanel.add(Details, res.getString("DETAILS"));
	// If the certificate cannot be resolved, the "check" tab is left out and the dialog shows only
	// two tabs.
	try {
	    final CertCheckPanel certCheckPanel = new CertCheckPanel(
		    xmlSig.getKeyInfo().getX509Certificate(), this);
	    if (cert != null) {
		tabbedPanel.add(certCheckPanel, res.getString("CHECK"));
	    }
	} catch (KeyResolverException e) {
	    e.printStackTrace();
	}
	common.setLayout(new java.awt.BorderLayout());
	common.add(validityPanel, java.awt.BorderLayout.SOUTH);
	common.add(signaturePanel, java.awt.BorderLayout.CENTER);
	common.add(CertificatePanel, java.awt.BorderLayout.NORTH);
	CertificatePanel
		.setBorder(javax.swing.BorderFactory
			.createTitledBorder(
				javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(
					153, 153, 153), 1),
				res.getString("CERTIFICATE"), javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP,
				new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11),
				new java.awt.Color(60, 60, 60)));
	// Grid layout: labels sit in columns 0 and 2 and fields in columns 1 and 3. Rows are 3 for
	// names and 5 for validity, and row 1 holds the legend.
	CertificatePanel.setLayout(new java.awt.GridBagLayout());
	CertificatePanel
		.add(
			validToField,
			new java.awt.GridBagConstraints(3, 5, 1, 1, 0.2,
				0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0),
				0, 0));
	CertificatePanel.add(validToLabel,
		new java.awt.GridBagConstraints(2, 5, 1, 1,
			0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 4, 0,
				0), 0, 0));
	CertificatePanel
		.add(
			issuerField,
			new java.awt.GridBagConstraints(3, 3, 1, 1, 0.2,
				0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL,
				new java.awt.Insets(0, 0, 0, 0), 0,
				0));
	CertificatePanel
		.add(
			issuerLabel,
			new java.awt.GridBagConstraints(2, 3, 1, 1, 0.0,
				0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(0, 4, 0, 10), 0,
				0));
	CertificatePanel
		.add(
			validFromField,
			new java.awt.GridBagConstraints(1, 5, 1, 1, 0.2,
				0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL,
				new java.awt.Insets(0, 0, 0, 0), 0,
				0));
	CertificatePanel
		.add(
			validFromLabel,
			new java.awt.GridBagConstraints(0, 5, 1, 1, 0.0,
				0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(0, 0, 0, 0), 0,
				0));
	CertificatePanel
		.add(
			nameField,
			new java.awt.GridBagConstraints(1, 3, 1, 1, 0.2,
				0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL,
				new java.awt.Insets(0, 0, 0, 0), 0,
				0));
	CertificatePanel
		.add(
			nameLabel,
			new java.awt.GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(0, 0, 0, 15), 0,
				0));
	CertificatePanel
		.add(
			certificateImageLabel,
			new java.awt.GridBagConstraints(1, 1, 1, 1,
				0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(0, 0, 10, 0), 0,
				0));
	nameLabel.setText(res.getString("ISSUED_FOR"));
	nameLabel.setFont(UserInterface.getInstance().getDialogFont());
	validFromLabel.setText(res.getString("VALID_FROM"));
	validFromLabel.setFont(UserInterface.getInstance().getDialogFont());
	signaturePanel
		.setBorder(javax.swing.BorderFactory
			.createTitledBorder(
				javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(
					153, 153, 153), 1),
				res.getString("SIGNATURE"), javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP,
				new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11),
				new java.awt.Color(60, 60, 60)));
	signaturePanel.setLayout(new java.awt.GridBagLayout());
	// Fill BOTH with weights 0.5 lets the reference list take the spare space of the signature
	// panel.
	signaturePanel
		.add(
			referenceScrollPane,
			new java.awt.GridBagConstraints(1, 1, 1, 1,
				0.5, 0.5, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
				new java.awt.Insets(5, 0, 5, 0), 0,
				0));
	signaturePanel
		.add(
			referenceLabel,
			new java.awt.GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(0, 0, 0, 0), 0,
				0));
	signaturePanel
		.add(
			signedOnField,
			new java.awt.GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL,
				new java.awt.Insets(0, 0, 0, 0), 0,
				0));
	signaturePanel
		.add(
			signedOnLabel,
			new java.awt.GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(0, 0, 0, 5), 0,
				0));
	signedOnLabel.setText(res.getString("SIGNED_AT"));
	signedOnLabel.setFont(UserInterface.getInstance().getDialogFont());
	referenceLabel.setText(res.getString("REFERENCES"));
	referenceLabel.setFont(UserInterface.getInstance().getDialogFont());
	referenceScrollPane.getViewport().add(referenceTextField);
	validButton.setText(res.getString("SIGNATURE_VALID"));
	ImageIcon validIcon = new ImageIcon(
		ImageLoader.getInstance().loadImageByPrefix(
			"/images",
			SignatureInfoDlg.class,
			"valid.gif"));
	ImageIcon invalidIcon = new ImageIcon(
		ImageLoader.getInstance().loadImageByPrefix(
			"/images",
			SignatureInfoDlg.class,
			"invalid.gif"));
	validButton.setIcon(validIcon);
	validButton.setBackground(new java.awt.Color(204, 255, 204));
	invalidButton.setText(res.getString("SIGNATURE_INVALID"));
	invalidButton.setIcon(invalidIcon);
	invalidButton.setBackground(new java.awt.Color(255, 204, 204));
	validButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		closePerformed(e);
	    }
	});
	invalidButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		closePerformed(e);
	    }
	});
	Details.setLayout(new java.awt.BorderLayout());
	Details.add(detailScrollPane, java.awt.BorderLayout.CENTER);
	// The model resolves the certificate from the signature itself rather than using the cert
	// field.
	detailTable.setModel(new CertificateTableModel(detailTable, xmlSig));
	detailScrollPane.getViewport().add(detailTable);
	detailTable
		.setBounds(new java.awt.Rectangle(211, 111, 32,
			32));
    }

    /**
     * Table model which shows in an easy manner structured
     * information about one single signature.<br><br>
     *
     * Applied in Tab "Details".
     */
    protected class CertificateTableModel extends AbstractTableModel {
	protected Vector cells;

	protected int columns;

	protected JTable owner;

	protected int rows;

	protected XMLSignature sig;

	/**
	 * Constructor.
	 *
	 * @param owner
	 * Table which gets populated using this model
	 *
	 * @param sig
	 * XML signature to analyse and to get some infos from
	 */
	public CertificateTableModel(JTable owner, XMLSignature sig) {
	    // Row order is fixed: eight certificate properties first, then one row per issuer DN
	    // component, then one row per subject DN component.
	    cells = new Vector();
	    columns = 2;
	    this.owner = null;
	    rows = 0;
	    this.sig = null;

	    this.owner = owner;
	    this.sig = sig;

	    try {
		final X509Certificate xcert = sig.getKeyInfo()
			.getX509Certificate();
		if (xcert == null) {
		    return;
		}

		String algorithm = xcert.getSigAlgName();
		cells.addElement(new Cell(res.getString("ALGORITHM_NAME"),
			algorithm));

		String algorithmoid = xcert.getSigAlgOID();
		cells.addElement(new Cell(res.getString("ALGORITHM_OID"),
			algorithmoid));

		String certtype = xcert.getType();
		cells.addElement(new Cell(res.getString("CERTIFICATE_TYPE"),
			certtype));

		int version = xcert.getVersion();
		cells.addElement(new Cell(res.getString("CERTIFICATE_VERSION"),
			new Integer(version)));

		Date validFrom = xcert.getNotBefore();
		cells.addElement(new Cell(res.getString("VALID_FROM"),
			validFrom));

		Date validTo = xcert.getNotAfter();
		cells.addElement(new Cell(res.getString("VALID_TO"), validTo));

		String publickeyalg = xcert.getPublicKey().getAlgorithm();
		cells.addElement(new Cell(res.getString("PUK_ALGORITHM"),
			publickeyalg));

		String encodingformat = xcert.getPublicKey().getFormat();
		cells.addElement(new Cell(res.getString("PUK_FORMAT"),
			encodingformat));

		/* Now read out issuer information */
		String name = xcert.getIssuerDN().getName();
		// The issuer DN is split at every comma, and each part is split at '='. The first token
		// becomes the key and the last token the value. For example, "CN=Foo, O=Bar" yields rows
		// "<ISSUER> (CN)" = "Foo" and "<ISSUER> (O)" = "Bar".
		StringTokenizer dnParts = new StringTokenizer(name, ",");
		while (dnParts.hasMoreTokens()) {
		    String keyValuePair = dnParts.nextToken().trim();
		    StringTokenizer keyValueTokens = new StringTokenizer(keyValuePair,
			    "=");
		    String key = null;
		    String value = null;
		    // For "A=b=c" the key is "A" and the value is "c", because each later token overwrites
		    // value.
		    while (keyValueTokens.hasMoreTokens()) {
			if (key == null) {
			    key = keyValueTokens.nextToken();
			} else {
			    value = keyValueTokens.nextToken();
			}
		    }

		    cells.addElement(new Cell(res.getString("ISSUER") + " ("
			    + key + ")", value));
		}

		/* Now read out owner information*/
		name = xcert.getSubjectDN().getName();
		// The subject DN is parsed the same way as the issuer DN.
		dnParts = new StringTokenizer(name, ",");
		while (dnParts.hasMoreTokens()) {
		    String keyValuePair = dnParts.nextToken().trim();
		    StringTokenizer keyValueTokens = new StringTokenizer(keyValuePair,
			    "=");
		    String key = null;
		    String value = null;
		    while (keyValueTokens.hasMoreTokens()) {
			if (key == null) {
			    key = keyValueTokens.nextToken();
			} else {
			    value = keyValueTokens.nextToken();
			}
		    }
		    cells.addElement(new Cell(res.getString("SUBJECT") + " ("
			    + key + ")", value));
		}
	    } catch (KeyResolverException e) {
		/* No certificate available: the table keeps what was added so far */
	    }
	}

	/**
	 * Class of the values in the given column (always String).
	 *
	 * @param col
	 * Current column
	 */
	@Override
	public Class getColumnClass(int col) {
	    // Every column reports String, matching getValueAt, which converts values to text.
	    return String.class;
	}

	/**
	 * @return Number of columns of this model (always 2)
	 */
	public int getColumnCount() {
	    // columns is set to 2 in the constructor and never changed.
	    return columns;
	}

	/**
	 * Name of current column.
	 *
	 * @param col
	 * columns whose column has to return a name
	 */
	@Override
	public String getColumnName(int col) {
	    // Column 0 shows the key. Any other index shows the value header.
	    if (col == 0) {
		return res.getString("KEY");
	    }
	    return res.getString("VALUE");
	}

	/**
	 * @return Number of rows contained in this model
	 */
	public int getRowCount() {
	    // The row count follows the number of collected cells. The rows field is not consulted.
	    return cells.size();
	}

	/**
	 * Returns value of given cell.
	 *
	 * @param row
	 * Row to be queried
	 *
	 * @param col
	 * Column to be queried
	 */
	public Object getValueAt(int row, int col) {
	    final Cell cell = (Cell) cells.elementAt(row);
	    if (col == 0) {
		return cell.name;
	    }
	    // Any column other than 0 returns the value's toString(). Dates here therefore appear in
	    // Date.toString() form, not in the dformat form used on the common tab.
	    return cell.value == null ? "" : cell.value.toString();
	}

	/**
	 * Is this cell editable?
	 *
	 * @param row
	 * Current row
	 *
	 * @param col
	 * Current column
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
	    // The table is read-only.
	    return false;
	}

	/**
	 * Encapsulates an entry in one cell of the table.
	 */
	class Cell {
	    public String name;

	    public Object value;

	    /**
	     * Constructor.
	     *
	     * @param name
	     * Name of key to use to put data in here
	     *
	     * @param value
	     * Value to be contained
	     */
	    public Cell(String name, Object value) {
		this.name = null;
		this.value = null;

		this.name = name;
		this.value = value;
	    }
	}
    }

}
