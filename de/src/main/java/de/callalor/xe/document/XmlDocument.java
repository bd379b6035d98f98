package de.callalor.xe.document;

import de.callalor.xe.AppConfig;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NamespaceCollector;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.tools.DefaultMultiplicityGrabber;
import de.callalor.xe.tools.FileDescriptor;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implements a xml document with content and structure.
 */

public class XmlDocument {

  private MsvSchema schema = null;

  private NodeModel rootNode  = null;

  private FileDescriptor fd = null;

  /**
   * Nothing in this class changes the flag except setModified.
   */
  private boolean modified = false;

  private NamespaceCollector nsCollector = null;

  private StoragePlugin storage = null;

  /**
   * Maps a namespace prefix to its declared URI; only collectNamespaceDeclarations fills it.
   */
  private HashMap declaredNamespaces = null;

  /**
   * Constructor, sets the root node, schema, file descriptor and storage for this xml document.
   */
  public XmlDocument(NodeModel root, MsvSchema sch, FileDescriptor fd, StoragePlugin storage)
  {
    declaredNamespaces = new HashMap();
    nsCollector = new NamespaceCollector();
    rootNode = root;
    schema = sch;
    this.fd = fd;
    this.storage = storage;
    // The root is linked back to this document here, so the root must not be null.
    rootNode.setDocument(this);
    if(rootNode != null)
      nsCollector.collect(rootNode);
  }

  public NamespaceCollector getNamespaceCollector()
  {
    return nsCollector;
  }

  public MsvSchema getSchema()
  {
    return schema;
  }

  public boolean isModified()
  {
    return modified;
  }

  /**
   * Collects the xmlns attributes of the root node as prefix to uri mappings.
   */
  protected void collectNamespaceDeclarations()
  {
    Object o = null;
    AttributeModel a = null;
    // Only attributes in the xmlns namespace count: for xmlns:p the key is p and the value is the
    // declared URI.
    Iterator atts = rootNode.getAttributes();
    while(atts.hasNext()){
      o = atts.next();
      if(o instanceof AttributeModel){
        a = (AttributeModel)o;
        // Attributes without a namespace have a null URI and are skipped.
        if(a.getNamepaceURI()!=null)
          if(a.getNamepaceURI().equals("http://www.w3.org/2000/xmlns/"))
            declaredNamespaces.put(a.getLocalName(), a.getNodeValue());
      }
    }
  }


  public String getNamespacePrefix(String uri)
  {
    return nsCollector.getNamespacePrefix(uri);
  }


  public String getNamespaceURI(String prefix)
  {
    return nsCollector.getNamespaceURI(prefix);
  }

  /**
   * Manually set the modified status.
   * @param b boolean the modified status.
   */
  public void setModified(boolean b)
  {
    modified = b;
  }

  /**
   * Returns the DOM document owning the root node.
   * @return Document the DOM document, or null if there is no root node.
   */
  public Document getDOMDocument()
  {
    if(rootNode != null)
      return rootNode.getNode().getOwnerDocument();
    else
      return null;
  }

  public String getSchemaLocation()
  {
    // The lookup uses the qualified name, so a schema location under any prefix other than xsi
    // yields null.
    Node n = rootNode.getNode();
    NamedNodeMap atts = n.getAttributes();
    Node nsl = atts.getNamedItem("xsi:schemaLocation");
    if(nsl != null)
      return nsl.getNodeValue();
    else
      return null;
  }

  /**
   * Returns a list of all possible children for the given element.
   * @param predecessor the element
   * @return Iterator over the insertable elements
   */
  public Iterator getAllowedChildren(NodeModel predecessor)
  {
    // Without a schema this returns null. A new grabber is built from the grammar on every call.
    DefaultMultiplicityGrabber dmg = null;
    if(this.schema == null)
    {
      return null;
    }
    else
    {
      dmg = new DefaultMultiplicityGrabber(schema.getGrammar());
      return dmg.getInsertableElements(predecessor);
    }
  }

  /**
   * Returns a list of all allowed sub texts for a given node.
   * @param n the node
   * @return Iterator over the allowed sub texts
   */
  public Iterator getAllowedSubTexts(NodeModel n)
  {
    if(this.schema != null){
      // The node must wrap a DOM Element, or the cast fails.
      return this.schema.getAllowedSubTexts((Element)n.getNode()).iterator();
    }else{
      return null;
    }
  }

  /**
   * Returns a list of all possible attributes for the given element.
   * @param element the element
   * @return Iterator over the allowed attributes
   */
  public Iterator getAllowedAttributes(NodeModel element)
  {
    if(this.schema == null)
    {
      return null;
    }
    else
    {
      // The node must wrap a DOM Element, or the cast fails.
      return this.schema.getAttributesFor((Element)element.getNode()).iterator();
    }
  }

  /**
   * Returns the root of the xml model.
   **/
  public NodeModel getRootNode()
  {
    return rootNode;
  }

  public FileDescriptor getFileDescriptor()
  {
    return fd;
  }

  public void setFileDescriptor(FileDescriptor fd)
  {
    this.fd = fd;
  }

  public String getNamespaceURI()
  {
    // Requires a schema; unlike the allowed-children, text and attribute queries, there is no null
    // fallback.
    return this.schema.getTargetNamespace();
  }

  public String getContent()
  {
    // Serializes the root node with an XML declaration. Any failure is printed, and the empty
    // result is returned.
    String contentString = "";
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      TransformerFactory tfactory = TransformerFactory.newInstance();
      Transformer transformer = tfactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

      if(AppConfig.getInstance().isSaveIndents()){
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        System.out.println("Enabling indent mode for xml documents.");
      } else {
        System.out.println("Disabling indent mode for xml documents.");
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
      }
      transformer.transform(new DOMSource(this.getRootNode().getNode()),
                            new StreamResult(baos));
      // The bytes are decoded as UTF-8, the transformer's default output encoding.
      contentString = new String(baos.toByteArray(), "UTF-8");
    } catch (Exception e) {
      System.err.print("Pane.getContent(): ");
      e.printStackTrace(System.err);
    }
    return contentString;
  }

  /**
   *
   * @return The storage plugin associated with this document.
   */
  public StoragePlugin getStorage() {
    return storage;
  }

  public void setStorage(StoragePlugin p) {
    storage = p;
  }

}
