/*
 * Builds a Swing tree that mirrors the schema structure of the document open in a LayoutEditor,
 * starting at the document's root element. buildTreeNode sets up the shared multiplicity grabber
 * and looks up the layout bundle for the schema, then creates the root node. buildTree then
 * recurses through element schemas. For each element it adds one child per attribute and then one
 * per subelement, and each node's mapping pairs a display name and a data source with the bundle's
 * global layout element for that data source. nodeExistsInPath stops the recursion when an element
 * name already appears among the ancestors.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.tools.DefaultMultiplicityGrabber;
import de.callalor.xe.schema.tools.MultiplicityGrabber;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;

public class SchemaTreeNodeFactory {
	/**
	 * Static state shared by every caller: each buildTreeNode call replaces it with a grabber for
	 * the current grammar, and buildTree reads it, so buildTree only works after buildTreeNode has
	 * set it.
	 */
	private static MultiplicityGrabber	grabber	= null;

  public static TreeNode buildTreeNode(LayoutEditor le) {
    NodeModel nm = le.getDocument().getRootNode();
    MsvSchema schema = le.getSchema();
		grabber = new DefaultMultiplicityGrabber(schema.getGrammar());

		/* ------------------------------------------------------------------- *\
     * Create layout bundle.
    \* ------------------------------------------------------------------- */
    String grammarLocation = schema.getSchemaLocation();
    // The layout file name is derived from the schema location, and the bundle is fetched from the
    // shared pool by target namespace, that name and the document's storage.
    String layoutFilename = LayoutUtility.layoutFilename(grammarLocation);
    LayoutBundle layoutBundle
      = LayoutBundlePool.getInstance().getLayoutBundle(schema.getTargetNamespace(), layoutFilename, le.getDocument().getStorage());


    // Root node
    Element rn = (Element)nm.getNode();
    ElementSchema rns = schema.getElementSchema(rn.getNamespaceURI(), rn.getLocalName());
    // The root element's local name serves as both display name and data source key, and its
    // global layout element may be null if the bundle has none for it.
    SchemaTreeNode rntn = new SchemaTreeNode
    (new SchemaLayoutElementMapping
     (rn.getLocalName(), rn.getLocalName(), layoutBundle.getGlobalLayoutElement(rn.getLocalName())));

    // Build tree starting at root
    buildTree(schema, rns, rntn, layoutBundle);
    return rntn;
  }

	/**
	 * Adds children to mom in two passes, attributes first and then subelements, and recurses into
	 * each subelement that was added. The order of the children follows the order of es.attributes
	 * and of the subelements map's values.
	 */
	private static void buildTree(MsvSchema schema, ElementSchema es, SchemaTreeNode mom, LayoutBundle layoutBundle) {
		// An element with no schema, for example one getElementSchema cannot resolve, stays a
		// leaf.
		if (es == null) {
			return;
		}
		java.util.ArrayList as = es.attributes;
    for(Iterator iter = as.iterator(); iter.hasNext(); ) {
      AttributeSchema aes = (AttributeSchema)iter.next();
      // For attribute id on element Person this gives the display name "@ id" and the data source
      // "Person/@id". Attribute nodes are always leaves and skip the ancestor check.
      String name = "@ " + aes.localName;
      String dataSource = es.localName + "/@" + aes.localName;
      LayoutElement layoutElement = layoutBundle.getGlobalLayoutElement(dataSource);
      SchemaLayoutElementMapping mapping = new SchemaLayoutElementMapping(name, dataSource, layoutElement);
 			SchemaTreeNode childNode = new SchemaTreeNode(mapping);
				mom.add(childNode);
		}

		java.util.Collection coll = es.subelements.values();
		for(Iterator iter = coll.iterator(); iter.hasNext();) {
			ElementSchema.SubElement subElement 
				= (ElementSchema.SubElement)iter.next();
			boolean infinite 
				= grabber.isInfinite(subElement.namespaceURI, subElement.localName);

      String name = subElement.localName;
      String dataSource = subElement.localName;
      LayoutElement layoutElement = layoutBundle.getGlobalLayoutElement(dataSource);
      SchemaLayoutElementMapping mapping = new SchemaLayoutElementMapping(name, dataSource, layoutElement);
			SchemaTreeNode childNode = new SchemaTreeNode(mapping);
			// A name already on the path from the root to mom is not added again. This ends the
			// descent through recursive content models.
			if(!nodeExistsInPath(subElement.localName, mom)) {
				mom.add(childNode);
				// HACK
				// don't descend to signature element's stuff
				if(subElement.localName.equals("Signature")) {
					continue;
				}
				// Looked up by namespace and local name. A null result makes the recursive call
				// return at once, so the child stays a leaf.
				ElementSchema nes 
					= schema.getElementSchema(subElement.namespaceURI, subElement.localName);
				buildTree(schema, nes, childNode, layoutBundle);
			}	
		}
	}

	private static boolean nodeExistsInPath(
		String name,
		DefaultMutableTreeNode node)
	{
		// getPath runs from the tree root down to node and includes node itself, so a subelement
		// with the same name as its parent is also skipped.
		TreeNode[] path = node.getPath();
		for(int i = 0; i < path.length; i++) {
			// Each user object on the path is cast to String and compared exactly, case included.
			String nname = (String)((DefaultMutableTreeNode)path[i]).getUserObject();
			if(nname.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
