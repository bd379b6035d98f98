/*
 * Presents a list of XECertificate objects as four columns: an icon, the subject name with its
 * organisation, the issuer name with its organisation, and the validity period. getValueAt builds
 * each cell on demand as a new XECertificateTableCellEntry that also carries the row's
 * certificate. Column titles and the date pattern come from a resource bundle. The list is read on
 * each call, so the row count follows its current size.
 */
package de.callalor.xe.plugins.pki.certificate;

import de.callalor.xe.util.ImageLoader;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class XECertificateTableModel extends AbstractTableModel {

	/**
	 * The bundle is loaded when the class initialises, and every column title key is read each
	 * time a model is created.
	 */
	private static ResourceBundle	res =
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.XECertificateTableModel");
	private int numRows, numColumns;
	private List data;
	private String columnNames[];
	private static final String imagesPrefix = "/images";
	/**
	 * One icon instance is shared by column 0 of every row.
	 */
	private final ImageIcon icon =
		new ImageIcon(
			ImageLoader.getInstance().loadImageByPrefix(
				imagesPrefix,
				this.getClass(),
				"certificate.gif"));

	protected String[] _columnNames =
		{
			res.getString("column0.title"),
			res.getString("column1.title"),
			res.getString("column2.title"),
			res.getString("column3.title") };

	/**
	 * Every column reports the entry class, which lets the table route all cells to the renderer
	 * registered for that class.
	 */
	protected static Class[] cTypes =
		{
			XECertificateTableCellEntry.class,
			XECertificateTableCellEntry.class,
			XECertificateTableCellEntry.class,
			XECertificateTableCellEntry.class };

	public XECertificateTableModel(List data) {
		numRows = data.size();
		this.data = data;
	}

	public Class getColumnClass(int col) {
		return cTypes[col];
	}

	public int getColumnCount() {
		return _columnNames.length;
	}

	public int getRowCount() {
		return data.size();
	}

	public String getColumnName(int num) {
		return _columnNames[num];
	}

	public Object getValueAt(int row, int col) {
		XECertificateTableCellEntry retCell = null;
		CertificateManager certManager = CertificateManager.getInstance();
		// Every element of the list must be an XECertificate, or this cast fails.
		XECertificate cert = (XECertificate) (data.get(row));
		X509Certificate certificate = cert.getCertificate();
		switch (col) {
			case 0 :
				retCell = new XECertificateTableCellEntry(icon,cert);
				break;
			case 1 :
				String userName =
					certManager.getNameOf("CN", certificate.getSubjectDN().getName());
				String organization =
					certManager.getNameOf("O", certificate.getSubjectDN().getName());
				// Produces two lines, such as "name\n(org)", and that newline is why the table
				// gives these rows two lines of height.
				String userNameAndOrga = userName + "\n" + "(" + organization + ")";
				retCell = new XECertificateTableCellEntry(userNameAndOrga,cert);
				break;
			case 2 :
				String caName = certManager.getNameOf("CN", certificate.getIssuerDN().getName());
				String caOrganization = certManager.getNameOf("O", certificate.getIssuerDN().getName());
				String caNameAndOrga = caName + "\n" + "(" + caOrganization + ")";
				retCell = new XECertificateTableCellEntry(caNameAndOrga,cert);
				break;
			case 3 :
				// A new formatter is built for each call, using the pattern from the bundle, and
				// the period reads as start date, a hyphen, then end date.
				DateFormat formatter = new SimpleDateFormat(res.getString("date.format"));
				Date notBeforeDate = certificate.getNotBefore();
				Date notAfterDate = certificate.getNotAfter();
				String displayDate =
					formatter.format(notBeforeDate) + "-" + formatter.format(notAfterDate);
				retCell = new XECertificateTableCellEntry(displayDate,cert);
				break;
			// Column indexes above 3 get an empty text cell instead of failing.
			default :
				retCell = new XECertificateTableCellEntry("",cert);
		}
		return retCell;
	}
}
