package de.seldadex.xmlpipe.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Class that represents a generic XPipe-Envelope-document.<BR>
 * 
 * This class <B>must not</B> be instantiated, but serves as a basis 
 * for different Version-specific code.</BR>
 * 
 * This is the root of all code having to do with Envelope/transport
 * MetaData.
 */
public abstract class XPBaseEnvelope {

    /** 
     * Path to the Payload-Element.
     */
    private static final String ENVELOPE_PAYLOAD = "/Envelope/Payload";

    /** 
     * Path to the TransmissionInformation-Element.
     */
    private static final String ENVELOPE_TRANSMISSIONINFORMATION = "/Envelope/TransmissionInformation";

    /** 
     * Name of the TransmissionInformation-Element.
     */
    protected static final String TRANSMISSION_INFORMATION = "TransmissionInformation";

    /** 
     * Name of the Payload-Element.
     */
    protected static final String PAYLOAD = "Payload";

    /** 
     * Name of the ERPVersion-Element.
     */
    private static final String ERP_VERSION = "ERPVersion";

    /** 
     * Name of the ERPProductName-Element.
     */
    private static final String ERP_PRODUCT_NAME = "ERPProductName";

    /** 
     * Name of the ERPVendorName-Element.
     */
    private static final String ERP_VENDOR_NAME = "ERPVendorName";

    /** 
     * Name of the Compression-Element.
     */
    private static final String COMPRESSION = "Compression";

    /** 
     * Name of the DTDSet-Element.
     */
    private static final String DTD_SET = "DTDSet";

    /** 
     * Name of the ApplicationSoftware-Element.
     */
    private static final String APPLICATION_SOFTWARE = "ApplicationSoftware";

    /** 
     * Name of the DTDVersionNumber-Element.
     */
    protected static final String DTD_VERSION_NUMBER = "DTDVersionNumber";

    /** 
     * Name of the LogInfo-Element.
     */
    private static final String LOG_INFO = "LogInfo";

    /** 
     * Name of the Type-attribute.
     */
    private static final String TYPE = "Type";

    /** 
     * Name of the TestFlag-attribute.
     */
    private static final String TEST_FLAG = "TestFlag";

    /** 
     * Name of the MessageName-attribute.
     */
    private static final String MESSAGE_NAME = "MessageName";

    /** 
     * Name of the DocumentInfo-Element.
     */
    protected static final String DOCUMENT_INFO = "DocumentInfo";

    /** 
     * Name of the MessengerVersion-Element.
     */
    private static final String MESSENGER_VERSION = "MessengerVersion";

    /** 
     * Name of the MessengerProductName-Element.
     */
    private static final String MESSENGER_PRODUCT_NAME = "MessengerProductName";

    /** 
     * Name of the MessengerVendorName-Element.
     */
    private static final String MESSENGER_VENDOR_NAME = "MessengerVendorName";

    /** 
     * Name of the ConverterVersion-Element.
     */
    private static final String CONVERTER_VERSION = "ConverterVersion";

    /** 
     * Name of the ConverterProductName-Element.
     */
    private static final String CONVERTER_PRODUCT_NAME = "ConverterProductName";

    /** 
     * Name of the ConverterVendorName-Element.
     */
    private static final String CONVERTER_VENDOR_NAME = "ConverterVendorName";

    /** 
     * Name of the KeyLength-Element.
     */
    private static final String KEY_LENGTH = "KeyLength";

    /** 
     * Name of the CryptoAlgorithm-attribute.
     */
    private static final String CRYPTO_ALGO = "CryptoAlgorithm";

    /** 
     * Name of the SignatureAlgorithm-attribute.
     */
    private static final String SIGNATURE_ALGO = "SignatureAlgorithm";

    /** 
     * Name of the HashAlgorithm-attribute.
     */
    private static final String HASH_ALGO = "HashAlgorithm";

    /** 
     * Name of the ReceiverOrganisationUnit-Element.
     */
    private static final String RECEIVER_ORG_UNIT = "ReceiverOrganisationUnit";

    /** 
     * Name of the ReceiverOrganisation-Element.
     */
    protected static final String RECEIVER_ORG = "ReceiverOrganisation";

    /** 
     * Name of the SenderOrganisationUnit-Element.
     */
    private static final String SENDER_ORG_UNIT = "SenderOrganisationUnit";

    /** 
     * Name of the SenderOrganisation-Element.
     */
    protected static final String SENDER_ORG = "SenderOrganisation";

    /** 
     * Name of the TransmissionTimeStamp-Element.
     */
    protected static final String TRANSMISSION_TIMESTAMP = "TransmissionTimeStamp";

    /** 
     * Name of the ReceiverURI-Element.
     */
    protected static final String RECEIVER_URI = "ReceiverURI";

    /** 
     * Name of the SenderURI-Element.
     */
    protected static final String SENDER_URI = "SenderURI";

    /** 
     * Name of the TransferID-Element.
     */
    protected static final String TRANSFER_ID = "TransferID";

    /** 
     * Name of the TransmissionMode-attribute.
     */
    private static final String TRANSMISSION_MODE = "TransmissionMode";

    /** 
     * Name of the TransmissionProtocol-attribute.
     */
    private static final String TRANSMISSION_PROTOCOL = "TransmissionProtocol";

    /** 
     * Name of the Message-Element.
     */
    protected static final String MESSAGE = "Message";

    /** 
     * Name of the MessageMetaData-Element.
     */
    protected static final String MESSAGE_META_DATA = "MessageMetaData";

    /** 
     * Name of the CommunicationSoftware-Element.
     */
    protected static final String COMMUNICATION_SOFTWARE = "CommunicationSoftware";

    /** 
     * Name of the TransmissionSecurityCharacteristics-Element.
     */
    protected static final String TRANASMISSION_SECURITY_CHARACTERISTICS = "TransmissionSecurityCharacteristics";

    /** 
     * Name of the TransmissionOrganisationIdentifiers-Element.
     */
    protected static final String TRANSMISSION_ORG_ID = "TransmissionOrganisationIdentifiers";

    /** 
     * Name of the TransmissionCharacteristics-Element.
     */
    protected static final String TRANSMISSION_CHARACTERISTICS = "TransmissionCharacteristics";

    /** 
     * Use this string-constant for TestFlag-attribute when this is a TEST-message.
     */
    public static final String TEST_FLAG_TRUE = "Test";

    /** 
     * Use this string-constant for TestFlag-attribute when this is <b>NOT</b> a TEST-message.
     */
    public static final String TEST_FLAG_FALSE = "Production";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_ALLOW_JAVA_ENCODINGS = "http://apache.org/xml/features/allow-java-encodings";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_CONTINUE_AFTER_FATAL = "http://apache.org/xml/features/continue-after-fatal-error";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_LOAD_DTD = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_SCHEMA_FULL_CHECKING = "http://apache.org/xml/features/validation/schema-full-checking";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_SCHEMA_VALIDATION = "http://apache.org/xml/features/validation/schema";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_VALIDATION = "http://xml.org/sax/features/validation";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";

    /** 
     * Feature-String.
     */
    private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

    /** 
     * Class name of the SAX parser: the JDK's Xerces, which takes every feature set below (Xerces 1.x
     * refuses to turn off the external entities).
     */
    private static final String SAX_PARSER = "com.sun.org.apache.xerces.internal.parsers.SAXParser";

    /** 
     * CVS-id-String.
     */
    public static final String CVS_ID = "$RCSfile: XPBaseEnvelope.java,v $ $Revision: 1.4 $ $Date: 2003/04/03 12:54:35 $ $Name: XP-2_1_0_beta3 $";

    /** 
     * The dom4j-document for this message.
     */
    protected Document _document;

    /** 
     * The DTD-name and -systemId used for this message.
     */
    protected DocumentType _docType;

    /**
     * Initialize this class with an existing dom4j-Document.
     *
     * Extracts the DocumentType from the passed-in document.
     */
    public XPBaseEnvelope(final Document document) {
        // With a null document, an empty document is created so that _document is never null on
        // this path. It has no root element, though, and _docType stays null. A root must be added
        // before any create method is used.
        _document = document;
        if (_document != null) {
            _docType = _document.getDocType();
        } else {
            _document = DocumentHelper.createDocument();
            // we have no DocumentType in this case, and this can not
            // be determined magically.
        }
    }

