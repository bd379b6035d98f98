package de.callalor.xe.plugins.xmlsec;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface Signer{
    public static final String RSA_ALGORITHM = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
    public static final String DSA_ALGORITHM = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";

    /**
     * sets the document to sign.
     *
     * @param doc	the document to sign
     */
    public abstract void setDocument(Document doc,String algorithm) throws SigningException;
    /**
     * signs the document
     *
     * @param pk	the private key
     * @param cert	the certificated chain
     * @throws SigningException
     */
    public abstract void sign(PrivateKey pk, Certificate[] cert) throws SigningException;
    /**
     * adds a <b>referenced</b> document to the xml document.
     * the reference is used as cid for this document and
     * must be referenced from the document.
     *
     * @param docRef	reference to the document
     */
    public abstract void addDocumentReference(DocumentReference docRef);
    /**
     * all reference documents are filtered with the same xpath
     *
     * @param xp	xpath to use for filter process
     */
    public abstract void addTransformationXPath(XPath xp);
    public abstract void setEnveloped();
    /**
     * returns the created signature.
     *
     * @return	signature-element with new signature
     *
     */
    public abstract Element getSignatureElement();
    public boolean verify(PublicKey key) throws VerifyException;
    public abstract void addXmlSignatureElement(Element sigEl);
    public abstract void addDocument(String uri) throws SigningException;
}
