/*
 * Holds the LayoutConstraints for one layout document and answers lookups by schema URI and by
 * data-source path over their top-level decorations. resolveReferences walks every decoration tree
 * and gathers elements that carry a "ref" attribute. It then swaps each one for a DecorationProxy
 * around the top-level decoration that the ref names. The root element and target namespace
 * setters also write their values into the backing DOM node when there is one.
 */
package de.callalor.xe.layout;

import de.callalor.xe.tools.XmlUtility;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains configuration for one XML document =
 * one rootelement with data source path
 * arbitrary subelements, one of which is the data source path
 */
public class LayoutBundle extends DefaultAttributable {
  private String rootElement = null;
  private String targetNamespace = null;
  private boolean isPersistence = false;
  /**
   * Kept in insertion order; lookups return the first match, so this order decides which
   * constraint wins when two could match.
   */
  private List constraints;

  public LayoutBundle(Node node) {
    super(node);

    constraints = new Vector();
  }

  public Iterator getConstraints() {
    return constraints.iterator();
  }

  /**
   * All referencing elements are gathered before any tree is edited, so no parent's element list
   * changes while collectElements is still iterating it. A ref can only point at a decoration
   * already present, so this must run after the constraints are filled.
   */
  protected void resolveReferences() {
    Iterator elements = null;
    Decoration decoration = null;
    LayoutConstraints constraint = null;
    List referencingElements = new Vector();
    for (int i = 0; i < constraints.size(); i++) {
      constraint = (LayoutConstraints) constraints.get(i);
      elements = constraint.getDecorations();
      while (elements.hasNext()) {
        decoration = (Decoration) elements.next();
        collectElements(decoration, referencingElements);
      }
    }

    for (int i = 0; i < referencingElements.size(); i++) {
      LayoutElement element = (LayoutElement) referencingElements.get(i);
      resolveElement(element);
    }
  }

  private void resolveElement(LayoutElement element) {
    // An element without ref is left alone. An unknown ref is printed and skipped, and the element
    // keeps its ref attribute.
    String xpath = element.getAttribute("ref");
    if (xpath != null) {
      LayoutElement reference = getGlobalLayoutElement(xpath);
      if (reference == null) {
        System.out.println(
            "Layout element for data source '" +
            element.getDataSourceType() +
            "' is a reference to the non existing element '" + xpath +
            "', skipped ...");
      }
      else {
        // The found decoration must be a LayoutElementDecoration and the element's parent a
        // Decoration, or these casts throw. The proxy takes the element's old index, so sibling
        // order is kept.
        DecorationProxy proxy = new DecorationProxy( (LayoutElementDecoration) reference);
        Decoration parent = (Decoration) element.getParent();
        int index = parent.indexForElement(element);
        parent.remove(element);
        parent.addToIndex(proxy, index);
        element.removeAttribute("ref");
      }
    }

  }

  /**
   * Depth-first: the element itself is added when it has a ref, then the walk descends through
   * Decoration children; non-decorations end the recursion, and a null element adds nothing.
   */
  private void collectElements(LayoutElement element, Collection result) {
    if (element != null) {
      if (element.getAttribute("ref") != null) {
        result.add(element);
      }

      if (element instanceof Decoration) {
        Iterator it = ( (Decoration) element).getElements();
        while (it.hasNext()) {
          collectElements( (LayoutElement) it.next(), result);
        }
      }
    }
  }

  /**
   * Only each constraint's top-level decorations are checked, never nested elements. For example,
   * path "Address" matches a decoration whose data source is "address" in the first constraint
   * that has one.
   */
  public LayoutElement getGlobalLayoutElement(String path) {
    LayoutConstraints constraint = null;
    for (int i = 0; i < constraints.size(); i++) {
      constraint = (LayoutConstraints) constraints.get(i);
      LayoutElement result = getElementForSource(constraint, path);
      if (result != null) {
        return result;
      }
    }

    return null;
  }

  private LayoutElement getElementForSource(LayoutConstraints constraints,
                                   String dataSource) {
    Iterator decorations = constraints.getDecorations();
    Decoration decoration = null;
    while (decorations.hasNext()) {
      decoration = (Decoration) decorations.next();
      if (isDecorationForSource(decoration, dataSource))
              return decoration;

    }

    return null;
  }

  /**
   * Returns false when either side is null and prints which one was missing.
   */
  private boolean isDecorationForSource(Decoration dec, String path) {
    String dataSource = dec.getDataSourceType();
    if (dataSource != null && path != null) {
      if (path.equalsIgnoreCase(dataSource)) {
        return true;
      }
    }
    else {
      if (dataSource == null) {
        System.out.println("LayoutBundle.isDecorationForNode() --> the passed decoration has no datasource value (null)");
      }
      else if (path == null) {
        System.out.println("LayoutBundle.isDecorationForNode() --> the passed LayoutElement-Datasource has no value (null)");
      }
    }
    return false;
  }

  public LayoutConstraints getConstraint(String schemaURI) {
    LayoutConstraints result = null;
    // The match ignores case. Constraints without a schema URI are skipped, and a null argument
    // matches nothing, so the result is null.
    for (int i = 0; i < constraints.size(); i++) {
      LayoutConstraints candidate = (LayoutConstraints)constraints.get(i);
      if (candidate.getSchemaURI() != null &&
          candidate.getSchemaURI().equalsIgnoreCase(schemaURI)) {
        result = candidate;
        break;
      }
    }
    return result;
  }

  public void addConstraint(LayoutConstraints constraint) {
    constraints.add(constraint);
  }

  public void removeConstraint(LayoutConstraints constraint) {
    constraints.remove(constraint);
  }

  public String getRootElement() {
    return rootElement;
  }

  public void setRootElement(String newRootEl) {
    // With no DOM node, only the field changes. Otherwise the first child of an existing
    // rootElement child (its name compared ignoring case) gets the new value; only when there is
    // none is a new element with a text node created.
    rootElement = newRootEl;
    // update node
    if (getNode() != null) {
        NodeList nList = getNode().getChildNodes();
        boolean setNewValue = true;
        for (int i = 0; i < nList.getLength(); i++) {
            Node n = nList.item(i);
            if (n.getNodeName().equalsIgnoreCase("rootElement")) {
                n.getFirstChild().setNodeValue(newRootEl);
                setNewValue = false;
                break;
            }
        }
        if (setNewValue){
            XmlUtility.createAndAppendElementWithTextNode(getNode(), "rootElement",  newRootEl, getNode().getFirstChild());
        }
    }
  }

  public String getTargetNamespace() {
    return targetNamespace;
  }

  public void setTargetNamespace(String targetNamespace) {
    this.targetNamespace = targetNamespace;

    // update node
    if (getNode() != null) {
        // The attribute "targeredNamespace" is created when absent and overwritten when present.
        if (getNode().getAttributes().getNamedItem("targeredNamespace") == null) {
            XmlUtility.createAndAppendAttribute(getNode(),"targeredNamespace", targetNamespace);
        }
        else {
            getNode().getAttributes().getNamedItem("targeredNamespace").setNodeValue(targetNamespace);
        }
    }
  }


  public boolean isPersistence() {
    return isPersistence;
  }
  /**
   * Unlike the other setters, this one leaves the DOM node untouched.
   */
  public void setIsPersistence(boolean isPers) {
    isPersistence = isPers;
  }

}