    /**
     * Read in message from a file.
     */
    public XPBaseEnvelope(final File messageFile) {
        // Every setFeature call and the read share one try. A feature name the parser does not
        // know makes setFeature throw SAXException, which ends in the same silent catch as a parse
        // error. Either way no exception reaches the caller, _document and _docType stay null, and
        // callers must check before calling any getter.
        try {
            SAXReader reader = new SAXReader(SAX_PARSER, false);
            // turn off validation
            reader.setFeature(FEATURE_VALIDATION, false);
            // turn off schema validation
            reader.setFeature(FEATURE_SCHEMA_VALIDATION, false);
            // turn off schema-full-checking (depends on schema-validation
            // being set)
            reader.setFeature(FEATURE_SCHEMA_FULL_CHECKING, false);
            // turn off DTD processing
            reader.setFeature(FEATURE_LOAD_DTD, false);
            // turn off loading external DTD
            reader.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
            // do not resolve external entities
            reader.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
            reader.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
            // enable continuing after a fatal XML error
            reader.setFeature(FEATURE_CONTINUE_AFTER_FATAL, true);
            // allow for any java-supported encoding
            reader.setFeature(FEATURE_ALLOW_JAVA_ENCODINGS, true);
            _document = reader.read(messageFile);
            // getDocType() is null when the file has no DOCTYPE declaration. Validation and DTD
            // loading are turned off above, so the declaration is recorded without the DTD being
            // applied.
            _docType = _document.getDocType();
        } catch (SAXException saxe) {
            /* ignore, document will remain null. */
        } catch (DocumentException de) {
            /* ignore, document will remain null. */
        }
    }

