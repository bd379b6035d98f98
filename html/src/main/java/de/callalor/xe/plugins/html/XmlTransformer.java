package de.callalor.xe.plugins.html;

import de.callalor.xe.tools.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This transformer wrapper class collects some methods to ease XSLT
 * transformations. The actual XSLT translation process is done using the
 * JAXP TrAX transformation tools.
 */
public class XmlTransformer {
   private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.html.Html");
   /**Resolves the stylesheet to use*/
   private XslSolver xslSolver = null;
   /**Where to store result*/
   private String outputFile = null;
   /////////////////////////////////////// CONSTRUCTOR /////////////////////////////////////
   public XmlTransformer(XslSolver xslSolver) {
      this.xslSolver = xslSolver;
   }
   ///////////////////////////////////////   METHODS   /////////////////////////////////////
   /**
    * Strips the default namespace from the input XML.
    * This is needed because otherwise the XSL templates
    * in our stylesheets will not match any of the
    * Nodes.
    *
    * @param xmlIn the XML to strip from default NamespaceURI.
    * @return The given XML without its default namespace attribute value.
    */
   protected String stripDefaultNamespace(String xmlIn) {
      int from=-1,to=-1;
      // The search runs on a lowercased copy, so XMLNS=" is found too. The index found there is
      // then used on the original string.
      from = xmlIn.toLowerCase().indexOf("xmlns=\"");
      if (from != -1) {
         // Example: for <a xmlns="urn:x"> the removed text runs from xmlns up to and including the
         // closing quote, leaving <a >. Only the first default declaration is located.
         to = xmlIn.indexOf("\"", from + 7);
         String toRemove = xmlIn.substring(from, to + 1);
         xmlIn = StringUtil.replace(xmlIn, toRemove, "");
      }
      return xmlIn;
   }
   /**
    * Wraps methods for finding namespaces.
    *
    * @param node The Node for which the namespaces will be returned
    * @return The namespaces of the specified node.
    */
   protected String[] getNamespaces(Node node)
   {
      //find prefixes:
      String[] prefixes = null;
      String prefix = "";
      //local variables:
      Vector namespaces = new  Vector();
      String tmpString = "";
      int cnt = 0;
      int counter = 0;

      NamedNodeMap attrs = null;
      attrs = node.getAttributes();
      // node must be an element, because getAttributes returns null for other node types.
      cnt = attrs.getLength();
      for (int i=0; i<cnt; i++)
      {
         // Only the node's own attributes are read; declarations on descendants are ignored. Each
         // prefix except xsi is stored with its colon, e.g. xmlns:ns1 gives "ns1:".
         if (attrs.item(i).getNodeName().startsWith("xmlns:")) {
            tmpString = attrs.item(i).getNodeName();
            prefix = tmpString.substring(tmpString.indexOf(':') + 1);
            if (!prefix.equals("xsi")) {
               namespaces.add(prefix + ":");
            }
         }
      }
      prefixes = new String[namespaces.size()];
      Iterator it = namespaces.iterator();
      while (it.hasNext())
      {
         prefixes[counter++] = it.next().toString();
      }
      return prefixes;
   }
   /**
    * Serializes the given node and its children to a string.
    *
    * @param n The Node to convert to a string.
    * @return A String representing the given node and its (recursive!)
    * children, or an empty string if serialization fails.
    */
   protected String serializeNode(Node n)
   {
	   String ret = "";
	   try {
    	   ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	   DOMSource s = new DOMSource(n);
    	   StreamResult result = new StreamResult (baos);
    	   TransformerFactory tf = TransformerFactory.newInstance();
    	   // Identity transformer: the node is serialized unchanged, prefixes included, and the
    	   // XML declaration is kept.
    	   Transformer t = tf.newTransformer();
    	   t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
    	   t.transform(s, result);
    	   // The bytes are decoded as UTF-8, the serializer's default encoding, and transform
    	   // re-encodes them as UTF-8 via getBytes().
    	   ret = new String (baos.toByteArray(), "UTF-8");
	   }
	   catch (Exception ex) {
	      ex.printStackTrace(System.err);
	   }
	   return ret;
   }
   /**
    * Transforms the given node using the given stylesheet. The resulting
    * file is written into a temporary file in your operating
    * systems temporary directory.
    *
    * @param NodeIn The node you would like to be transformed. This maybe a
    *    complete XML document.
    * @return the absolute pathname (URI) of the transformed file.
    */
   public String transform(Node NodeIn) throws Exception {
      TransformerFactory tFactory = null;
      // The temp file is created before the stylesheet is resolved, so it exists even when this
      // method returns null.
      File outFile = File.createTempFile("output",".html");
      String stylesheet = null;
      // The input is serialized and its default namespace removed first, so that unqualified
      // template patterns in the stylesheets can match.
      String xmlText = serializeNode(NodeIn);
      xmlText = stripDefaultNamespace(xmlText);
      tFactory = TransformerFactory.newInstance();
      try {
         stylesheet = xslSolver.getXsl();
         if (stylesheet == null) {
            JOptionPane.showMessageDialog(null,
                                           res.getString("No_corresponding"),
                                           res.getString("Error"),
                                           JOptionPane.ERROR_MESSAGE);
            // A null return tells the caller the user has already been informed; no exception is
            // raised here.
            return null;
         }
         else {
            System.out.println("XmlTransformer.transform() Using stylesheet " + stylesheet + " for document transformation");
         }
      }
      catch (Exception ex) {
         JOptionPane.showMessageDialog(null,
                                       res.getString("No_corresponding") + "\nReason: " + ex.getMessage(),
                                       res.getString("Error"),
                                       JOptionPane.ERROR_MESSAGE);
         // Only the text of the original exception is carried into the new one.
         throw new Exception(ex.toString());
      }
      Transformer trans = null;
      try {
         trans = tFactory.newTransformer(new StreamSource(stylesheet));
      } catch (TransformerConfigurationException ex) {
         JOptionPane.showMessageDialog(null,
                                      (ex.getException() != null && ex.getException().getCause() != null)
                                         ? ex.getException().getCause().getLocalizedMessage()
                                         : ex.getLocalizedMessage(),
                                      res.getString("Error"),
                                      JOptionPane.ERROR_MESSAGE);
         // An unusable stylesheet also ends in a dialog and a null return rather than an
         // exception.
         return null;
      }
      FileOutputStream fos = new FileOutputStream(outFile);
      try {
         trans.transform(new StreamSource(
             new ByteArrayInputStream(xmlText.getBytes("UTF-8")))
            ,new StreamResult(fos));
      } finally {
         fos.close();
      }
      return (outFile.getAbsolutePath());
   }
}
