package de.seldadex.xmlpipe.message;

import de.seldadex.common.activation.MimeTypeMapper;
import de.seldadex.xmlpipe.adapter.AdapterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Class representing the structure of a Backend Message (incl. attachments)
 *
 * Attached documents are stored in a hashmap for keeping the class independent of the mode of transport
 */

public class BackEndMessage extends XPBaseEnvelope {

  private static final String ENVELOPE = "Envelope";
  
  private static final String PROCESSING_DIRECTIVES = "ProcessingDirectives";
  
  private static final String CONVERSATION_ID = "ConversationID";
  
  public static final String CVS_ID = "$RCSfile: BackEndMessage.java,v $ $Revision: 1.3 $ $Date: 2003/03/28 12:24:03 $ $Name: XP-2_1_0_beta3 $";
  /**
   * stores all attachments: key: filename, content: file
   *
   */
  private HashMap _attachments = new HashMap();
  /**
   * xpath used for determining the presence of the DTD_VERSION_NUMBER 
   */
  private static final String DTD_VERSION_NUMBER_XPATH =
      "/" + ENVELOPE + "/Payload/MessageMetaData/DocumentInfo/DTDVersionNumber";
  /**
   * xpath used to determine whether we have a backend message
   */
  private static final String CONVERSATION_ID_XPATH =
      "/" + ENVELOPE + "/TransmissionInformation/TransmissionCharacteristics/" + CONVERSATION_ID;
  /**
   * xpath used to get the inner papinet xml document (actually starting from root element within /xpath/here)
   */
  protected static final String MESSAGE_XPATH = "/" + ENVELOPE + "/Payload/Message";

  /**
   * Input message was identified to be a backend message
   */
  private boolean _isBackEndMessage = false;
  /**
   * Input message was identified to be a papinet V1Rx0 message
   */
  private boolean _isPapinetV1Rx0Message = false;

  /**
   * C'tor for setting up a backend message class
   *
   * @param message the xml infile (containing references to all attachments
   * @throws BackEndMessageException signaling an error
   */
  public BackEndMessage(File message) throws BackEndMessageException {
    // The base class parses or takes the input. A null _document afterwards is the only parse
    // failure checked, so each constructor must test it before recognizeMessage.
    super(message);
    if (_document == null) {
      // Problem: Could not parse xml
      throw new BackEndMessageException("XML Message could not be parsed.");
    }
    // Classification may replace _document with a newly built envelope, so the tree held after
    // construction can differ from the input tree.
    recognizeMessage(_document);
  }

  /**
   * C'tor for setting up a backend message class
   *
   * @param document the document (containing references to all attachments
   * @throws BackEndMessageException signaling an error
   */
  public BackEndMessage(Document document) throws BackEndMessageException {
    super(document);
    if (_document == null) {
      // Problem: Could not parse xml
      throw new BackEndMessageException("XML Message could not be parsed.");
    }
    recognizeMessage(_document);
  }

  /**
   * C'tor for setting up a backend message class
   *
   * @param bytes the byte array representing an xp message
   * @throws BackEndMessageException signaling an error
   */
  public BackEndMessage(byte[] bytes) throws BackEndMessageException {
    super(bytes);
    if (_document == null) {
      // Problem: Could not parse xml
      throw new BackEndMessageException("XML Message could not be parsed.");
    }
    recognizeMessage(_document);
  }

