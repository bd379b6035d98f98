/*
 * Runs XPath queries against a NodeModel's DOM and hands back the matching NodeModel wrappers
 * instead of raw DOM nodes. The Jaxen path evaluates over the whole document, the Xalan path
 * relative to the given node; both map each hit back by searching the given model's subtree for
 * the wrapper whose node is the same object, and hits without such a wrapper are dropped.
 */
package de.callalor.xe.tools;

import de.callalor.xe.data.xml.NodeModel;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.jaxen.SimpleNamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Just a thin layer over the xpath functionality of Jaxen and
 * Xalan ... this class has the ability to select corresponding
 * nodemodel-iterators
 *
 * give it a try ... you might need it ...
 */
public class XPathUtil {

  private static final boolean DEBUG = false;

  private static void debug(String s){
    if (DEBUG){
      System.out.println(s);
    }
  }

  /**
   * Any DOM hit outside the subtree of node is dropped, since the lookup only searches there; on a
   * JaxenException the trace is printed and whatever was collected so far is returned.
   */
  public static Iterator selectJaxenNodeIterator(NodeModel node, String xPath){
    Vector nodes = new Vector(1);
    try {
      XPath xpath = new DOMXPath(xPath);
      SimpleNamespaceContext context = new SimpleNamespaceContext();
      // Binds the node's own prefix to its namespace URI so prefixed steps in the expression can
      // match it.
      context.addNamespace(node.getNode().getPrefix(), node.getNode().getNamespaceURI());
      context.addNamespace(null, node.getNamepaceURI());
      System.out.println(node.getNamepaceURI());
      xpath.setNamespaceContext(context);
      Iterator ni = xpath.selectNodes(node.getDocument().getDOMDocument()).iterator();
      if (ni.hasNext()){
        System.out.println("Found a node for that expression");
      }
      while (ni.hasNext()){
        NodeModel n = getNodeModelByNode(node, (Node)ni.next());
        if (n != null) {
          nodes.addElement(n);
        }
      }
    }
    catch (org.jaxen.JaxenException je){
      je.printStackTrace();
    }
    return nodes.iterator();
  }


  public static Iterator selectNodeIterator(NodeModel node, String xPath) throws TransformerException {
    debug("Trying to query for:"+transformXPath(node, xPath)+" this was:"+xPath);
    return getNodeModelIterator(org.apache.xpath.XPathAPI.selectNodeIterator(node.getNode(), transformXPath(node, xPath)), node);
  }

  public static NodeModel selectSingleNode(NodeModel node, String xPath) throws TransformerException {
    debug("Trying to query for '"+transformXPath(node, xPath)+"' this was '"+xPath+"'");
    Node n = org.apache.xpath.XPathAPI.selectSingleNode(node.getNode(), transformXPath(node, xPath));
    if (n != null) {
      debug("Found a Node:"+n.getNodeName()+" now searching for NodeModel");
      return getNodeModelByNode(node, n);
    }
    else {
      debug("Nothing found!");
      return null;
    }
  }

  /**
   * Flattens model and all its descendant children and attributes into one list, then checks each
   * by identity; returns null if toFind is not under model. The list is rebuilt on every call.
   */
  public static NodeModel getNodeModelByNode(NodeModel model, Node toFind) {
    Vector models = new Vector();
    models.addElement(model);
    fillVector(models, model.getChildren());
    fillVector(models, model.getAttributes());

    for (Iterator it=models.iterator(); it.hasNext(); ) {
      NodeModel newModel = (NodeModel)it.next();
      if (newModel.getNode()==toFind) {
        return newModel;
      }
    }
    return null;
  }

  /**
   * Recurses depth-first, adding each model before its children and attributes.
   */
  private static void fillVector(Vector vec, Iterator children){
    while (children.hasNext()){
      NodeModel next = (NodeModel)children.next();
      vec.addElement(next);
      if (next.hasChildren()){
        fillVector(vec, next.getChildren());
      }
      if (next.hasAttributes()) {
        fillVector(vec, next.getAttributes());
      }
    }
  }

  private static Iterator getNodeModelIterator(NodeIterator ni, NodeModel model){
    Vector results = new Vector();
    Node newNode = null;
    while ((newNode = ni.nextNode()) != null){
      NodeModel md = getNodeModelByNode(model, newNode);
      if (md != null) {
        results.addElement(md);
      }
    }
    return results.iterator();
  }

  /**
   * Returns the expression unchanged, so both Xalan-based selectors query exactly what the caller
   * passed.
   */
  private static String transformXPath(NodeModel node, String xPath) {
    return xPath;
  }

}
