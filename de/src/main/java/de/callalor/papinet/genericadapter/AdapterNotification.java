package de.callalor.papinet.genericadapter;

import de.callalor.xmlpipe.XMLPipeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * AdapterNotification for specific adapters
 *
 */
public class AdapterNotification implements Serializable {
  private Document _doc;
  private byte[] _dtd;

  /**
   * Constructor
   */
  public AdapterNotification(boolean test, boolean asynch, String transferID,
      String filename, String senderCode, String senderAddress,
      String senderProtocol, String receiverCode, String receiverAddress,
      String receiverProtocol, String msgType, String resultCode,
      String resultDescription) {
    this();
    process(asByteArray(test, asynch, transferID, filename, senderCode,
        senderAddress, senderProtocol, receiverCode, receiverAddress,
        receiverProtocol, msgType, resultCode, resultDescription));
  }

  /**
   * Constructor for creating the DTD only
   */
  private AdapterNotification() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(baos, true);
    pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    pw.println("<!DOCTYPE Notification [");
    pw.println(
        "<!ELEMENT Notification (Receiver, Sender, Message, Result)>");
    pw.println("<!ELEMENT Receiver (Code, Address, Protocol)>");
    pw.println("<!ELEMENT Sender (Code, Address, Protocol)>");
    pw.println("<!ELEMENT Code (#PCDATA)>");
    pw.println("<!ELEMENT Address (#PCDATA)>");
    pw.println("<!ELEMENT Protocol (#PCDATA)>");
    pw.println(
        "<!ELEMENT Message (Test, Asynch, TransferID, Filename, MsgType)>");
    pw.println("<!ELEMENT Test (#PCDATA)>");
    pw.println("<!ELEMENT Asynch (#PCDATA)>");
    pw.println("<!ELEMENT TransferID (#PCDATA)>");
    pw.println("<!ELEMENT Filename (#PCDATA)>");
    pw.println("<!ELEMENT MsgType (#PCDATA)>");
    pw.println("<!ELEMENT Result (ResultCode, ResultDescription)>");
    pw.println("<!ELEMENT ResultCode (#PCDATA)>");
    pw.println("<!ELEMENT ResultDescription (#PCDATA)>");
    pw.println("]>");
    pw.close();
    _dtd = baos.toByteArray();
  }

  /**
   * Generate the document as byte array.
   * @param test if the message is a test message or not
   * @param asynch if the message is an asynchronous message or not
   * @param transferID the transfer ID
   * @param filename the filename
   * @param senderCode the ID of the sender
   * @param senderAddress the address of the sender
   * @param senderProtocol the protocol of the sender
   * @param receiverCode the ID of the receiver
   * @param receiverAddress the address of the receiver
   * @param receiverProtocol the protocol of the receiver
   * @param msgType the message type
   * @param resultCode the result code
   * @param resultDescription a textual description of the result
   */
  private byte[] asByteArray(boolean test, boolean asynch, String transferID,
      String filename, String senderCode, String senderAddress,
      String senderProtocol, String receiverCode, String receiverAddress,
      String receiverProtocol, String msgType, String resultCode,
      String resultDescription) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(baos, true);
    pw.println("<Notification>");
    pw.println("  <Receiver>");
    pw.println("    <Code>" + escape(receiverCode) + "</Code>");
    pw.println("    <Address>" + escape(receiverAddress) + "</Address>");
    pw.println("    <Protocol>" + escape(receiverProtocol) + "</Protocol>");
    pw.println("  </Receiver>");
    pw.println("  <Sender>");
    pw.println("    <Code>" + escape(senderCode) + "</Code>");
    pw.println("    <Address>" + escape(senderAddress) + "</Address>");
    pw.println("    <Protocol>" + escape(senderProtocol) + "</Protocol>");
    pw.println("  </Sender>");
    pw.println("  <Message>");
    pw.println("    <Test>" + test + "</Test>");
    pw.println("    <Asynch>" + asynch + "</Asynch>");
    pw.println("    <TransferID>" + escape(transferID) + "</TransferID>");
    pw.println("    <Filename>" + escape(filename) + "</Filename>");
    pw.println("    <MsgType>" + escape(msgType) + "</MsgType>");
    pw.println("  </Message>");
    pw.println("  <Result>");
    if (resultCode != null) {
      pw.println("    <ResultCode>" + resultCode + "</ResultCode>");
    } else {
      pw.println("    <ResultCode></ResultCode>");
    }
    if (resultDescription != null) {
    	String result = escape(resultDescription.replace('<', ' ').replace('>', ' '));
      pw.println(
          "    <ResultDescription>" + result
              + "</ResultDescription>");
    } else {
      pw.println(
          "    <ResultDescription>Normal operation.</ResultDescription>");
    }
    pw.println("  </Result>");
    pw.println("</Notification>");
    pw.close();
    byte[] b = baos.toByteArray();
    // add the DocType to it
    byte[] arr = new byte[_dtd.length + b.length];
    System.arraycopy(_dtd, 0, arr, 0, _dtd.length);
    System.arraycopy(b, 0, arr, _dtd.length, b.length);
    return arr;
  }

  /**
   * Escape the XML markup characters of a text value.
   */
  private static String escape(String s) {
    if (s == null) {
      return null;
    }
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Get the document as byte array.
   * @return the raw xml notifiation
   */
  public byte[] asByteArray() {
    byte[] result = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      OutputFormat format = OutputFormat.createPrettyPrint();
      XMLWriter writer = new XMLWriter(baos, format);
      writer.write(_doc);
      result = baos.toByteArray();
    } catch (IOException e) {
    }
    return result;
  }

  /**
   * Constructor
   * @param xml the raw xml notification
   */
  public AdapterNotification(byte[] xml) {
    process(xml);
  }

  /**
   * process a byte array to contruct a document.
   * @param buf   byte array
   */
  private void process(byte[] buf) {
    ByteArrayInputStream bais = null;
    try {
      SAXReader reader = new SAXReader(SAX_PARSER, false);
      reader.setFeature(FEATURE_VALIDATION, false);
      reader.setFeature(FEATURE_SCHEMA_VALIDATION, false);
      reader.setFeature(FEATURE_SCHEMA_FULL_CHECKING, false);
      reader.setFeature(FEATURE_LOAD_DTD, false);
      reader.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
      // never resolve external entities
      reader.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
      reader.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
      reader.setFeature(FEATURE_CONTINUE_AFTER_FATAL, true);
      reader.setFeature(FEATURE_ALLOW_JAVA_ENCODINGS, true);
      bais = new ByteArrayInputStream(buf);
      _doc = reader.read(bais);
    } catch (SAXException e) {
    } catch (DocumentException e) {
      throw new IllegalArgumentException(e);
    } finally {
      try {
        bais.close();
      } catch (Exception ignore) {};
    }
  }

  /**
   * get the value of the given Xpath expression.
   * @param xpath the xpath
   * @return the value of the element specified by the XPath expression.
   * That is the text of the element as the set method set it.
   * @see #setValue(String, String)
   */
  public String getValue(String xpath) {
    String result = null;
    try {
      result = _doc.selectSingleNode(xpath).getText();
    } catch (Exception ignore) {};
    return result;
  }

  /**
   * Set a new value for the element specified by the given Xpath expression.
   * @param xpath   XPath expression
   * @param value   the new text (value) of the node, i.e. what should be within
   *        the xml element
   */
  public void setValue(String xpath, String value) throws XMLPipeException {
    Node myel = _doc.selectSingleNode(xpath);
    if (myel != null) {
      myel.setText(value);
    } else {
      throw new XMLPipeException("Cannot find the element: " + xpath);
    }
  }

  /**
   * Has no effect.
   * @param cat the errors log category
   */
  public static void setLogCategory(String cat) {
  }

  /**
   * do not load the DTD grammar
   */
  private static final String FEATURE_LOAD_DTD =
      "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";

  /**
   * do not load an external DTD
   */
  private static final String FEATURE_LOAD_EXTERNAL_DTD =
      "http://apache.org/xml/features/nonvalidating/load-external-dtd";

  /**
   * resolve external general entities
   */
  private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES =
      "http://xml.org/sax/features/external-general-entities";

  /**
   * resolve external parameter entities
   */
  private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES =
      "http://xml.org/sax/features/external-parameter-entities";

  /**
   * validation
   */
  private static final String FEATURE_VALIDATION =
      "http://xml.org/sax/features/validation";

  /**
   * XML schema validation
   */
  private static final String FEATURE_SCHEMA_VALIDATION =
      "http://apache.org/xml/features/validation/schema";

  /**
   * XML schema full checking
   */
  private static final String FEATURE_SCHEMA_FULL_CHECKING =
      "http://apache.org/xml/features/validation/schema-full-checking";

  /**
   * continue parsing after a fatal error
   */
  private static final String FEATURE_CONTINUE_AFTER_FATAL =
      "http://apache.org/xml/features/continue-after-fatal-error";

  /**
   * our application needs to be Java-environment/MIME compliant
   */
  private static final String FEATURE_ALLOW_JAVA_ENCODINGS =
      "http://apache.org/xml/features/allow-java-encodings";

  /**
   * the SAX parser class used by the reader: the JDK's Xerces, which takes every feature set above
   */
  private static final String SAX_PARSER = "com.sun.org.apache.xerces.internal.parsers.SAXParser";

  /**
   * toString
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("<Notification>\n");
    sb.append("  <Receiver>\n");
    sb.append("    <Code>" + getValue("/Notification/Receiver/Code") + "</Code>\n");
    sb.append("    <Address>" + getValue("/Notification/Receiver/Address") + "</Address>\n");
    sb.append("    <Protocol>" + getValue("/Notification/Receiver/Protocol") + "</Protocol>\n");
    sb.append("  </Receiver>\n");    
    sb.append("  <Sender>\n");
    sb.append("    <Code>" + getValue("/Notification/Sender/Code") + "</Code>\n");
    sb.append("    <Address>" + getValue("/Notification/Sender/Address") + "</Address>\n");
    sb.append("    <Protocol>" + getValue("/Notification/Sender/Protocol") + "</Protocol>\n");
    sb.append("  </Sender>\n");
    sb.append("  <Message>\n");
    sb.append("    <Test>" + getValue("/Notification/Message/Test") + "</Test>\n");
    sb.append("    <Asynch>" + getValue("/Notification/Message/Asynch") + "</Asynch>\n");
    sb.append("    <TransferID>" + getValue("/Notification/Message/TransferID") + "</TransferID>\n");
    sb.append("    <Filename>" + getValue("/Notification/Message/Filename") + "</Filename>\n");
    sb.append("    <MsgType>" + getValue("/Notification/Message/MsgType") + "</MsgType>\n");
    sb.append("  </Message>\n");
    sb.append("  <Result>\n");
    sb.append("    <ResultCode>" + getValue("/Notification/Result/ResultCode") + "</ResultCode>\n");    
    sb.append("    <ResultDescription>" + getValue("/Notification/Result/ResultDescription") + "</ResultDescription>\n");
    sb.append("  </Result>\n");
    sb.append("</Notification>\n");
    
    return sb.toString();
  }
}
