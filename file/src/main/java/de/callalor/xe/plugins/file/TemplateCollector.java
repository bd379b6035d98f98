/*
 * Reads the template configuration file named by AppConfig and turns its Template entries into
 * Template objects. getTemplateTree keeps the TemplateGroup nesting and builds a Swing tree: a
 * "Documents" root, one node per group and one leaf per template. getTemplates ignores the groups
 * and returns every Template element at any depth as one flat sequence. Both methods reread and
 * reparse the file on each call, and share no state. Both report missing elements and errors on
 * standard output instead of throwing, so callers always get a result, possibly partial or empty.
 */
package de.callalor.xe.plugins.file;

import de.callalor.xe.AppConfig;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XmlUtility;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  TemplateCollector
 */
public class TemplateCollector {

  /**
   *  get templates as tree
   */
  public TreeNode getTemplateTree() {

    Node node = null;
    Node child = null;
    NodeList nodes = null;
    NodeList children = null;
    Node doc = null;

    // structure
    String name = null;
    // Apart from groupName, these are reset for each template. A template without Name, XSD,
    // RootElement or TargetNameSpace gets null for that value.
    String xsd = null;
    String rootElement = null;
    String groupName = null;
    String targetNameSpace = null;

    // config
    AppConfig config = AppConfig.getInstance();
    // The configured path is used three times: as the file to open, and prefixed with "file:" as
    // well as plain to build the descriptor.
    String templates = config.getTemplates();

    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Documents");
    DefaultMutableTreeNode group;
    DefaultMutableTreeNode childNode;

    try {
      // Opening or parsing failures jump to the catch below, so the caller gets the bare
      // "Documents" root with no groups.
      doc = XmlUtility.loadNode(new FileDescriptor("file:" + templates, new FileInputStream(templates), templates));
      nodes = XPathAPI.selectNodeList(doc, "//:TemplateGroup");

      // get groups
      for (int i = 0; i < nodes.getLength(); i++) {
        node = nodes.item(i);

        child = null;
        // groupName is not cleared here, so a group without a Name attribute takes the previous
        // group's name. For groups "A" then unnamed, both tree nodes read "A". A first group
        // without a name gets null.
        child = XPathAPI.selectSingleNode(node, "./@Name");
        if (child != null) {          
          groupName = child.getFirstChild().getNodeValue();
        }
        group = new DefaultMutableTreeNode(groupName);
        root.add(group);

        // get templates 
        children = XPathAPI.selectNodeList(node, "./:Template");
        for (int j = 0; j < children.getLength(); j++) {
          child = children.item(j);
          name = null;
          xsd = null;
          rootElement = null;
          targetNameSpace = null;

          // Reusing node is harmless: the group's template list was already selected, and the next
          // outer iteration reloads node from nodes.
          node = null;
          node = XPathAPI.selectSingleNode(child, "./:Name");
          if (node == null) {
            System.out.println("TemplateCollector.getTemplates(): node object 'Name' is null");          
          } else {
            // The value is the element's first child node, expected to be its text. An element
            // with no child throws here, which ends loading of all later templates and groups.
            name = node.getFirstChild().getNodeValue();
          }

          node = null;
          node = XPathAPI.selectSingleNode(child, "./:XSD");
          if (node == null) {
            System.out.println("TemplateCollector.getTemplates():  node object 'XSD' is null");          
          } else {
            xsd = node.getFirstChild().getNodeValue();
          }

          node = null;
          node = XPathAPI.selectSingleNode(child, "./:RootElement");
          if (node == null) {
            System.out.println("TemplateCollector.getTemplates():  node object 'RootElement' is null");          
          } else {
            rootElement = node.getFirstChild().getNodeValue();         
          }
          
          node = null;
          node = XPathAPI.selectSingleNode(child, "./:TargetNameSpace");

          // TargetNameSpace is optional in this method and its absence is not logged, unlike in
          // getTemplates.
          if (node != null) {
            targetNameSpace = node.getFirstChild().getNodeValue();
          }

          Template template = new Template(name, xsd, rootElement, targetNameSpace);
          // The Template is the leaf's user object, so callers can get the full template back from
          // a selected tree node.
          childNode = new DefaultMutableTreeNode(template);
          group.add(childNode);
        }
      }

    } catch (Exception ex) {
      // Groups and templates added before the failure stay in the returned tree.
      System.out.println("TemplateCollector.getTemplates(): " + ex);
    }

    return root;
  }


  /**
   *  get templates as iterator
   */
  public Iterator getTemplates() {

    Node node = null;
    Node child = null;
    NodeList nodes = null;
    Node doc = null;

    // structure
    String name = null;
    // Reset per template, so missing elements give null.
    String xsd = null;
    String rootElement = null;
    String targetNameSpace = null;

    // This list collects templates in document order and is the source of the returned iterator.
    Vector v = new Vector();

    // config
    AppConfig config = AppConfig.getInstance();
    String templates = config.getTemplates();

    try {
      doc = XmlUtility.loadNode(new FileDescriptor("file:" + templates, new FileInputStream(templates), templates));
      // A path starting with "//" finds templates in any group, or outside all groups, without
      // recording which group each belongs to.
      nodes = XPathAPI.selectNodeList(doc, "//:Template");

      for (int i = 0; i < nodes.getLength(); i++) {
        node = nodes.item(i);
        name = null;
        xsd = null;
        rootElement = null;
        targetNameSpace = null;

        child = null;
        child = XPathAPI.selectSingleNode(node, "./:Name");
        if (child == null) {
          System.out.println("TemplateCollector.getTemplates(): node object 'Name' is null");          
        } else {
          name = child.getFirstChild().getNodeValue();
        }
        
        child = null;
        child = XPathAPI.selectSingleNode(node, "./:XSD");
        if (child == null) {
          System.out.println("TemplateCollector.getTemplates():  node object 'XSD' is null");          
        } else {
          xsd = child.getFirstChild().getNodeValue();
        }

        child = null;
        child = XPathAPI.selectSingleNode(node, "./:RootElement");
        if (child == null) {
          System.out.println("TemplateCollector.getTemplates():  node object 'RootElement' is null");          
        } else {
          rootElement = child.getFirstChild().getNodeValue();
        }

        child = null;
        child = XPathAPI.selectSingleNode(node, "./:TargetNameSpace");
        // Here a missing TargetNameSpace is logged but still yields a Template with a null
        // namespace.
        if (child == null) {
          System.out.println("TemplateCollector.getTemplates(): node object 'TargetNameSpace' is null");          
        } else {
          targetNameSpace = child.getFirstChild().getNodeValue();
        }

        v.add(new Template(name, xsd, rootElement, targetNameSpace));


      }
    } catch (Exception ex) {
      // On failure the iterator covers only the templates read before the error, and is empty if
      // the file could not be loaded.
      System.out.println("TemplateCollector.getTemplates(): " + ex);
    }

    return v.iterator();
  }

}
