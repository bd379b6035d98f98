package de.callalor.xe.data.xml;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewTypeChecker;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides various helper methods for the data model.
 */
public class NodeUtility
{

	/**
	 * Returns the absolute parent (= root) of the given NodeModel.
	 *
	 * @return NodeModel
	 * @param model NodeModel
	 */
	public static NodeModel getAbsoluteParent(NodeModel model)
	{
		// Walks up until a node has no parent; a node without a parent is returned as is. The
		// model must not be null.
		NodeModel currentParent = model;
		while (currentParent.getParent() != null)
		{
			currentParent = currentParent.getParent();
		}
		return currentParent;
	}

	/**
	 * Returns the index of the component of the first glyph view observing the
	 * given model within its parent container, or -1 if none is found.
	 *
	 * @return int
	 * @param model NodeModel
	 */
	public static int getComponentIndex(NodeModel model)
	{
		Iterator it = model.getObservers();
		while (it.hasNext())
		{
			View view = (View)it.next();
			ViewTypeChecker vtc = new ViewTypeChecker();
			vtc.check(view);
			// Only glyph views are cast to Glyph; observers of other view types are skipped, and
			// the first glyph view found decides the result.
			if (vtc.isGlyphView())
			{
				Glyph gx = (Glyph)view;
				// The glyph's component must already be added to a container, otherwise
				// getParent() gives null here.
				Component[] comps = gx.getComponent().getParent().getComponents();
				for (int i = 0; i < comps.length; i++)
				{
					if (comps[i].equals(gx.getComponent()))
					{
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the position of child among the direct children of parent, or -1. Children are
	 * compared by identity (==), not equals.
	 */
	public static int getIndex(NodeModel parent, NodeModel child)
	{
		int count = parent.getChildrenCount();
		NodeModel current = null;
		for (int i = 0; i < count; i++)
		{
			current = parent.getChild(i);
			if (current == child)
			{
				return i;
			}
		}
		return -1;
	}


	private static boolean isInCollection(String elementName, Collection col)
	{
		Iterator iter = col.iterator();
		while (iter.hasNext())
		{
			Object o = iter.next();
			// Uses the entry's equals, so the collection must hold no null entries.
			if (o.equals(elementName))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns the index in the children of parentNode that represents the index where childNode can be inserted.
	 *
	 * @return int
	 * @param parentNode NodeModel
	 * @param childNode NodeModel
	 */
	public static int getInsertAfterIndex(NodeModel parentNode, NodeModel childNode, ElementSchema schemaElement)
	{
		// Collection of all Elements that are allowed as children of parentNode
		// in the right order as they are in the schemaElement.
		Collection allowedElements = new Vector();
		int index = 0;

		ElementSchema.SubElement subElement = null;
		Iterator subElements = null;

		String localName = childNode.getLocalName();

		subElements = schemaElement.getSubElements();

		// Collects the schema's sub-element names in schema order, up to and including the child's
		// own name. With schema order a,b,c,d and child c this gives {a,b,c}. If the name is never
		// found, every sub-element is collected.
		while (subElements.hasNext())
		{
			subElement = (ElementSchema.SubElement)subElements.next();
			if (subElement.localName.equals(localName))
			{
				allowedElements.add(subElement.localName);
				break;
			}
			allowedElements.add(subElement.localName);
		}

		// Counts the leading children that may come before or at the child's position and stops at
		// the first that belongs after it. Children a,b,d with child c give 2, so c goes between b
		// and d.
		Iterator iter = parentNode.getChildren();
		while (iter.hasNext())
		{
			NodeModel nx = (NodeModel)iter.next();
			if (isInCollection(nx.getLocalName(), allowedElements))
			{
				index++;
			}
			else
			{
				return index;
			}
		}
		return index;
	}

	public static int getInsertBeforeIndex(NodeModel parentNode, NodeModel childNode, ElementSchema schemaElement)
	{
		System.out.println("NodeUtility.getInsertBeforeIndex()->Not yet implemented!");
		return 0;
	}

	/**
	 * Returns how many children of parent have the given namespace and local name.
	 * @param parent
	 * @param namespace
	 * @param name
	 * @return int
	 */
	public static int getChildOccurence(NodeModel parent, String namespace, String name)
	{
		NodeModel child = null;
		int occurence = 0;
		Iterator iter = parent.getChildren();
		while (iter.hasNext())
		{
			child = (NodeModel)iter.next();
			// Every child must have a non-null local name and namespace URI.
			if (child.getLocalName().equals(name) && child.getNamepaceURI().equals(namespace))
			{
				occurence++;
			}
		}
		return occurence;
	}

	public static void dumpNodeModel(NodeModel model, boolean childReccursive)
	{
		System.out.println("--------------------- DUMP OF DATA MODEL --------------------");
		internalDumpNodeModel(model, childReccursive);
	}

	public static void internalDumpNodeModel(NodeModel model, boolean childReccursive)
	{
		System.out.println("Node"+"\t\t"+model.getNodeName()+"\nNamespace"+"\t"+model.getNamepaceURI()+"\nValue"+"\t\t"+model.getNodeValue()+"\nXPath"+"\t\t"+model.getXPath());
		System.out.println("   WRAPPED NODE->");
		System.out.println("   DomNode"+"\t\t"+model.getNode().getNodeName()+"\n   |- Namespace"+"\t"+model.getNode().getNamespaceURI()+"\n   |- Prefix"+"\t"+model.getNode().getPrefix()+"\n   |- Value"+"\t\t"+model.getNode().getNodeValue());
		if (childReccursive)
		{
			if (model.hasAttributes())
			{
				Iterator it = model.getAttributes();
				while(it.hasNext())
				{
					AttributeModel am = (AttributeModel)it.next();
					dumpAttributeModel(am);
				}
			}
			if (model.hasChildren())
			{
				Iterator itChildren = model.getChildren();
				while (itChildren.hasNext())
				{
					NodeModel cm = (NodeModel)itChildren.next();
					// Recursing through dumpNodeModel prints the banner line again before each
					// child.
					dumpNodeModel(cm, childReccursive);
				}
			}
		}
		System.out.println(" -------------------------------------------------");
	}

	/**
	 * Siblings are matched by local name only; the namespace is ignored. The model must have a
	 * parent.
	 */
	public static int getFirstIndex(NodeModel model)
	{
		NodeModel parent = model.getParent();
		int siblingCount = parent.getChildrenCount();
		for (int i = 0; i < siblingCount; i++)
		{
			NodeModel sibling = parent.getChild(i);
			if (sibling.getLocalName().equals(model.getLocalName()))
			{
				return i;
			}
		}
		return -1;
	}

	public static int getLastIndex(NodeModel model)
	{
		NodeModel parent = model.getParent();
		int siblingCount = parent.getChildrenCount();
		// Same match as getFirstIndex, scanning from the last sibling backwards.
		for (int i = siblingCount-1; i >= 0; i--)
		{
			NodeModel sibling = parent.getChild(i);
			if (sibling.getLocalName().equals(model.getLocalName()))
			{
				return i;
			}
		}
		return -1;
	}

	public static void dumpAttributeModel(AttributeModel model)
	{
		System.out.println("-------------------------------------------------");
		System.out.println("Attribute"+"\t"+model.getNodeName()+"\nNamespace"+"\t"+model.getNamepaceURI()+" \nValue"+"\t\t"+model.getNodeValue()+"\nXPath"+"\t\t"+model.getXPath());
		System.out.println("   WRAPPED NODE->");
		System.out.println("   DomNode"+"\t\t"+model.getNode().getNodeName()+"\n   |- Namespace"+"\t"+model.getNode().getNamespaceURI()+"\n   |- Value"+"\t\t"+model.getNode().getNodeValue());
	}

	/**
	 * Returns how often the given NodeModel occurs this Namespace + LocalName.
	 *
	 * @param nx de.callalor.xe.data.xml.NodeModel
	 */
	public static int getOccurence(NodeModel nx)
	{
		NodeModel parent = null;
		int occurence = 0;
		parent = nx.getParent();
		// A root node counts as occurring exactly once.
		if (nx.getParent() == null)
		{
			return 1;
		}

		Iterator childs = nx.getParent().getChildren();
		while (childs.hasNext())
		{
			NodeModel current = (NodeModel)childs.next();
			if (current.getLocalName().equals(nx.getLocalName()) && current.getNamepaceURI().equals(nx.getNamepaceURI()))
			{
				occurence++;
			}
		}
		return occurence;
	}
}