    /**
     * Read in message from a ByteArray.
     */
    public XPBaseEnvelope(final byte[] messageBytes) {
        // Parser setup matches the File constructor. A failure to parse or to set a feature leaves
        // _document and _docType null without any exception.
        ByteArrayInputStream bais = null;
        try {
            SAXReader reader = new SAXReader(SAX_PARSER, false);
            // turn off validation
            reader.setFeature(FEATURE_VALIDATION, false);
            // turn off schema validation
            reader.setFeature(FEATURE_SCHEMA_VALIDATION, false);
            // turn off schema-full-checking (depends on schema-validation
            // being set)
            reader.setFeature(FEATURE_SCHEMA_FULL_CHECKING, false);
            // turn off DTD processing
            reader.setFeature(FEATURE_LOAD_DTD, false);
            // turn off loading external DTD
            reader.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
            // do not resolve external entities
            reader.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
            reader.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
            // enable continuing after a fatal XML error
            reader.setFeature(FEATURE_CONTINUE_AFTER_FATAL, true);
            // allow for any java-supported encoding
            reader.setFeature(FEATURE_ALLOW_JAVA_ENCODINGS, true);
            // A null array makes the ByteArrayInputStream constructor throw NullPointerException.
            // This is not one of the caught types, so it propagates to the caller after the
            // finally block runs.
            bais = new ByteArrayInputStream(messageBytes);
            _document = reader.read(bais);
            _docType = _document.getDocType();
        } catch (SAXException saxe) {
            /* ignore, document will remain null. */
        } catch (DocumentException de) {
            /* ignore, document will remain null. */
        } finally {
            // bais is still null if anything before its assignment threw. The catch-all absorbs the
            // resulting failure. Closing a ByteArrayInputStream has no effect in any case.
            try {
                bais.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Returns this message as a String.
     *
     * @return document as a String.
     */
    public String toString() {
        // This text is returned whenever writing throws, for any Throwable.
        String toRet = "Not yet read.";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Pretty printing reindents the tree, so the result is not byte-for-byte the parsed
            // input and should not be fed to anything that compares raw bytes.
            OutputFormat format = OutputFormat.createPrettyPrint();
            XMLWriter writer = new XMLWriter(baos, format);
            writer.write(_document);
            // The bytes are decoded with the encoding the writer used.
            toRet = new String(baos.toByteArray(), format.getEncoding());
        } catch (Throwable t) {
            // ignore here
        }
        return toRet;
    }

    /**
     * Returns the DocumentType object or null.
     *
     * @return a DocumentType object containing information about this message's
     *         DTD, or null if there is no DTD available.
     */
    public DocumentType getDocumentType() {
        // Null when the source had no DOCTYPE, when parsing failed, or when the instance was built
        // from a null document.
        return _docType;
    }


    /** 
     * Retrieve the current TransmissionInformation Element.
     *
     * @return the TransmissionInformation-Element on success and
     *         null otherwise.
     */
    public Element getTransmissionInformation() {
        // This only looks the element up and never creates it. It returns null when the element is
        // missing or the root is not Envelope.
        return (Element) _document.selectSingleNode(ENVELOPE_TRANSMISSIONINFORMATION);
    }

    /** 
     * Retrieve or create the TransmissionInformation Element.
     *
     * @return the TransmissionInformation-Element.
     */
    public Element createTransmissionInformation() {
        // The path is absolute. It only matches when the root element is named Envelope, so under
        // any other root name nothing is found and a new TransmissionInformation is inserted on
        // every call.
        Element toRet = (Element) _document.selectSingleNode(ENVELOPE_TRANSMISSIONINFORMATION);
        // The create methods need a root element. A document made empty by the null-document
        // constructor has none, so getRootElement() yields null here. clone() is a deep copy of
        // the whole envelope, Payload content included, which is why content and attributes are
        // cleared right after. The element goes in at index 0 of the backed list, so
        // TransmissionInformation always comes before any existing Payload.
        if (toRet == null) {
            // get the Envelope Element
            Element root = _document.getRootElement();
            // remember it's children
            List childElems = root.elements();
            // create a new Element to start the work
            toRet = (Element) root.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(TRANSMISSION_INFORMATION);
            // insert element as first child
            childElems.add(0, toRet);
        }
        return toRet;
    }

    /** 
     * Retrieve the current Payload Element.
     *
     * @return the Payload-Element on success and
     *         null otherwise.
     */
    public Element getPayload() {
        // Lookup only. Null when no Payload exists under an Envelope root.
        return (Element) _document.selectSingleNode(ENVELOPE_PAYLOAD);
    }

    /** 
     * Retrieve or create the Payload Element.
     *
     * @return the Payload-Element.
     */
    public Element createPayload() {
        Element toRet = (Element) _document.selectSingleNode(ENVELOPE_PAYLOAD);
        // Payload is appended at the end of the root's element list, after TransmissionInformation
        // if that exists, while createTransmissionInformation inserts at the front. Together they
        // keep TransmissionInformation before Payload whichever is created first.
        if (toRet == null) {
            // get the Envelope Element
            Element root = _document.getRootElement();
            // remember it's children
            List childElems = root.elements();
            // create a new Element to start the work
            toRet = (Element) root.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(PAYLOAD);
            // insert the element after the other(s).
            childElems.add(toRet);
        }
        return toRet;
    }

    /** 
     * Retrieve the current TransmissionCharacteristics Element.
     *
     * @return the TransmissionCharacteristics-Element on success and
     *         null otherwise.
     */
    public Element getTransmissionCharacteristics() {
        // Each getter in this family walks down from the root and returns null at the first
        // missing level, never creating anything. Use the create methods to build the path.
        Element toRet = getTransmissionInformation();
        if (toRet != null) {
            toRet = toRet.element(TRANSMISSION_CHARACTERISTICS);
        }
        return toRet;
    }

    /** 
     * Retrieve or create the TransmissionCharacteristics Element.
     *
     * @return the TransmissionCharacteristics-Element.
     */
    public Element createTransmissionCharacteristics() {
        // get the TransmissionInformation Element
        final Element ti = createTransmissionInformation();
        Element toRet = ti.element(TRANSMISSION_CHARACTERISTICS);
        // Worked example: if TransmissionInformation holds [CommunicationSoftware,
        // TransmissionCharacteristics] and TransmissionOrganisationIdentifiers is created, the
        // result is [TransmissionCharacteristics, TransmissionOrganisationIdentifiers,
        // CommunicationSoftware]. The map keeps the existing element objects, so their content and
        // attributes move back unchanged.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) ti.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(TRANSMISSION_CHARACTERISTICS);
            // remember it's children
            List childElems = ti.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(TRANSMISSION_CHARACTERISTICS, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionInformationChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Retrieve the current TransmissionOrganisationIdentifiers Element.
     *
     * @return the TransmissionOrganisationIdentifiers-Element on success and
     *         null otherwise.
     */
    public Element getTransmissionOrganisationIdentifiers() {
        Element toRet = getTransmissionInformation();
        if (toRet != null) {
            toRet = toRet.element(TRANSMISSION_ORG_ID);
        }
        return toRet;
    }

    /** 
     * Retrieve or create the TransmissionOrganisationIdentifiers Element.
     *
     * @return the TransmissionOrganisationIdentifiers-Element.
     */
    public Element createTransmissionOrganisationIdentifiers() {
        // get the TransmissionInformation Element
        final Element ti = createTransmissionInformation();
        Element toRet = ti.element(TRANSMISSION_ORG_ID);
        // Same procedure as createTransmissionCharacteristics. TransmissionOrganisationIdentifiers
        // lands in second position, after any TransmissionCharacteristics.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) ti.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(TRANSMISSION_ORG_ID);
            // remember it's children
            List childElems = ti.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(TRANSMISSION_ORG_ID, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionInformationChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Retrieve the current TransmissionSecurityCharacteristics Element.
     *
     * @return the TransmissionSecurityCharacteristics-Element on success and
     *         null otherwise.
     */
    public Element getTransmissionSecurityCharacteristics() {
        Element toRet = getTransmissionInformation();
        if (toRet != null) {
            toRet = toRet.element(TRANASMISSION_SECURITY_CHARACTERISTICS);
        }
        return toRet;
    }

    /** 
     * Retrieve or create the TransmissionSecurityCharacteristics Element.
     *
     * @return the TransmissionSecurityCharacteristics-Element.
     */
    public Element createTransmissionSecurityCharacteristics() {
        // get the TransmissionInformation Element
        final Element ti = createTransmissionInformation();
        Element toRet = ti.element(TRANASMISSION_SECURITY_CHARACTERISTICS);
        // TransmissionSecurityCharacteristics takes third position. The clone from
        // TransmissionInformation carries no attributes, so any algorithm attributes are added
        // only through the setters.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) ti.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(TRANASMISSION_SECURITY_CHARACTERISTICS);
            // remember it's children
            List childElems = ti.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(TRANASMISSION_SECURITY_CHARACTERISTICS, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionInformationChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Retrieve the current CommunicationSoftware Element.
     *
     * @return the CommunicationSoftware-Element on success and
     *         null otherwise.
     */
    public Element getCommunicationSoftware() {
        Element toRet = getTransmissionInformation();
        if (toRet != null) {
            toRet = toRet.element(COMMUNICATION_SOFTWARE);
        }
        return toRet;
    }

    /** 
     * Retrieve or create the CommunicationSoftware Element.
     *
     * @return the CommunicationSoftware-Element.
     */
    public Element createCommunicationSoftware() {
        // get the TransmissionInformation Element
        final Element ti = createTransmissionInformation();
        Element toRet = ti.element(COMMUNICATION_SOFTWARE);
        // CommunicationSoftware always lands last among the four TransmissionInformation children,
        // even when it is created first.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) ti.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(COMMUNICATION_SOFTWARE);
            // remember it's children
            List childElems = ti.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(COMMUNICATION_SOFTWARE, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionInformationChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Clear and re-create the children of TransmissionInformation.
     *
     * @param children a List to which the children will be added.
     * @param childMap a HashMap with the children of TransmissionInformation
     *        which shall be present in the final document.
     */
    protected void replaceTransmissionInformationChildren(final List children, final HashMap childMap) {
        // first, be sure we add the Children in the correct order.
        children.clear();
        // Make sure TransmissionCharacteristics is the first entry.
        Element tmpElem = (Element) childMap.get(TRANSMISSION_CHARACTERISTICS);
        // This routine alone fixes the order of TransmissionInformation's children:
        // TransmissionCharacteristics, TransmissionOrganisationIdentifiers,
        // TransmissionSecurityCharacteristics, CommunicationSoftware. The list from elements() is
        // backed by the parent, so clearing it removes every element child from the document, and
        // each add puts one back. Any element whose name is not among these four keys is left out
        // and so drops out of the tree. Attributes and text on the parent are not touched.
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure TransmissionOrganisationIdentifiers is the 2nd entry.
        tmpElem = (Element) childMap.get(TRANSMISSION_ORG_ID);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure TransmissionSecurityCharacteristics is the 3rd entry.
        tmpElem = (Element) childMap.get(TRANASMISSION_SECURITY_CHARACTERISTICS);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure CommunicationSoftware is the 4th entry.
        tmpElem = (Element) childMap.get(COMMUNICATION_SOFTWARE);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
    }

    /** 
     * Retrieve the current MessageMetaData Element.
     *
     * @return the MessageMetaData-Element on success and
     *         null otherwise.
     */
    public Element getMessageMetaData() {
        Element toRet = getPayload();
        if (toRet != null) {
            toRet = toRet.element(MESSAGE_META_DATA);
        }
        return toRet;
    }

    /** 
     * Retrieve or create the MessageMetaData Element.
     *
     * @return the MessageMetaData-Element.
     */
    public Element createMessageMetaData() {
        // get the Payload Element
        final Element pl = createPayload();
        Element toRet = pl.element(MESSAGE_META_DATA);
        // MessageMetaData is cloned from Payload and placed before any Message. For example,
        // [Message] becomes [MessageMetaData, Message].
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) pl.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(MESSAGE_META_DATA);
            // remember it's children
            List childElems = pl.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(MESSAGE_META_DATA, toRet);
            // clear and re-create the children in the preferred order
            replacePayloadChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Retrieve the current Message Element.
     *
     * @return the Message-Element on success and
     *         null otherwise.
     */
    public Element getMessage() {
        Element toRet = getPayload();
        if (toRet != null) {
            toRet = toRet.element(MESSAGE);
        }
        return toRet;
    }

    /** 
     * Retrieve or create the Message Element.
     *
     * @return the Message-Element.
     */
    public Element createMessage() {
        // get the Payload Element
        final Element pl = createPayload();
        Element toRet = pl.element(MESSAGE);
        // Message is placed after MessageMetaData. If Payload holds other element children, they
        // are removed by replacePayloadChildren.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) pl.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // get rid of attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(MESSAGE);
            // remember it's children
            List childElems = pl.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(MESSAGE, toRet);
            // clear and re-create the children in the preferred order
            replacePayloadChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Clear and re-create the children of Payload.
     *
     * @param children a List to which the children will be added.
     * @param childMap a HashMap with the children of Payload
     *        which shall be present in the final document.
     */
    protected void replacePayloadChildren(final List children, final HashMap childMap) {
        // first, be sure we add the Children in the correct order.
        children.clear();
        // Make sure MessageMetaData is the first entry.
        Element tmpElem = (Element) childMap.get(MESSAGE_META_DATA);
        // Fixed order: MessageMetaData, then Message. Creating either one removes every other
        // element child of Payload from the tree.
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure Message is the 2nd entry.
        tmpElem = (Element) childMap.get(MESSAGE);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
    }

    /** 
     * Retrieves the value of the attribute "TransmissionProtocol".
     *
     * This attribute is part of the TransmissionCharacteristics Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getTransmissionProtocol() {
        // Returns null both when the element is missing and when only the attribute is missing.
        // The two cases cannot be told apart from the result.
        String toRet = null;
        Element transChar = getTransmissionCharacteristics();
        if (transChar != null) {
            toRet = transChar.attributeValue(TRANSMISSION_PROTOCOL);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "TransmissionProtocol".
     *
     * This attribute is part of the TransmissionCharacteristics Element.
     *
     * @param newVal the value to be set.
     */
    public void setTransmissionProtocol(final String newVal) {
        Element toAdd = createTransmissionCharacteristics();
        // Per dom4j, addAttribute with a null value removes the attribute instead of setting it.
        // The TransmissionCharacteristics element, and TransmissionInformation above it, are still
        // created.
        toAdd.addAttribute(TRANSMISSION_PROTOCOL, newVal);
    }

    /** 
     * Retrieves the value of the attribute "TransmissionMode".
     *
     * This attribute is part of the TransmissionCharacteristics Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getTransmissionMode() {
        String toRet = null;
        Element transChar = getTransmissionCharacteristics();
        if (transChar != null) {
            toRet = transChar.attributeValue(TRANSMISSION_MODE);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "TransmissionMode".
     *
     * This attribute is part of the TransmissionCharacteristics Element.
     *
     * @param newVal the value to be set.
     */
    public void setTransmissionMode(final String newVal) {
        Element toAdd = createTransmissionCharacteristics();
        toAdd.addAttribute(TRANSMISSION_MODE, newVal);
    }

    /** 
     * Retrieves the current TransferID Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the TransferID-Element on success and
     *         null otherwise.
     */
    public Element getTransferID() {
        Element toRet = getTransmissionCharacteristics();
        if (toRet != null) {
            toRet = toRet.element(TRANSFER_ID);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the TransferID Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the TransferID Element.
     */
    public Element createTransferID() {
        Element transChar = createTransmissionCharacteristics();
        Element toRet = transChar.element(TRANSFER_ID);
        // The clone comes from TransmissionCharacteristics, which may already carry
        // TransmissionProtocol and TransmissionMode. The attribute clear keeps these off
        // TransferID, and the content clear drops the copied SenderURI, ReceiverURI and
        // TransmissionTimeStamp.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) transChar.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(TRANSFER_ID);
            // remember it's children
            List childElems = transChar.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(TRANSFER_ID, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionCharacteristicsChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the TransferID Element.
     *
     * @param newText the String to set.
     */
    public void setTransferID(final String newText) {
        Element transferId = createTransferID();
        // The new text replaces any existing text of TransferID. Its siblings are unaffected.
        transferId.setText(newText);
    }

    /** 
     * Retrieves the current SenderURI Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the SenderURI-Element on success and
     *         null otherwise.
     */
    public Element getSenderURI() {
        Element toRet = getTransmissionCharacteristics();
        if (toRet != null) {
            toRet = toRet.element(SENDER_URI);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the SenderURI Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the SenderURI Element.
     */
    private Element createSenderURI() {
        Element transChar = createTransmissionCharacteristics();
        Element toRet = transChar.element(SENDER_URI);
        // This creator is private, unlike its siblings, so outside code reaches SenderURI only
        // through setSenderURI. Its position is second in TransmissionCharacteristics.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) transChar.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(SENDER_URI);
            // remember it's children
            List childElems = transChar.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(SENDER_URI, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionCharacteristicsChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the SenderURI Element.
     *
     * @param newText the String to set.
     */
    public void setSenderURI(final String newText) {
        Element SenderURI = createSenderURI();
        SenderURI.setText(newText);
    }

    /** 
     * Retrieves the current ReceiverURI Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the ReceiverURI-Element on success and
     *         null otherwise.
     */
    public Element getReceiverURI() {
        Element toRet = getTransmissionCharacteristics();
        if (toRet != null) {
            toRet = toRet.element(RECEIVER_URI);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ReceiverURI Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the ReceiverURI Element.
     */
    public Element createReceiverURI() {
        Element transChar = createTransmissionCharacteristics();
        Element toRet = transChar.element(RECEIVER_URI);
        // ReceiverURI goes third, after TransferID and SenderURI. For example,
        // [TransmissionTimeStamp] becomes [ReceiverURI, TransmissionTimeStamp].
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) transChar.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(RECEIVER_URI);
            // remember it's children
            List childElems = transChar.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(RECEIVER_URI, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionCharacteristicsChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ReceiverURI Element.
     *
     * @param newText the String to set.
     */
    public void setReceiverURI(final String newText) {
        Element rURI = createReceiverURI();
        rURI.setText(newText);
    }

    /** 
     * Retrieves the current TransmissionTimeStamp Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the TransmissionTimeStamp-Element on success and
     *         null otherwise.
     */
    public Element getTransmissionTimeStamp() {
        Element toRet = getTransmissionCharacteristics();
        if (toRet != null) {
            toRet = toRet.element(TRANSMISSION_TIMESTAMP);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the TransmissionTimeStamp Element.
     *
     * This Element is part of the TransmissionCharacteristics Element.
     *
     * @return the TransmissionTimeStamp Element.
     */
    public Element createTransmissionTimeStamp() {
        Element transChar = createTransmissionCharacteristics();
        Element toRet = transChar.element(TRANSMISSION_TIMESTAMP);
        // TransmissionTimeStamp is always placed last among the four TransmissionCharacteristics
        // children.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) transChar.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(TRANSMISSION_TIMESTAMP);
            // remember it's children
            List childElems = transChar.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(TRANSMISSION_TIMESTAMP, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionCharacteristicsChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the TransmissionTimeStamp Element.
     *
     * @param newText the String to set.
     */
    public void setTransmissionTimeStamp(final String newText) {
        Element transTime = createTransmissionTimeStamp();
        transTime.setText(newText);
    }

    /** 
     * Clear and re-create the children of TransmissionCharacteristics.
     *
     * @param children a List to which the children will be added.
     * @param childMap a HashMap with the children of TransmissionCharacteristics
     *        which shall be present in the final document.
     */
    protected void replaceTransmissionCharacteristicsChildren(final List children, final HashMap childMap) {
        // first, be sure we add the Children in the correct order.
        children.clear();
        // Make sure TransferID is the first entry.
        Element tmpElem = (Element) childMap.get(TRANSFER_ID);
        // Fixed order: TransferID, SenderURI, ReceiverURI, TransmissionTimeStamp. The
        // TransmissionProtocol and TransmissionMode attributes are on the parent and survive the
        // rebuild, because only the element list is cleared.
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure SenderURI is the 2nd entry.
        tmpElem = (Element) childMap.get(SENDER_URI);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ReceiverURI is the 3rd entry.
        tmpElem = (Element) childMap.get(RECEIVER_URI);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure TransmissionTimeStamp is the 4th entry.
        tmpElem = (Element) childMap.get(TRANSMISSION_TIMESTAMP);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
    }


    /** 
     * Retrieves the current SenderOrganisation Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the SenderOrganisation-Element on success and
     *         null otherwise.
     */
    public Element getSenderOrganisation() {
        Element toRet = getTransmissionOrganisationIdentifiers();
        if (toRet != null) {
            toRet = toRet.element(SENDER_ORG);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the SenderOrganisation Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the SenderOrganisation Element.
     */
    public Element createSenderOrganisation() {
        Element tRIds = createTransmissionOrganisationIdentifiers();
        Element toRet = tRIds.element(SENDER_ORG);
        // Creating this also creates TransmissionOrganisationIdentifiers and
        // TransmissionInformation if they are missing. Each level is reordered by its own routine.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) tRIds.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(SENDER_ORG);
            // remember it's children
            List childElems = tRIds.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(SENDER_ORG, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionOrganisationIdentifiersChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the SenderOrganisation Element.
     *
     * @param newText the String to set.
     */
    public void setSenderOrganisation(final String newText) {
        // A null value is ignored: no element is created and existing text is left unchanged. The
        // unit setter below has no such check.
        if (newText != null) {
            Element sO = createSenderOrganisation();
            sO.setText(newText);
        }
    }

    /** 
     * Retrieves the current SenderOrganisationUnit Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the SenderOrganisationUnit-Element on success and
     *         null otherwise.
     */
    public Element getSenderOrganisationUnit() {
        Element toRet = getTransmissionOrganisationIdentifiers();
        if (toRet != null) {
            toRet = toRet.element(SENDER_ORG_UNIT);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the SenderOrganisationUnit Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the SenderOrganisationUnit Element.
     */
    public Element createSenderOrganisationUnit() {
        Element tRIds = createTransmissionOrganisationIdentifiers();
        Element toRet = tRIds.element(SENDER_ORG_UNIT);
        // SenderOrganisationUnit goes second. It is placed after SenderOrganisation only if that
        // element exists.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) tRIds.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(SENDER_ORG_UNIT);
            // remember it's children
            List childElems = tRIds.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(SENDER_ORG_UNIT, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionOrganisationIdentifiersChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the SenderOrganisationUnit Element.
     *
     * @param newText the String to set.
     */
    public void setSenderOrganisationUnit(final String newText) {
        // There is no null check here, unlike setSenderOrganisation. The element, and its
        // ancestors up to TransmissionInformation, are created even for a null value.
        Element sOU = createSenderOrganisationUnit();
        sOU.setText(newText);
    }

    /** 
     * Retrieves the current ReceiverOrganisation Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the ReceiverOrganisation-Element on success and
     *         null otherwise.
     */
    public Element getReceiverOrganisation() {
        Element toRet = getTransmissionOrganisationIdentifiers();
        if (toRet != null) {
            toRet = toRet.element(RECEIVER_ORG);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ReceiverOrganisation Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the ReceiverOrganisation Element.
     */
    public Element createReceiverOrganisation() {
        Element tRIds = createTransmissionOrganisationIdentifiers();
        Element toRet = tRIds.element(RECEIVER_ORG);
        // ReceiverOrganisation goes third in TransmissionOrganisationIdentifiers.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) tRIds.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(RECEIVER_ORG);
            // remember it's children
            List childElems = tRIds.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(RECEIVER_ORG, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionOrganisationIdentifiersChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ReceiverOrganisation Element.
     *
     * @param newText the String to set.
     */
    public void setReceiverOrganisation(final String newText) {
        // Null is ignored, as for SenderOrganisation. No ReceiverOrganisation element appears for
        // a null value.
        if (newText != null) {
            Element rO = createReceiverOrganisation();
            rO.setText(newText);
        }
    }

    /** 
     * Retrieves the current ReceiverOrganisationUnit Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the ReceiverOrganisationUnit-Element on success and
     *         null otherwise.
     */
    public Element getReceiverOrganisationUnit() {
        Element toRet = getTransmissionOrganisationIdentifiers();
        if (toRet != null) {
            toRet = toRet.element(RECEIVER_ORG_UNIT);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ReceiverOrganisationUnit Element.
     *
     * This Element is part of the TransmissionOrganisationIdentifiers Element.
     *
     * @return the ReceiverOrganisationUnit Element.
     */
    public Element createReceiverOrganisationUnit() {
        Element tRIds = createTransmissionOrganisationIdentifiers();
        Element toRet = tRIds.element(RECEIVER_ORG_UNIT);
        // ReceiverOrganisationUnit always ends up last among the organisation identifiers.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) tRIds.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(RECEIVER_ORG_UNIT);
            // remember it's children
            List childElems = tRIds.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(RECEIVER_ORG_UNIT, toRet);
            // clear and re-create the children in the preferred order
            replaceTransmissionOrganisationIdentifiersChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ReceiverOrganisationUnit Element.
     *
     * @param newText the String to set.
     */
    public void setReceiverOrganisationUnit(final String newText) {
        Element tROU = createReceiverOrganisationUnit();
        tROU.setText(newText);
    }

    /** 
     * Clear and re-create the children of TransmissionOrganisationIdentifiers.
     *
     * @param children a List to which the children will be added.
     * @param childMap a HashMap with the children of 
     *        TransmissionOrganisationIdentifiers
     *        which shall be present in the final document.
     */
    protected void replaceTransmissionOrganisationIdentifiersChildren(final List children, final HashMap childMap) {
        // first, be sure we add the Children in the correct order.
        children.clear();
        // Make sure SenderOrganisation is the first entry.
        Element tmpElem = (Element) childMap.get(SENDER_ORG);
        // Fixed order: SenderOrganisation, SenderOrganisationUnit, ReceiverOrganisation,
        // ReceiverOrganisationUnit. For example, [ReceiverOrganisation, SenderOrganisation]
        // becomes [SenderOrganisation, ReceiverOrganisation] as soon as any child is added here.
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure SenderOrganisationUnit is the 2nd entry.
        tmpElem = (Element) childMap.get(SENDER_ORG_UNIT);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ReceiverOrganisation is the 3rd entry.
        tmpElem = (Element) childMap.get(RECEIVER_ORG);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ReceiverOrganisationUnit is the 4th entry.
        tmpElem = (Element) childMap.get(RECEIVER_ORG_UNIT);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
    }


    /** 
     * Retrieves the value of the attribute "HashAlgorithm".
     *
     * This attribute is part of the TransmissionSecurityCharacteristics Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getHashAlgorithm() {
        String toRet = null;
        Element tSC = getTransmissionSecurityCharacteristics();
        if (tSC != null) {
            toRet = tSC.attributeValue(HASH_ALGO);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "HashAlgorithm".
     *
     * This attribute is part of the TransmissionSecurityCharacteristics Element.
     *
     * @param newVal the value to be set.
     */
    public void setHashAlgorithm(final String newVal) {
        Element toAdd = createTransmissionSecurityCharacteristics();
        // A null value removes HashAlgorithm. The TransmissionSecurityCharacteristics element is
        // created in any case.
        toAdd.addAttribute(HASH_ALGO, newVal);
    }

    /** 
     * Retrieves the value of the attribute "SignatureAlgorithm".
     *
     * This attribute is part of the TransmissionSecurityCharacteristics Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getSignatureAlgorithm() {
        String toRet = null;
        Element tSC = getTransmissionSecurityCharacteristics();
        if (tSC != null) {
            toRet = tSC.attributeValue(SIGNATURE_ALGO);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "SignatureAlgorithm".
     *
     * This attribute is part of the TransmissionSecurityCharacteristics Element.
     *
     * @param newVal the value to be set.
     */
    public void setSignatureAlgorithm(final String newVal) {
        Element toAdd = createTransmissionSecurityCharacteristics();
        toAdd.addAttribute(SIGNATURE_ALGO, newVal);
    }

    /** 
     * Retrieves the value of the attribute "CryptoAlgorithm".
     *
     * This attribute is part of the TransmissionSecurityCharacteristics Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getCryptoAlgorithm() {
        String toRet = null;
        Element tSC = getTransmissionSecurityCharacteristics();
        if (tSC != null) {
            toRet = tSC.attributeValue(CRYPTO_ALGO);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "CryptoAlgorithm".
     *
     * This attribute is part of the TransmissionSecurityCharacteristics Element.
     *
     * @param newVal the value to be set.
     */
    public void setCryptoAlgorithm(final String newVal) {
        Element toAdd = createTransmissionSecurityCharacteristics();
        toAdd.addAttribute(CRYPTO_ALGO, newVal);
    }

    /** 
     * Retrieves the Element "KeyLength".
     *
     * This Element is part of the TransmissionSecurityCharacteristics Element.
     *
     * @return the KeyLength-Element on success and
     *         null otherwise.
     */
    public Element getKeyLength() {
        Element toRet = getTransmissionSecurityCharacteristics();
        if (toRet != null) {
            toRet = toRet.element(KEY_LENGTH);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the KeyLength Element.
     *
     * This Element is part of the TransmissionSecurityCharacteristics Element.
     *
     * @return the KeyLength Element.
     */
    public Element createKeyLength() {
        Element tSC = createTransmissionSecurityCharacteristics();
        Element toRet = null;
        // TransmissionSecurityCharacteristics has no reorder routine, so KeyLength is simply
        // appended after whatever children already exist. Calling it again returns the first
        // KeyLength found by name.
        if (tSC.element(KEY_LENGTH) == null) {
            toRet = tSC.addElement(KEY_LENGTH);
        } else {
            toRet = tSC.element(KEY_LENGTH);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the KeyLength Element.
     *
     * @param newText the String to set.
     */
    public void setKeyLength(final String newText) {
        Element kL = createKeyLength();
        // KeyLength is stored as text, so no numeric check or range applies here.
        kL.setText(newText);
    }

    /** 
     * Retrieves the current ConverterVendorName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the ConverterVendorName-Element on success and
     *         null otherwise.
     */
    public Element getConverterVendorName() {
        Element toRet = getCommunicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(CONVERTER_VENDOR_NAME);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ConverterVendorName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the ConverterVendorName Element.
     */
    public Element createConverterVendorName() {
        Element cSW = createCommunicationSoftware();
        Element toRet = cSW.element(CONVERTER_VENDOR_NAME);
        // ConverterVendorName goes first in CommunicationSoftware. For example, [MessengerVersion]
        // becomes [ConverterVendorName, MessengerVersion].
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) cSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(CONVERTER_VENDOR_NAME);
            // remember it's children
            List childElems = cSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(CONVERTER_VENDOR_NAME, toRet);
            // clear and re-create the children in the preferred order
            replaceCommunicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ConverterVendorName Element.
     *
     * @param newText the String to set.
     */
    public void setConverterVendorName(final String newText) {
        Element cVN = createConverterVendorName();
        cVN.setText(newText);
    }

    /** 
     * Retrieves the current ConverterProductName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the ConverterProductName-Element on success and
     *         null otherwise.
     */
    public Element getConverterProductName() {
        Element toRet = getCommunicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(CONVERTER_PRODUCT_NAME);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ConverterProductName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the ConverterProductName Element.
     */
    public Element createConverterProductName() {
        Element cSW = createCommunicationSoftware();
        Element toRet = cSW.element(CONVERTER_PRODUCT_NAME);
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) cSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(CONVERTER_PRODUCT_NAME);
            // remember it's children
            List childElems = cSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(CONVERTER_PRODUCT_NAME, toRet);
            // clear and re-create the children in the preferred order
            replaceCommunicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ConverterProductName Element.
     *
     * @param newText the String to set.
     */
    public void setConverterProductName(final String newText) {
        Element cPN = createConverterProductName();
        cPN.setText(newText);
    }

    /** 
     * Retrieves the current ConverterVersion Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the ConverterVersion-Element on success and
     *         null otherwise.
     */
    public Element getConverterVersion() {
        Element toRet = getCommunicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(CONVERTER_VERSION);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ConverterVersion Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the ConverterVersion Element.
     */
    public Element createConverterVersion() {
        Element cSW = createCommunicationSoftware();
        Element toRet = cSW.element(CONVERTER_VERSION);
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) cSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(CONVERTER_VERSION);
            // remember it's children
            List childElems = cSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(CONVERTER_VERSION, toRet);
            // clear and re-create the children in the preferred order
            replaceCommunicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ConverterVersion Element.
     *
     * @param newText the String to set.
     */
    public void setConverterVersion(final String newText) {
        Element cV = createConverterVersion();
        cV.setText(newText);
    }

    /** 
     * Retrieves the current MessengerVendorName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the MessengerVendorName-Element on success and
     *         null otherwise.
     */
    public Element getMessengerVendorName() {
        Element toRet = getCommunicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(MESSENGER_VENDOR_NAME);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the MessengerVendorName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the MessengerVendorName Element.
     */
    public Element createMessengerVendorName() {
        Element cSW = createCommunicationSoftware();
        Element toRet = cSW.element(MESSENGER_VENDOR_NAME);
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) cSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(MESSENGER_VENDOR_NAME);
            // remember it's children
            List childElems = cSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(MESSENGER_VENDOR_NAME, toRet);
            // clear and re-create the children in the preferred order
            replaceCommunicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the MessengerVendorName Element.
     *
     * @param newText the String to set.
     */
    public void setMessengerVendorName(final String newText) {
        Element mVN = createMessengerVendorName();
        mVN.setText(newText);
    }

    /** 
     * Retrieves the current MessengerProductName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the MessengerProductName-Element on success and
     *         null otherwise.
     */
    public Element getMessengerProductName() {
        Element toRet = getCommunicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(MESSENGER_PRODUCT_NAME);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the MessengerProductName Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the MessengerProductName Element.
     */
    public Element createMessengerProductName() {
        Element cSW = createCommunicationSoftware();
        Element toRet = cSW.element(MESSENGER_PRODUCT_NAME);
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) cSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(MESSENGER_PRODUCT_NAME);
            // remember it's children
            List childElems = cSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(MESSENGER_PRODUCT_NAME, toRet);
            // clear and re-create the children in the preferred order
            replaceCommunicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the MessengerProductName Element.
     *
     * @param newText the String to set.
     */
    public void setMessengerProductName(final String newText) {
        Element mPN = createMessengerProductName();
        mPN.setText(newText);
    }

    /** 
     * Retrieves the current MessengerVersion Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the MessengerVersion-Element on success and
     *         null otherwise.
     */
    public Element getMessengerVersion() {
        Element toRet = getCommunicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(MESSENGER_VERSION);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the MessengerVersion Element.
     *
     * This Element is part of the CommunicationSoftware Element.
     *
     * @return the MessengerVersion Element.
     */
    public Element createMessengerVersion() {
        Element cSW = createCommunicationSoftware();
        Element toRet = cSW.element(MESSENGER_VERSION);
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) cSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(MESSENGER_VERSION);
            // remember it's children
            List childElems = cSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(MESSENGER_VERSION, toRet);
            // clear and re-create the children in the preferred order
            replaceCommunicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the MessengerVersion Element.
     *
     * @param newText the String to set.
     */
    public void setMessengerVersion(final String newText) {
        Element mV = createMessengerVersion();
        mV.setText(newText);
    }

    /** 
     * Clear and re-create the children of CommunicationSoftware.
     *
     * @param children a List to which the children will be added.
     * @param childMap a HashMap with the children of CommunicationSoftware
     *        which shall be present in the final document.
     */
    protected void replaceCommunicationSoftwareChildren(final List children, final HashMap childMap) {
        // first, be sure we add the Children in the correct order.
        children.clear();
        // Make sure ConverterVendorName is the first entry.
        Element tmpElem = (Element) childMap.get(CONVERTER_VENDOR_NAME);
        // Fixed order: ConverterVendorName, ConverterProductName, ConverterVersion,
        // MessengerVendorName, MessengerProductName, MessengerVersion. For example,
        // [MessengerVersion] plus a new ConverterVersion becomes [ConverterVersion,
        // MessengerVersion]. Element children with other names are dropped.
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ConverterProductName is the 2nd entry.
        tmpElem = (Element) childMap.get(CONVERTER_PRODUCT_NAME);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ConverterVersion is the 3rd entry.
        tmpElem = (Element) childMap.get(CONVERTER_VERSION);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure MessengerVendorName is the 4th entry.
        tmpElem = (Element) childMap.get(MESSENGER_VENDOR_NAME);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure MessengerProductName is the 5th entry.
        tmpElem = (Element) childMap.get(MESSENGER_PRODUCT_NAME);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure MessengerVersion is the 6th entry.
        tmpElem = (Element) childMap.get(MESSENGER_VERSION);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
    }


    /** 
     * Retrieves the current DocumentInfo Element.
     *
     * This Element is part of the MessageMetaData-Element.
     *
     * @return the DocumentInfo-Element on success and
     *         null otherwise.
     */
    public Element getDocumentInfo() {
        Element toRet = getMessageMetaData();
        if (toRet != null) {
            toRet = toRet.element(DOCUMENT_INFO);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the DocumentInfo Element.
     *
     * This Element is part of the MessageMetaData-Element.
     *
     * @return the DocumentInfo Element.
     */
    public Element createDocumentInfo() {
        Element metaData = createMessageMetaData();
        Element toRet = metaData.element(DOCUMENT_INFO);
        if (toRet == null) {
            // MessageMetaData has no routine for its own children, so DocumentInfo is appended
            // last rather than put into a fixed position. Only the MessageMetaData/Message pair
            // inside Payload is reordered.
            toRet = metaData.addElement(DOCUMENT_INFO);
        }
        return toRet;
    }

    /** 
     * Retrieves the value of the attribute "MessageName".
     *
     * This attribute is part of the DocumentInfo-Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getMessageName() {
        String toRet = null;
        // Null when DocumentInfo or any ancestor is missing, or when the attribute is not set.
        Element docInf = getDocumentInfo();
        if (docInf != null) {
            toRet = docInf.attributeValue(MESSAGE_NAME);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "MessageName".
     *
     * This attribute is part of the DocumentInfo-Element.
     *
     * @param newVal the value to be set.
     */
    public void setMessageName(final String newVal) {
        Element toAdd = createDocumentInfo();
        // Creates the DocumentInfo chain if needed. A null value removes MessageName instead of
        // setting it.
        toAdd.addAttribute(MESSAGE_NAME, newVal);
    }

    /** 
     * Retrieves the value of the attribute "TestFlag".
     *
     * This attribute is part of the DocumentInfo-Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getTestFlag() {
        String toRet = null;
        Element docInf = getDocumentInfo();
        if (docInf != null) {
            toRet = docInf.attributeValue(TEST_FLAG);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "TestFlag".
     *
     * This attribute is part of the DocumentInfo-Element.
     *
     * @param newVal the value to be set.
     */
    public void setTestFlag(final String newVal) {
        Element toAdd = createDocumentInfo();
        // Pass TEST_FLAG_TRUE or TEST_FLAG_FALSE. Any other string is stored as given, and null
        // removes the attribute.
        toAdd.addAttribute(TEST_FLAG, newVal);
    }

    /** 
     * Retrieves the value of the attribute "Type".
     *
     * This attribute is part of the DocumentInfo-Element.
     *
     * @return the value if the Element and attribute are present,
     *         null in all other cases.
     */
    public String getType() {
        String toRet = null;
        Element docInf = getDocumentInfo();
        if (docInf != null) {
            toRet = docInf.attributeValue(TYPE);
        }
        return toRet;
    }

    /** 
     * Sets the value of the attribute "Type".
     *
     * This attribute is part of the DocumentInfo-Element.
     *
     * @param newVal the value to be set.
     */
    public void setType(final String newVal) {
        Element toAdd = createDocumentInfo();
        // The same null rule as the other attribute setters applies: the attribute is removed, but
        // DocumentInfo is still created.
        toAdd.addAttribute(TYPE, newVal);
    }

    /** 
     * Retrieves the current LogInfo Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the LogInfo-Element on success and
     *         null otherwise.
     */
    public Element getLogInfo() {
        Element toRet = getDocumentInfo();
        if (toRet != null) {
            toRet = toRet.element(LOG_INFO);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the LogInfo Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the LogInfo Element.
     */
    public Element createLogInfo() {
        Element dI = createDocumentInfo();
        Element toRet = dI.element(LOG_INFO);
        // Clearing attributes matters here. DocumentInfo carries MessageName, TestFlag and Type,
        // and without that step the clone would repeat them on LogInfo.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) dI.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(LOG_INFO);
            // remember it's children
            List childElems = dI.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(LOG_INFO, toRet);
            // clear and re-create the children in the preferred order
            replaceDocumentInfoChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the value of the LogInfo Element.
     *
     * @param newText the String to set.
     */
    public void setLogInfo(final String newText) {
        Element lI = createLogInfo();
        // LogInfo is created first in DocumentInfo order, and the given text replaces earlier
        // text.
        lI.setText(newText);
    }

    /** 
     * Retrieves the current DTDVersionNumber Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the DTDVersionNumber-Element on success and
     *         null otherwise.
     */
    public Element getDTDVersionNumber() {
        Element toRet = getDocumentInfo();
        if (toRet != null) {
            toRet = toRet.element(DTD_VERSION_NUMBER);
        }
        return toRet;
    }

    /** 
     * Retrieves the value of the current DTDVersionNumber Element
     * as a string.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the value as a string in all cases where the
     *                  DTDVersionNumber Element is present,<BR>
     *         null otherwise.
     */
    public String getDTDVersionNumberText() {
        String toRet = null;
        Element DTDVNE = getDTDVersionNumber();
        if (DTDVNE != null) {
            // getText returns an empty string, not null, for an element without text. Null
            // therefore means only that the element or one of its ancestors is missing.
            toRet = DTDVNE.getText();
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the DTDVersionNumber Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the DTDVersionNumber Element.
     */
    public Element createDTDVersionNumber() {
        Element dI = createDocumentInfo();
        Element toRet = dI.element(DTD_VERSION_NUMBER);
        // DTDVersionNumber goes second in DocumentInfo. Creating it may also create
        // MessageMetaData, Payload and DocumentInfo along the way.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) dI.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(DTD_VERSION_NUMBER);
            // remember it's children
            List childElems = dI.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(DTD_VERSION_NUMBER, toRet);
            // clear and re-create the children in the preferred order
            replaceDocumentInfoChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the DTDVersionNumber Element.
     *
     * @param newText the String to set.
     */
    public void setDTDVersionNumber(final String newText) {
        // Null is ignored, so copyData never creates an empty DTDVersionNumber from a missing
        // value. Because getText returns a string, an existing element is still copied.
        if (newText != null) {
            Element dtdVersionNumber = createDTDVersionNumber();
            dtdVersionNumber.setText(newText);
        }
    }

    /** 
     * Retrieves the current ApplicationSoftware Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the ApplicationSoftware-Element on success and
     *         null otherwise.
     */
    public Element getApplicationSoftware() {
        Element toRet = getDocumentInfo();
        if (toRet != null) {
            toRet = toRet.element(APPLICATION_SOFTWARE);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ApplicationSoftware Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the ApplicationSoftware Element.
     */
    public Element createApplicationSoftware() {
        Element dI = createDocumentInfo();
        Element toRet = dI.element(APPLICATION_SOFTWARE);
        // ApplicationSoftware is only a container for the ERP elements. There is no setter for its
        // text, so it is normally created through the ERP setters.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) dI.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(APPLICATION_SOFTWARE);
            // remember it's children
            List childElems = dI.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(APPLICATION_SOFTWARE, toRet);
            // clear and re-create the children in the preferred order
            replaceDocumentInfoChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Retrieves the current DTDSet Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the DTDSet-Element on success and
     *         null otherwise.
     */
    public Element getDTDSet() {
        Element toRet = getDocumentInfo();
        if (toRet != null) {
            toRet = toRet.element(DTD_SET);
        }
        return toRet;
    }

    /** 
     * Retrieves the value of the current DTDSet Element
     * as a string.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the value as a string in all cases where the
     *                  DTDSet Element is present,<BR>
     *         null otherwise.
     */
    public String getDTDSetText() {
        String toRet = null;
        Element dtdSet = getDTDSet();
        if (dtdSet != null) {
            // As with getDTDVersionNumberText, null means missing and an empty string means
            // present but empty.
            toRet = dtdSet.getText();
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the DTDSet Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the DTDSet Element.
     */
    public Element createDTDSet() {
        Element dI = createDocumentInfo();
        Element toRet = dI.element(DTD_SET);
        // DTDSet goes fourth, between ApplicationSoftware and Compression.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) dI.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(DTD_SET);
            // remember it's children
            List childElems = dI.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(DTD_SET, toRet);
            // clear and re-create the children in the preferred order
            replaceDocumentInfoChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the DTDSet Element.
     *
     * @param newText the String to set.
     */
    public void setDTDSet(final String newText) {
        // Null is ignored. No DTDSet element is created, and with it no DocumentInfo chain above.
        if (newText != null) {
            Element DS = createDTDSet();
            DS.setText(newText);
        }
    }

    /** 
     * Retrieves the current Compression Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the Compression-Element on success and
     *         null otherwise.
     */
    public Element getCompression() {
        Element toRet = getDocumentInfo();
        if (toRet != null) {
            toRet = toRet.element(COMPRESSION);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the Compression Element.
     *
     * This Element is part of the DocumentInfo Element.
     *
     * @return the Compression Element.
     */
    public Element createCompression() {
        Element dI = createDocumentInfo();
        Element toRet = dI.element(COMPRESSION);
        // Compression is always the last DocumentInfo child.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) dI.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(COMPRESSION);
            // remember it's children
            List childElems = dI.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(COMPRESSION, toRet);
            // clear and re-create the children in the preferred order
            replaceDocumentInfoChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the Compression Element.
     *
     * @param newText the String to set.
     */
    public void setCompression(final String newText) {
        Element c = createCompression();
        // No null check: a null value still creates Compression and its ancestors.
        c.setText(newText);
    }

    /** 
     * Clear and re-create the children of DocumentInfo.
     *
     * @param children a List to which the children will be added.
     * @param childMap a HashMap with the children of 
     *        DocumentInfo
     *        which shall be present in the final document.
     */
    protected void replaceDocumentInfoChildren(final List children, final HashMap childMap) {
        // first, be sure we add the Children in the correct order.
        children.clear();
        // Make sure LogInfo is the first entry.
        Element tmpElem = (Element) childMap.get(LOG_INFO);
        // Fixed order: LogInfo, DTDVersionNumber, ApplicationSoftware, DTDSet, Compression. The
        // MessageName, TestFlag and Type attributes live on DocumentInfo itself and are unaffected
        // by clearing the child list.
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure DTDVersionNumber is the 2nd entry.
        tmpElem = (Element) childMap.get(DTD_VERSION_NUMBER);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ApplicationSoftware is the 3rd entry.
        tmpElem = (Element) childMap.get(APPLICATION_SOFTWARE);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure DTDSet is the 4th entry.
        tmpElem = (Element) childMap.get(DTD_SET);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure Compression is the 5th entry.
        tmpElem = (Element) childMap.get(COMPRESSION);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
    }


    /** 
     * Retrieves the current ERPVendorName Element.
     *
     * This Element is part of the ApplicationSoftware Element.
     *
     * @return the ERPVendorName-Element on success and
     *         null otherwise.
     */
    public Element getERPVendorName() {
        Element toRet = getApplicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(ERP_VENDOR_NAME);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ERPVendorName Element.
     *
     * This Element is part of the ApplicationSoftware Element.
     *
     * @return the ERPVendorName Element.
     */
    public Element createERPVendorName() {
        Element aSW = createApplicationSoftware();
        Element toRet = aSW.element(ERP_VENDOR_NAME);
        // Creating this creates the chain Payload, MessageMetaData, DocumentInfo,
        // ApplicationSoftware if any of them is missing.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) aSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(ERP_VENDOR_NAME);
            // remember it's children
            List childElems = aSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(ERP_VENDOR_NAME, toRet);
            // clear and re-create the children in the preferred order
            replaceApplicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ERPVendorName Element.
     *
     * @param newText the String to set.
     */
    public void setERPVendorName(final String newText) {
        Element eVN = createERPVendorName();
        eVN.setText(newText);
    }

    /** 
     * Retrieves the current ERPProductName Element.
     *
     * This Element is part of the ApplicationSoftware Element.
     *
     * @return the ERPProductName-Element on success and
     *         null otherwise.
     */
    public Element getERPProductName() {
        Element toRet = getApplicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(ERP_PRODUCT_NAME);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ERPProductName Element.
     *
     * This Element is part of the ApplicationSoftware Element.
     *
     * @return the ERPProductName Element.
     */
    public Element createERPProductName() {
        Element aSW = createApplicationSoftware();
        Element toRet = aSW.element(ERP_PRODUCT_NAME);
        // ERPProductName goes second within ApplicationSoftware.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) aSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(ERP_PRODUCT_NAME);
            // remember it's children
            List childElems = aSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(ERP_PRODUCT_NAME, toRet);
            // clear and re-create the children in the preferred order
            replaceApplicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ERPProductName Element.
     *
     * @param newText the String to set.
     */
    public void setERPProductName(final String newText) {
        Element ePN = createERPProductName();
        ePN.setText(newText);
    }

    /** 
     * Retrieves the current ERPVersion Element.
     *
     * This Element is part of the ApplicationSoftware Element.
     *
     * @return the ERPVersion-Element on success and
     *         null otherwise.
     */
    public Element getERPVersion() {
        Element toRet = getApplicationSoftware();
        if (toRet != null) {
            toRet = toRet.element(ERP_VERSION);
        }
        return toRet;
    }

    /** 
     * Retrieves or creates the ERPVersion Element.
     *
     * This Element is part of the ApplicationSoftware Element.
     *
     * @return the ERPVersion Element.
     */
    public Element createERPVersion() {
        Element aSW = createApplicationSoftware();
        Element toRet = aSW.element(ERP_VERSION);
        // ERPVersion is always the last ApplicationSoftware child.
        if (toRet == null) {
            // create a new Element to start the work
            toRet = (Element) aSW.clone();
            // We don't want to operate on the original Element in the Document.
            toRet.detach();
            // Clear the Content
            toRet.clearContent();
            // Clear attributes
            toRet.attributes().clear();
            // set the correct name
            toRet.setName(ERP_VERSION);
            // remember it's children
            List childElems = aSW.elements();
            // create a Map of the previous children
            HashMap childrenMap = createHashMap(childElems);
            // add the current Element to the Map
            childrenMap.put(ERP_VERSION, toRet);
            // clear and re-create the children in the preferred order
            replaceApplicationSoftwareChildren(childElems, childrenMap);
        }
        return toRet;
    }

    /** 
     * Sets the Value of the ERPVersion Element.
     *
     * @param newText the String to set.
     */
    public void setERPVersion(final String newText) {
        Element eV = createERPVersion();
        eV.setText(newText);
    }

    /** 
     * Clear and re-create the children of ApplicationSoftware.
     *
     * @param children a List to which the children will be added.
     * @param childMap a HashMap with the children of 
     *        ApplicationSoftware
     *        which shall be present in the final document.
     */
    protected void replaceApplicationSoftwareChildren(final List children, final HashMap childMap) {
        // first, be sure we add the Children in the correct order.
        children.clear();
        // Make sure ERPVendorName is the first entry.
        Element tmpElem = (Element) childMap.get(ERP_VENDOR_NAME);
        // Fixed order: ERPVendorName, ERPProductName, ERPVersion. Any other element child of
        // ApplicationSoftware is removed when one of these three is first created.
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ERPProductName is the 2nd entry.
        tmpElem = (Element) childMap.get(ERP_PRODUCT_NAME);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
        // Make sure ERPVersion is the 3rd entry.
        tmpElem = (Element) childMap.get(ERP_VERSION);
        if (tmpElem != null) {
            children.add(tmpElem);
        }
    }


    /** 
     * Creates a HashMap with the passed-in elements, indexed by the name
     * as a string.
     *
     * @param intoMap the List to create the HashMap from.
     *
     * @return the HashMap.
     */
    protected HashMap createHashMap(final List intoMap) {
        HashMap toRet = new HashMap();
        Iterator iter = intoMap.iterator();
        while (iter.hasNext()) {
            Element elemToAdd = (Element) iter.next();
            // Children are keyed by getName(), the local name without prefix. If two children
            // share a name, the later one overwrites the earlier, and the replace routines then
            // put back only that one. The cast requires the list to hold Elements only, which
            // holds for the lists returned by elements().
            toRet.put(elemToAdd.getName(), elemToAdd);
        }
        return toRet;
    }

    /** 
     * Copies the metadata from this message to the Envelope provided.
     * 
     * @param message the message to copy metadata to.
     */
    public void copyData(final XPBaseEnvelope message) {
        // A value is copied only where this envelope has it. Absent elements and attributes leave
        // the target's existing value as it is, so the target ends up as a merge, not a replica.
        // TestFlag and Type are not among the copied values. Every write goes through the target's
        // create methods, so the target's child order follows its replace routines, whatever order
        // the calls happen in. The target needs a root element for those methods.
        Element tmpElem = null;
        // Copy the transmission-characteristics
        String tmpStr = null;
        tmpStr = getTransmissionProtocol();
        if (tmpStr != null) {
            message.setTransmissionProtocol(tmpStr);
        }
        tmpStr = getTransmissionMode();
        if (tmpStr != null) {
            message.setTransmissionMode(tmpStr);
        }
        tmpElem = getTransferID();
        if (tmpElem != null) {
            // getText yields an empty string for an element without text, so an empty TransferID
            // in the source still produces an empty TransferID in the target.
            message.setTransferID(tmpElem.getText());
        }
        tmpElem = getSenderURI();
        if (tmpElem != null) {
            message.setSenderURI(tmpElem.getText());
        }
        tmpElem = getReceiverURI();
        if (tmpElem != null) {
            message.setReceiverURI(tmpElem.getText());
        }
        tmpElem = getTransmissionTimeStamp();
        if (tmpElem != null) {
            message.setTransmissionTimeStamp(tmpElem.getText());
        }

        // Copy the transmission-org-ids
        tmpElem = getSenderOrganisation();
        if (tmpElem != null) {
            // getText never gives null here, so the null guard inside setSenderOrganisation does
            // not apply, and an existing but empty element is copied as empty.
            message.setSenderOrganisation(tmpElem.getText());
        }
        tmpElem = getSenderOrganisationUnit();
        if (tmpElem != null) {
            message.setSenderOrganisationUnit(tmpElem.getText());
        }
        tmpElem = getReceiverOrganisation();
        if (tmpElem != null) {
            message.setReceiverOrganisation(tmpElem.getText());
        }
        tmpElem = getReceiverOrganisationUnit();
        if (tmpElem != null) {
            message.setReceiverOrganisationUnit(tmpElem.getText());
        }

        // Copy the transmission-security-characteristics
        tmpStr = getHashAlgorithm();
        if (tmpStr != null) {
            message.setHashAlgorithm(tmpStr);
        }
        tmpStr = getSignatureAlgorithm();
        if (tmpStr != null) {
            message.setSignatureAlgorithm(tmpStr);
        }
        tmpStr = getCryptoAlgorithm();
        if (tmpStr != null) {
            message.setCryptoAlgorithm(tmpStr);
        }
        tmpElem = getKeyLength();
        if (tmpElem != null) {
            // KeyLength in the target is appended without reordering, so its position depends on
            // what TransmissionSecurityCharacteristics already holds there.
            message.setKeyLength(tmpElem.getText());
        }

        // Copy the communication-software data
        tmpElem = getConverterVendorName();
        if (tmpElem != null) {
            message.setConverterVendorName(tmpElem.getText());
        }
        tmpElem = getConverterProductName();
        if (tmpElem != null) {
            message.setConverterProductName(tmpElem.getText());
        }
        tmpElem = getConverterVersion();
        if (tmpElem != null) {
            message.setConverterVersion(tmpElem.getText());
        }
        tmpElem = getMessengerVendorName();
        if (tmpElem != null) {
            message.setMessengerVendorName(tmpElem.getText());
        }
        tmpElem = getMessengerProductName();
        if (tmpElem != null) {
            message.setMessengerProductName(tmpElem.getText());
        }
        tmpElem = getMessengerVersion();
        if (tmpElem != null) {
            message.setMessengerVersion(tmpElem.getText());
        }

        // Copy the document-info-data
        tmpStr = getMessageName();
        if (tmpStr != null) {
            message.setMessageName(tmpStr);
        }
        tmpElem = getLogInfo();
        if (tmpElem != null) {
            message.setLogInfo(tmpElem.getText());
        }
        tmpElem = getDTDVersionNumber();
        if (tmpElem != null) {
            // Copying DTDVersionNumber overwrites the target's value, which the version-specific
            // subclasses may rely on. Copy into an envelope of the intended version.
            message.setDTDVersionNumber(tmpElem.getText());
        }
        tmpElem = getERPVendorName();
        if (tmpElem != null) {
            message.setERPVendorName(tmpElem.getText());
        }
        tmpElem = getERPProductName();
        if (tmpElem != null) {
            message.setERPProductName(tmpElem.getText());
        }
        tmpElem = getERPVersion();
        if (tmpElem != null) {
            message.setERPVersion(tmpElem.getText());
        }
        tmpElem = getDTDSet();
        if (tmpElem != null) {
            message.setDTDSet(tmpElem.getText());
        }
        tmpElem = getCompression();
        if (tmpElem != null) {
            message.setCompression(tmpElem.getText());
        }
    }
}