  /**
   * Helper method: moves original papinet message document into /xpath/here
   * (where here is Message regardless of the original element)
   */
  private void constructBackEndMessage(Document document) {

    // Doctype and root are read before _document is replaced below. From then on the old tree is
    // reachable only through the document parameter.
    DocumentType documentType = document.getDocType();
    Element element = document.getRootElement();

    _document = DocumentFactory.getInstance().createDocument();
    // Build document structure
    // <Envelope>
    //	<TransmissionInformation>
    //		<TransmissionCharacteristics>
    //			<TransferID/>		//*opt
    //			<SenderURI/>
    //			<ReceiverURI/>
    //			<TransmissionTimeStamp/>		//*opt
    //			<ConversationID/>	//*opt
    //		</TransmissionCharacteristics>
    //		<TransmissionOrganisationIdentifiers>
    //			<SenderOrganisation/>
    //			<ReceiverOrganisation/>
    //		</TransmissionOrganisationIdentifiers>
    //	</TransmissionInformation>
    //	<Payload>
    //		<MessageMetaData>
    //			<DocumentInfo>
    //				<DTDVersionNumber/>
    //			</DocumentInfo>
    //		</MessageMetaData>
    //		<Message/>
    //	</Payload>
    // </Envelope>

    // put TransmissionInformation
    Element envelope = _document.addElement(ENVELOPE);
    if (documentType != null) {
      // The input's doctype is carried over to the new envelope document.
      _document.setDocType(documentType);
    }
    Element transmissionInformation = envelope.addElement("TransmissionInformation");
    transmissionInformation.addElement("TransmissionCharacteristics");
    transmissionInformation.addElement("TransmissionOrganisationIdentifiers");


    Element transmissionCharacteristics = transmissionInformation.element("TransmissionCharacteristics");
    transmissionCharacteristics.addElement("TransferID");
    transmissionCharacteristics.addElement("SenderURI");
    transmissionCharacteristics.addElement("ReceiverURI");
    transmissionCharacteristics.addElement("TransmissionTimeStamp");
    // The skeleton always holds an empty ConversationID, so a padded document matches
    // CONVERSATION_ID_XPATH if it is classified again.
    transmissionCharacteristics.addElement("ConversationID");
    // The getParent() chains climb back from the last element built: here to
    // TransmissionInformation, at Payload to Envelope, and at Message to Payload.
    Element organisationIdentifiers =
        transmissionCharacteristics.getParent().element("TransmissionOrganisationIdentifiers");
    organisationIdentifiers.addElement("SenderOrganisation");
    organisationIdentifiers.addElement("ReceiverOrganisation");

    Element payload = organisationIdentifiers.getParent().getParent().addElement("Payload");
    Element messageMetaData = payload.addElement("MessageMetaData");
    Element documentInfo = messageMetaData.addElement("DocumentInfo");
    documentInfo.addElement("DTDVersionNumber");
    Element message = documentInfo.getParent().getParent().addElement("Message");

    if (element != null) {
      // A dom4j node can have only one parent, so the old root is copied rather than moved. A
      // document without a root gets an empty Message.
      Element clone = element.createCopy();
      message.add(clone);
    }

  }

  /**
   * Set up Backend Message Document
   *
   * @param document
   * @throws BackEndMessageException
   */
  private void recognizeMessage(Document document) throws BackEndMessageException {

    // A ConversationID makes it a backend message; it is then papinet only if the inner message
    // has the DTDVersionNumber path. Both flags true: outer data is copied inward. Neither: the
    // input is wrapped in an empty envelope. Papinet only: the input is wrapped, then inner data
    // is copied outward. Backend only: the document is left unchanged.
    Element element = document.getRootElement();

    Node conversationIdNode = document.selectSingleNode(CONVERSATION_ID_XPATH);

    if (element != null) {
      if (conversationIdNode != null) {
        this._isBackEndMessage = true;

        // The DTD version path is checked on a copy of the first child of Message, not on the
        // outer document, because both trees start at Envelope.
        Document messageDocument = getMessageDocument();
        Node dtdVersionNumberNode =
            messageDocument != null ? messageDocument.selectSingleNode(DTD_VERSION_NUMBER_XPATH) : null;
        if (dtdVersionNumberNode != null) {
          this._isPapinetV1Rx0Message = true;
        }

      } else {
        // Without a ConversationID the input itself is taken as the papinet message.
        Node dtdVersionNumberNode = document.selectSingleNode(DTD_VERSION_NUMBER_XPATH);
        if (dtdVersionNumberNode != null) {
          this._isPapinetV1Rx0Message = true;
        }
      }
    }

    // a backend message without papinet payload is kept as is
    if (!this._isBackEndMessage || this._isPapinetV1Rx0Message) {
      if (this._isBackEndMessage && this._isPapinetV1Rx0Message) {
        copyDataToInnerEnvelope();
      } else if (!this._isBackEndMessage && !this._isPapinetV1Rx0Message) {
        // Document padding:
        constructBackEndMessage(document);
      } else {
        if (this._isBackEndMessage || !this._isPapinetV1Rx0Message) {
          throw new BackEndMessageException("Could not recognize message format !!!");
        }
        // Move data from inner envelope
        constructBackEndMessage(document);
        copyDataFromInnerEnvelope();
      }
    }
  }

  /**
   * Set common data to papinet v1Rx0 message handler class
   */
  private void copyDataToInnerEnvelope() {
    // Set common data to papinet handler class
    Document document = getMessageDocument();
    // getMessageDocument returns a detached copy, so this envelope works on that copy, which is
    // then stored back into _document.
    PapinetV1Rx0Envelope envelope = new PapinetV1Rx0Envelope(document);
    copyData(envelope);
    setMessageDocument(document);
  }

