/*
 * Pairs a cell's displayed value, a String or an icon, with its row's certificate, which the
 * renderer uses to choose colours by type.
 */
package de.callalor.xe.plugins.pki.certificate;

public class XECertificateTableCellEntry {

	private Object message;
	private XECertificate xeCert;

	public XECertificateTableCellEntry(Object message, XECertificate cert){
		this.message = message;
		xeCert = cert;
	}

	private XECertificateTableCellEntry(){super();}

	public Object getMessage(){
		return message;
	}

	public XECertificate getXECertificate(){
		return xeCert;
	}

}
