/*
 * Builds and checks XML signatures over a DOM document with Apache XML Security. setDocument must
 * run first: it stores the document and creates the XMLSignature that addDocument, setID,
 * setTimeStamp, sign and the element getters all use, so calling them earlier fails on a null
 * signature. Transformation XPaths and the enveloped flag are only collected until sign turns them
 * into the transform chain of a reference to the whole document. verify replaces the held
 * signature with one parsed from the document's first ds:Signature element.
 */
package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.NotYetImplementedException;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.SignatureProperties;
import org.apache.xml.security.signature.SignatureProperty;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.XPathContainer;
import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Signer implementation, that uses the Apache XML Security library to create
 * and Verify XML signatures.
 *
 */
public class XmlSecuritySigner implements Signer {

  public final static String DSIG_URI = "http://www.w3.org/2000/09/xmldsig#";

  /**
   * Created by setDocument and replaced by verify; every method that adds to or reads the
   * signature works on this one object.
   */
  private XMLSignature signature = null;

  private Document document = null;

  /**
   * XPath objects in insertion order; sign turns each into one XPath transform in that same order.
   */
  private Vector xpaths = new Vector();

  private Vector references = new Vector();

  private String algorithm = null;

  /**
   * Set only by setEnveloped and never reset, so every later sign call on this instance adds the
   * enveloped-signature transform.
   */
  private boolean enveloped = false;

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#sign(java.security.PrivateKey,
   *      de.callalor.xe.plugins.xmlsec.Certificate[])
   */
  public void sign(PrivateKey privateKey, Certificate[] certChain)
      throws SigningException {

    if (document == null) {
      throw new SigningException("Envelope element not set!");
    }

    // Order matters because each transform receives the output of the one before: enveloped filter
    // first, then the XPath filters as added, then canonicalization last.
    Transforms transforms = new Transforms(document);
    try {
      if (enveloped) {
        transforms
            .addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
      }

      for (Enumeration enumeration = xpaths.elements(); enumeration
          .hasMoreElements();) {
        XPath xpath = (XPath) enumeration.nextElement();
        String xpathStr = xpath.getXpath();

        XPathContainer container = new XPathContainer(document);
        container.setXPath(xpathStr);

        transforms.addTransform(Transforms.TRANSFORM_XPATH,
            container.getElement());
      }

      transforms
          .addTransform(Transforms.TRANSFORM_C14N_WITH_COMMENTS);
    } catch (TransformationException e1) {
      e1.printStackTrace();
      throw new SigningException("Transformation problem: "
          + e1.getMessage());
    }

    try {
      // The empty URI selects the whole document that holds the signature, filtered by the
      // transforms above; each call to sign adds a further reference.
      signature.addDocument("", transforms,
          MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
    } catch (XMLSignatureException e2) {
      e2.printStackTrace();
      throw new SigningException("Cannot add canonicalizer: "
          + e2.getMessage());
    }

    // A null chain is allowed and leaves out key info; otherwise the certificates are added in
    // array order, and a failure on any one aborts before signing.
    if (certChain != null) {
      for (int i = 0; i < certChain.length; i++) {

        try {
          signature.addKeyInfo(certChain[i].getCertificate());
        } catch (XMLSecurityException e1) {
          throw new SigningException("Cannot add key info: "
              + e1.getMessage());
        }
      }
    }

    try {
      signature.sign(privateKey);
    } catch (XMLSignatureException e) {
      e.printStackTrace();
      throw new SigningException("Cannot sign: " + e.getMessage());
    } catch (Throwable e) {
      e.printStackTrace();
      throw new SigningException("Cannot sign: " + e.getMessage());
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#setDocument(org.w3c.dom.Document, java.lang.String)
   */
  public void setDocument(Document document, String algorithm)
      throws SigningException {
    try {
      this.document = document;
      this.algorithm = algorithm;
      // A new signature drops earlier references, objects and ID, but the collected XPaths and the
      // enveloped flag stay.
      signature = new XMLSignature(this.document, DSIG_URI, algorithm);
    } catch (XMLSecurityException e) {
      e.printStackTrace();
      throw new SigningException(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#addDocumentReference(de.callalor.xe.plugins.xmlsec.DocumentReference)
   */
  public void addDocumentReference(DocumentReference docRef) {
    // Always throws; document references can only be added as URIs through addDocument.
    throw new NotYetImplementedException(
        "DocumentReferences are not supported yet!!");
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#addTransformationXPath(de.callalor.xe.plugins.xmlsec.XPath)
   */
  public void addTransformationXPath(XPath xpath) {
    xpaths.addElement(xpath);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#setEnveloped()
   */
  public void setEnveloped() {
    enveloped = true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#getSignatureElement()
   */
  public Element getSignatureElement() {
    // Returns the live element, so a caller that appends it to a DOM node moves it there.
    return signature.getElement();
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#verify(java.security.PublicKey)
   */
  public boolean verify(PublicKey pubKey) throws VerifyException {

    if (document == null) {
      throw new VerifyException("Document not set!");
    }

    // Only the first ds:Signature is checked; with two signatures in the document, the second is
    // never verified.
    NodeList signatureElems = document.getElementsByTagNameNS(DSIG_URI,
        Constants._TAG_SIGNATURE);
    if (signatureElems.getLength() == 0) {
      throw new VerifyException("No <ds:Signature> found!");
    }

    Element sigElem = (Element) signatureElems.item(0);

    try {
      // From here getSignatureElement and getXMLSignature return the parsed signature, not one
      // built by setDocument.
      signature = new XMLSignature(sigElem, DSIG_URI);
    } catch (XMLSecurityException e) {
      throw new VerifyException("Cannot create XMLSignature object: "
          + e.getMessage());
    }

    KeyInfo keyInfo = signature.getKeyInfo();
    java.security.cert.Certificate[] certificates = null;
    // KeyInfo is only consulted when no key is passed in; a supplied key always wins.
    if (keyInfo != null && pubKey == null) {
      try {
        if (keyInfo.containsX509Data()) {
          int numX509Datas = keyInfo.lengthX509Data();
          if (numX509Datas > 0) {
            certificates = new java.security.cert.Certificate[numX509Datas];
            for (int i = 0; i < numX509Datas; i++) {
              try {
                // Every X509Data must hold at least one certificate, otherwise verification fails
                // here even if another X509Data could supply the key.
                if (keyInfo.itemX509Data(i).lengthCertificate() == 0) {
                  throw new VerifyException(
                      "Cannot get keys from <ds:KeyInfo>: no certificate in <ds:X509Data>");
                }
                certificates[i] = keyInfo.itemX509Data(i)
                    .itemCertificate(0).getX509Certificate();
              } catch (XMLSecurityException e1) {
                throw new VerifyException(
                    "Cannot get keys from <ds:KeyInfo>: "
                        + e1.getMessage());
              }
            }
          }

          // The key comes from the certificate the library resolves from KeyInfo; if none
          // resolves, pubKey stays null and the check below throws.
          X509Certificate cert = keyInfo.getX509Certificate();
          if (cert != null) {
            pubKey = cert.getPublicKey();
          }

        }
      } catch (KeyResolverException ex) {
        throw new VerifyException("Cannot extract key info: "
            + ex.getMessage());
      }
    }

    if (pubKey == null) {
      throw new VerifyException(
          "No Public Key supplied, and none found in XML Signature !");
    }

    try {
      // A signature that does not match yields false for the caller; only library errors become
      // VerifyException.
      return signature.checkSignatureValue(pubKey);
    } catch (XMLSignatureException e2) {
      throw new VerifyException("Cannot verify: " + e2.getMessage());
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.callalor.xe.plugins.xmlsec.Signer#addXmlSignatureElement(org.w3c.dom.Element)
   */
  public void addXmlSignatureElement(Element element) {
    // Appends the signature element as the last child of the given element, moving it out of any
    // parent it had before.
    element.appendChild(signature.getElement());
  }

  public void addDocument(String uri) throws SigningException {
    try {
      // No transforms are given, so the SHA-256 digest covers the referenced node as the library
      // resolves the URI, for example "#id" for the element with that ID.
      signature.addDocument(uri, null, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
    } catch (XMLSignatureException e) {
      throw new SigningException(e);
    }

  }

  public void setID(String id) {
    // Sets the Id attribute of the ds:Signature element.
    signature.setId(id);
  }

  /**
   * Util.extractTimestamp finds this timestamp by the same Target URI and reads its utc attribute;
   * a failure is only printed, and the signature then has no timestamp.
   */
  public void setTimeStamp() {
    try {
      // create signature property holding a timestamp
      SignatureProperty prop = new SignatureProperty(document,
          "http://www.open-contracting.de/types/#timestamp");
      Element fragment = document.createElementNS("http://www.open-contracting.de/types",
          "ocs:timestamp");
      // Milliseconds since the epoch as a decimal string, which extractTimestamp parses back with
      // Long.
      fragment.setAttribute("utc", new Long(System
          .currentTimeMillis()).toString());
      prop.appendChild(fragment);

      // create properties holding the signature property
      SignatureProperties props = new SignatureProperties(document);
      props.addSignatureProperty(prop);

      ObjectContainer container = new ObjectContainer(document);
      container.appendChild(props.getElement());

      signature.appendObject(container);
    } catch (XMLSignatureException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the live object, so changes such as Util.addPartyIDRefToXMLSignature end up in this
   * signer's signature.
   */
  public XMLSignature getXMLSignature() {
    return signature;
  }
}