  /**
   * Set common data from papinet v1Rx0 message handler class to outer envelope
   */
  private void copyDataFromInnerEnvelope() {
    // Set common data from papinet to envelope class
    Document document = getMessageDocument();
    PapinetV1Rx0Envelope envelope = new PapinetV1Rx0Envelope(document);
    // This is the opposite call direction to copyDataToInnerEnvelope: the inner handler is given
    // this envelope.
    envelope.copyData(this);
  }

  /**
   * Retrieve DOM representation of contained Papinet V1Rx0 Message
   *
   * @return DOM representation of contained Papinet V1Rx0 Message or null if none
   */
  public Document getMessageDocument() {
    // Only the first child element of Message is returned, as a copy in a new document. Edits to
    // it reach _document only through setMessageDocument. Returns null when Message has no child
    // element.
    Element e = (Element) _document.selectSingleNode(MESSAGE_XPATH);
    Document doc = null;
    if (e == null) {
      return null;
    }
    for (Iterator iterator = e.elementIterator(); iterator.hasNext(); ) {
      Element child = (Element) iterator.next();
      Element clone = child.createCopy();
      doc = DocumentFactory.getInstance().createDocument(clone);
      if (getDocumentType() != null) {
        doc.setDocType(getDocumentType());
      }
      break;
    }
    return doc;
  }

  /**
   * Store Papinet V1Rx0 message in BackEndMessage representation
   *
   * @param document
   */
  public void setMessageDocument(Document document) {
    // The given root is copied, so the caller's document is left unchanged. All earlier content of
    // Message, text included, is dropped. The given doctype is not carried over.
    Element element = document.getRootElement();
    Element clone = element.createCopy();
    Element e = (Element) _document.selectSingleNode(MESSAGE_XPATH);
    e.clearContent();
    e.add(clone);

  }


  /**
   * Retrieve data representation of enveloped Papinet V1Rx0 Message
   *
   * @return data representation or null if error occurred
   */
  public byte[] getMessageDocumentBytes() {

    byte messageDocument[] = null;
    try {

      ByteArrayOutputStream os = new ByteArrayOutputStream();

      // Writing entire document to output stream

      XMLWriter writer = new XMLWriter(os, OutputFormat.createPrettyPrint());
      // Pretty printing re-indents, so the bytes need not match the input byte for byte. An
      // IOException leaves the result null.
      writer.write(getMessageDocument());
      writer.flush();

      // Transform to byte array
      messageDocument = os.toByteArray();
    }
    catch (IOException e) {
    }

    return messageDocument;

  }

  /**
   * Retrieve byte array representation of Backend Message
   *
   * @return byte array representation or null if error occurred
   */
  public byte[] getBackEndMessageBytes() {

    byte messageDocument[] = null;
    try {

      ByteArrayOutputStream os = new ByteArrayOutputStream();

      // Writing entire document to output stream

      XMLWriter writer = new XMLWriter(os, OutputFormat.createPrettyPrint());
      // Serialises the whole envelope, with the same pretty printing and the same
      // null-on-IOException rule as getMessageDocumentBytes.
      writer.write(_document);
      writer.flush();

      // Transform to byte array
      messageDocument = os.toByteArray();
    }
    catch (IOException e) {
    }

    return messageDocument;

  }


  /**
   * Get TransferFormatObject
   *
   * @return transfer format
   */
  public BackEndMessageTransferFormat getTransferFormat() throws AdapterException {
    return new BackEndMessageTransferFormat(this);
  }

  

  /**
   * Add an attachment (looking up mimetype out of extension
   *
   * @param document document holding the attachment
   * @throws FileNotFoundException
   */
  public void addAttachment(File document) throws FileNotFoundException {
    //    add attachment
    addAttachment(document, MimeTypeMapper.getMimeType(document.getName()), null, null);
  }

  /**
   * Add attachment
   *
   * @param document document
   * @param type     type
   * @throws FileNotFoundException
   */
  public void addAttachment(File document, String type) throws FileNotFoundException {
    addAttachment(document, type, null, null);
  }

  /**
   * Add attachment
   *
   * @param document    document
   * @param type        type
   * @param description description
   * @throws FileNotFoundException
   */
  public void addAttachment(File document, String type, String description) throws FileNotFoundException {
    addAttachment(document, type, description, null);
  }

