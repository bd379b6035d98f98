package de.seldadex.xmlpipe.message;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Papinet uses prefixes for all namespaces with the exception of the default namespace. This maps onto all XPaths for
 * elements needing the default namespace (i.e. the default namespace must be excluded from the xpath), else, the
 * namespace must be included (Session, Context, ...)
 * ---
 * Therefore you have a bit more work to do to query an element in the default namespace.
 * ---
 * The following xpath inside a document with a default namespace gives no result...
 * ---
 * xpath("/ns1:Envelope")
 * ---
 * You have to query for:
 * ---
 * xpath("/*[name()='Envelope']")
 */
public class PapinetV1Rx0Envelope extends XPBaseEnvelope {

  public static final String CVS_ID =
	  "$RCSfile: PapinetV1Rx0Envelope.java,v $ $Revision: 1.2 $ $Date: 2003/04/03 12:45:37 $ $Name: XP-2_1_0_beta3 $";

  
  /**
   * true if the DTD version number of the message is V1R10
   */
  private boolean _isV1R10Envelope = false;


  /**
   * Take a preexisting PapinetV1Rx0 message into the enveloper
   * @param document DOM containing the message
   */
  public PapinetV1Rx0Envelope(Document document) {
    // recognizeMessage must follow super, which sets up the document that getDTDVersionNumber
    // reads.
    super(document);
    recognizeMessage();
  }

  /**
   * Take a preexisting PapinetV1Rx0 message into the enveloper
   * @param inputFile file containing the message
   */
  public PapinetV1Rx0Envelope(File inputFile) {
    super(inputFile);
    recognizeMessage();
  }

  /**
   * Take a preexisting PapinetV1Rx0 message into the enveloper
   * @param bytes byte array containing the message
   */
  public PapinetV1Rx0Envelope(byte[] bytes) {
    super(bytes);
    recognizeMessage();
  }

  /**
   * Recognize attributes of the payload.
   */
  private void recognizeMessage() {
    // recognize attributes
    try {
      // A null DTDVersionNumber surfaces as NullPointerException and leaves the flag false. The
      // match ignores case, so v1r10 also counts; any other version leaves it false.
      String version = getDTDVersionNumber().getText();
      if (version.equalsIgnoreCase("V1R10")) {
        // have a message corresponding to the papinet V1Rx0 standard
        _isV1R10Envelope = true;
      }
    }
    catch (NullPointerException e) {
      _isV1R10Envelope = false;
    }
  }

  /**
   * Add the DTD set to the document (creating the document if necessary) at the correct location based on the DTD/Schema...
   *
   * @param dtdSet the DTD set v1r10
   */
  public void setDTDSet(String dtdSet) {

    if (dtdSet != null) {

      // Ignored unless the version was V1R10 at construction; the flag is not read again later.
      if (_isV1R10Envelope) {

        // Create element
        Element dtdSetElement = createDTDSet();

        // Add text to element
        dtdSetElement.setText(dtdSet);
      }
    }
  }

  /**
   * Returns the live document, not a copy.
   */
  public Document getDocument() {
    return _document;
  }

}
