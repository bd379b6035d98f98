/*
 * Gathers the namespace declarations in scope for a DOM node by walking from that node up through
 * its ancestors and recording each xmlns attribute under its local name. collect must run first:
 * it remembers the node for dump, clears the map and starts the walk, and the lookup methods read
 * only that map. Because the walk starts at the node and a prefix is stored only when not yet
 * present, the nearest declaration wins over one further up.
 */
package de.callalor.xe.tools;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamespaceCollector {

  private Node node = null;
  private HashMap declaredNamespaces = new HashMap();

  public NamespaceCollector() {
  }

  public String getDefaultNamespace() {
    // A default declaration has the local name "xmlns", so it is stored under that key.
    return (String)declaredNamespaces.get("xmlns");
  }

  public String getNamespaceURI(String prefix) {
    if (prefix == null)
      return null;

    String namespace = null;
    if (declaredNamespaces.containsKey(prefix))
      namespace = (String)declaredNamespaces.get(prefix);

    return namespace;
  }

  public String getNamespacePrefix(String namespace) {
    if (namespace == null)
      return null;

    String prefix = null;

    // Every entry is checked and the last match kept, so when several prefixes share one URI the
    // result follows HashMap iteration order.
    Iterator iterator = declaredNamespaces.keySet().iterator();
    while (iterator.hasNext()) {
      String thisPrefix = (String)iterator.next();
      if (declaredNamespaces.get(thisPrefix).equals(namespace))
        prefix = thisPrefix;
    }
    return prefix;
  }

  public void collect(Node node) {
    this.node = node;
    declaredNamespaces.clear();
    internalCollect(node);
  }

  private void internalCollect(Node node) {
    Node parentNode = null;
    collectNamespaceDeclarations(node);
    parentNode = node.getParentNode();
    // The walk stops below the Document node, whose getAttributes returns null.
    if ((parentNode != null) && !(parentNode instanceof Document)) {
      internalCollect(parentNode);
    }
  }

  public void dump() {
    if (node == null) {
      System.out.println("NamespaceCollector.dump->Nothing collected!");
      return;
    }

    System.out.println("Dumping found namespaces for node: " + node.getNodeName());
    Iterator iterator = null;
    String prefix = null;
    iterator = declaredNamespaces.keySet().iterator();
    while (iterator.hasNext()) {
      prefix = (String) iterator.next();
      System.out.println(prefix + "\t" + declaredNamespaces.get(prefix));
    }
  }

  private void collectNamespaceDeclarations(Node node) {
    // getAttributes is null for nodes other than elements, so collect expects an element node.
    NamedNodeMap attributes = node.getAttributes();
    int length = attributes.getLength();
    for (int i = 0; i < length; i++) {
      Node attrNode = attributes.item(i);
      if (attrNode instanceof Attr) {
        Attr attr = (Attr) attrNode;

        // Only attributes in the XMLNS namespace URI count, which needs a namespace-aware DOM;
        // without it getNamespaceURI is null and nothing is collected.
        if ((attr.getNamespaceURI() != null) &&
            attr.getNamespaceURI().equals(XMLConstants.XMLNS_ATTRIBUTE_NS_URI)) {
          if (!declaredNamespaces.containsKey(attr.getLocalName())) {
            declaredNamespaces.put(attr.getLocalName(),attr.getNodeValue());
          }
        }
      }
    }
  }
}