  /**
   * Add attachment
   *
   * @param document    document
   * @param type        type
   * @param description description
   * @param language    language
   * @throws FileNotFoundException
   */
  public void addAttachment(File document, String type, String description, String language) throws FileNotFoundException {
    // set up outgoing/incoming file
    _attachments.put(document.getName(), document);
    // add entry into description
    addAttachmentDescription(description, document.getName(), type, language);
  }

  /**
   * Get number of attachments
   *
   * @return number of attachments
   */
  public int getNumberOfAttachments() {
    // Counts distinct file names. Attaching two files with the same name keeps only the later
    // file, while each call still appends its own AttachmentDescription.
    return _attachments.size();
  }

  /**
   * Get attachment
   *
   * @param filename filename of attachment
   * @return file holding the attachment
   */
  public File getAttachment(String filename) {
    // Lookup is by bare file name, without directory. Returns null when nothing was attached under
    // that name.
    return (File) _attachments.get(filename);
  }

  /**
   * List Attachments
   *
   * @return A string array containing all attachment filenames
   */
  public String[] listAttachments() {
    int count = 0;
    Set s = _attachments.keySet();
    // The order follows HashMap iteration, not insertion. The array is sized from the same map, so
    // every slot is filled.
    String[] strarr = new String[_attachments.size()];
    for (Iterator iterator = s.iterator(); iterator.hasNext();) {
      strarr[count++] = (String) iterator.next();
    }
    return strarr;
  }

  /**
   * Retrieve dom4j element containing the ConversationID
   *
   * @return dom4j element of ConversationID or null if none found
   */
  public Element getConversationID() {
    Element transmissionCharacteristics = getTransmissionCharacteristics();
    if (transmissionCharacteristics != null) {
      return transmissionCharacteristics.element(CONVERSATION_ID);
    }
    return null;
  }

  /**
   * Create the ConversationID element if not provided yet
   *
   * @return newly created dom4j element for ConversationID
   */
  public Element createConversationID() {

    // An existing ConversationID is returned unchanged; otherwise an empty one is inserted.
    Element transmissionCharacteristics = createTransmissionCharacteristics();

    // check if already present
    Element conversationID = transmissionCharacteristics.element(CONVERSATION_ID);
    if (conversationID == null) {

      // not present yet: create new element
      // => clone due to similarity of creation
      conversationID = (Element) transmissionCharacteristics.clone();
      conversationID.detach(); // document context destroyed...
      conversationID.clearContent(); // remove previous data
      conversationID.attributes().clear(); // remove attributes
      conversationID.setName(CONVERSATION_ID);

      // renew parents children list
      List content = transmissionCharacteristics.elements();
      // content is dom4j's live list of child elements, so clearing and refilling it in
      // replaceTransmissionCharacteristicsChildren reorders the parent itself and puts
      // ConversationID in its fixed place.
      HashMap m = createHashMap(content);
      m.put(CONVERSATION_ID, conversationID);
      replaceTransmissionCharacteristicsChildren(content, m);
    }

    return conversationID;
  }

  /**
   * Add the ConversationID to the document (creating the document if necessary) at the correct location based on the
   * DTD/Schema, i.e. - ...
   *
   * @param conversationID the ConversationID
   */
  public void setConversationID(String conversationID) {

    // A null id leaves the document untouched; otherwise any existing ConversationID text is
    // replaced.
    if (conversationID != null) {

      // Create element
      Element conversationIDElement = createConversationID();

      // Add text to element
      conversationIDElement.setText(conversationID);
    }
  }

  /**
   * @param content
   * @param m
   */
  protected void replaceTransmissionCharacteristicsChildren(List content, HashMap m) {
    // Rebuilds the children in the fixed order TransferID, SenderURI, ReceiverURI,
    // TransmissionTimeStamp, ConversationID. Child elements with any other name are dropped.
    content.clear();
    Element e = (Element) m.get("TransferID");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get("SenderURI");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get("ReceiverURI");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get("TransmissionTimeStamp");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get(CONVERSATION_ID);
    if (e != null) {
      content.add(e);
    }
  }

  /**
   * Retrieve dom4j element containing the ProcessingDirectives
   *
   * @return dom4j element of ProcessingDirectives or null if none found
   */
  public Element getProcessingDirectives() {
    Element transmissionInformation = getTransmissionInformation();
    if (transmissionInformation != null) {
      return transmissionInformation.element(PROCESSING_DIRECTIVES);
    }
    return null;
  }

