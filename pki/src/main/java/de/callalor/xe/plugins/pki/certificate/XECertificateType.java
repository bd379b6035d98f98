/*
 * Type strings that the cell renderer matches against XECertificate.getType() to choose row
 * colours.
 */
package de.callalor.xe.plugins.pki.certificate;

public interface XECertificateType {

	public static final  String SIGN_CERTIFICATE = "SIGN_CERTIFICATE"; 
	public static final  String CA_CERTIFICATE = "CA_CERTIFICATE";
	public static final  String CERTIFICATE = "CERTIFICATE";

}