  /**
   * Create the ProcessingDirectives element if not provided yet
   *
   * @return newly created dom4j element for ProcessingDirectives
   */
  public Element createProcessingDirectives() {

    Element transmissionInformation = createTransmissionInformation();

    // check if already present
    Element processingDirectives = transmissionInformation.element(PROCESSING_DIRECTIVES);
    if (processingDirectives == null) {

      // not present yet: create new element
      // => clone due to similarity of creation
      processingDirectives = (Element) transmissionInformation.clone();
      processingDirectives.detach(); // document context destroyed...
      processingDirectives.clearContent(); // remove previous data
      processingDirectives.attributes().clear(); // remove attributes
      processingDirectives.setName(PROCESSING_DIRECTIVES);

      // renew parents children list
      List content = transmissionInformation.elements();
      // This is the same live-list rebuild as in createConversationID; ProcessingDirectives goes
      // last.
      HashMap m = createHashMap(content);
      m.put(PROCESSING_DIRECTIVES, processingDirectives);
      replaceTransmissionInformationChildren(content, m);
    }

    return processingDirectives;
  }

  /**
   * @param content
   * @param m
   */
  protected void replaceTransmissionInformationChildren(List content, HashMap m) {
    // Rebuilds the children in the fixed order TransmissionCharacteristics,
    // TransmissionOrganisationIdentifiers, TransmissionSecurityCharacteristics,
    // CommunicationSoftware, ProcessingDirectives. Child elements with any other name are dropped.
    content.clear();
    Element e = (Element) m.get("TransmissionCharacteristics");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get("TransmissionOrganisationIdentifiers");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get("TransmissionSecurityCharacteristics");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get("CommunicationSoftware");
    if (e != null) {
      content.add(e);
    }
    e = (Element) m.get(PROCESSING_DIRECTIVES);
    if (e != null) {
      content.add(e);
    }
  }


  /**
   * Retrieve list of dom4j elements for the AttachmentDescription
   *
   * @return dom4j elements for the AttachmentDescription or all found elements or empty list if none found
   */
  public List getAttachmentDescription() {
    // Only AttachmentDescription elements directly under the root Envelope are found, in document
    // order. The list is empty rather than null when none exist.
    return _document.selectNodes("/" + ENVELOPE + "/AttachmentDescription");
  }

  /**
   * Retrieve dom4j element holding the AttachmentFileDescription if present
   *
   * @param filename attachment filename
   * @return dom4j element holding the AttachmentFileDescription or null if not found
   */
  public Element getAttachmentDescription(String filename) {
    // compare attribute values directly instead of building an xpath from the filename
    String wanted = String.valueOf(filename);
    // String.valueOf turns a null filename into the text null, which matches only a Filename
    // attribute with that exact text. Direct comparison needs no quoting of apostrophes in names.
    // The first match wins.
    for (Iterator iterator = getAttachmentDescription().iterator(); iterator.hasNext();) {
      Element description = (Element) iterator.next();
      if (wanted.equals(description.attributeValue("Filename"))) {
        return description;
      }
    }
    return null;
  }

  /**
   * Helper method for constructing an AttachmentDescription
   *
   * @param description description of file
   * @param filename    name of file
   * @param type        mimetype of contents
   * @param language    language of file
   */
  private void addAttachmentDescription(String description, String filename, String type, String language) {
    // The emptied, renamed clone gives a new element of the root's class. It is appended after all
    // existing children of Envelope, so it comes after Payload.
    Element root = (Element) _document.getRootElement().clone();
    Element e2 = (Element) root.clone();
    e2.detach();
    e2.clearContent(); // remove previous data
    e2.attributes().clear(); // remove attributes
    e2.setName("AttachmentDescription");
    if (description != null) {
      e2.setText(description);
    } // set description
    else {
      // Without a description, the element text falls back to the file name.
      e2.setText(filename);
    } // just set description to filename
    e2.addAttribute("Filename", filename); // add filename as an attribute
    e2.addAttribute("Type", type); // add type attribute
    if (language != null) {
      e2.addAttribute("Language", language);
    } // add language attribute
    _document.getRootElement().add(e2);
  }

  /**
   * tells whether the input was identified as a backend message
   *
   * @return true if the input message was a backend message, false else
   */
  public boolean isBackEndMessage() {
    return _isBackEndMessage;
  }

  /**
   * tells whether we're having a PapinetV1Rx0 inner document
   *
   * @return true if the message indeed is a PapinetV1Rx0 document, false else
   */
  public boolean isPapinetV1Rx0Message() {
    return _isPapinetV1Rx0Message;
  }
  
}
