/*
 * Works out which schema elements and attributes could still be inserted into a node. init fetches
 * the grammar expression for the node from the document's schema and turns it into a Sequence
 * tree. collect then walks that tree as a visitor while currentNode advances through the node's
 * present children in order. Each schema element that does not match the current child is recorded
 * as an InsertEntry at the current position. Schema attributes are gathered the same way, and
 * those already present are removed afterwards. Results are read through the two getters once
 * construction has finished.
 */
package de.callalor.xe.schema.tools;

import com.sun.msv.grammar.Expression;

import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;

import java.util.Iterator;
import java.util.Vector;

public class InsertableElementsProvider implements ElementVisitor
{
	private Element lastElement;

	private NodeModel root;
	private Sequence sequence;

	private boolean executed;

	private Vector presentNodes;
	private Vector presentAttributes;
	private Vector insertableElements;
	private Vector insertableAttributes;


	private int nodeIndex;
	private int attIndex;

	private NodeModel currentNode;
	private AttributeModel currentAttr;

	private NodeModel node;
	private XmlDocument doc;
	private Expression exp;

	public InsertableElementsProvider(NodeModel node)
	{
		lastElement=null;
		this.root=null;
		this.sequence=null;

		this.executed=false;

		this.presentNodes=null;
		this.presentAttributes=null;
		this.insertableElements=new Vector();
		this.insertableAttributes=new Vector();

		this.nodeIndex=0;
		this.attIndex=0;

		this.currentNode=null;
		this.currentAttr=null;

		this.node=null;
		this.doc=null;
		this.exp=null;

		this.executed=false;

		init(node);
	}

	public void init(NodeModel n)
	{
		this.node=n;
		this.doc=node.getDocument();

		if(new ModelTypeChecker(n).isNodeModel())
		{
			try
			{
				exp = doc.getSchema().getExpression(doc.getDOMDocument(),(org.w3c.dom.Element)n.getNode());
			}
			catch(Exception e)
			{
				// On failure no expression is available, so init stops without walking.
				e.printStackTrace();
				return;
			}
		}
		else
		{
			try
			{
				// When the model is not a node model, the expression of the parent element is
				// used; a failure here is printed and init goes on with exp as it was.
				exp = doc.getSchema().getExpression(doc.getDOMDocument(),(org.w3c.dom.Element)n.getParent().getNode());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		sequence = new StringElementFactory(doc.getSchema(),exp).create();

		collect(node,sequence);
	}

	public NodeModel getNextNode()
	{
		// Past the end this returns null but still increments nodeIndex, so nodeIndex-1 then
		// equals the child count; for example, with 3 children the fourth call leaves nodeIndex at
		// 4 and the append position at 3.
		if(presentNodes.size()<=nodeIndex)
		{
			nodeIndex++;
			return null;
		}
		else
			return (NodeModel)presentNodes.get(nodeIndex++);
	}

	public AttributeModel getNextAttribute()
	{
		if(presentAttributes.size()<=attIndex)
		{
			attIndex++;
			return null;
		}
		else
		{
			AttributeModel a = (AttributeModel)presentAttributes.get(attIndex++);
		
			if(a.getNamepaceURI()!=null && (a.getNamepaceURI().equals("http://www.w3.org/2000/xmlns/") || a.getNamepaceURI().equals("http://www.w3.org/2001/XMLSchema-instance")))
			{
				// skip namespace declarations and schema-instance attributes
				return getNextAttribute();
			}

			return a;
		}
	}

	private void addInsertable(Element e)
	{
		InsertEntry entry=null;

		// Duplicates are detected by local name only, so the first position recorded for a name is
		// the one that is kept.
		Iterator iter = insertableElements.iterator();

		while(iter.hasNext())
		{
			entry = (InsertEntry)iter.next();
			if(entry.getLocalname().equals(e.getLocalname()))
				return;
		}
		
		// nodeIndex-1 is the index of currentNode, meaning the new element would go just before
		// the child now being examined.
		insertableElements.add(new InsertEntry(e.getLocalname(),nodeIndex-1));
	}

	public void visitElement(Element e)
	{
		if(lastElement instanceof Choice)
		{
		}

		// A repeatable element consumes every consecutive matching child and is always offered
		// again, since more copies can be added.
		if(e.isInfinite())
		{
			while(ElementUtility.match(currentNode,e))
			{
					currentNode = getNextNode();
			}

			addInsertable(e);
		}

		// single occurence objects
		if(!e.isInfinite())
		{
			// For a single element, a matching child is consumed; otherwise the element is offered
			// at this position. For schema (a,b) and children [b], a is offered at 0 and b
			// consumes the child.
			if(ElementUtility.match(currentNode,e)==false)
				addInsertable(e);
			else
				currentNode=getNextNode();
		}

		lastElement = e;
	}

	public void visitSequence(Sequence e)
	{
		visitAll(e);

		lastElement = e;
	}

	private void visitAll(Sequence s)
	{
		Element child=null;
		Iterator iter = s.getElements();

		while(iter.hasNext())
		{
			child = (Element)iter.next();
			child.accept(this);
		}
	}
	
	/**
	 * The first flattened alternative that matches the current child consumes it. If no
	 * alternative matches, every alternative becomes insertable at the current position.
	 */
	public void visitChoice(Choice e)
	{
		SequenceIterator iter = new SequenceIterator();
		Element alternative=null;
		boolean set=false;

		iter.start(e);

		while((alternative=iter.next())!=null && set==false)
		{
			if(ElementUtility.match(currentNode,alternative))
			{
				set=true;
				currentNode=getNextNode();
			}
		}

		if(set==false)
		{
			// no element of choice present in currentNode
			iter.start(e);

			while((alternative=iter.next())!=null)
			{
				addInsertable(alternative);
			}
		}

		lastElement = e;
	}

	public void visitAttribute(Attribute e)
	{
		// Every attribute named by the schema is listed here; the ones already present are removed
		// at the end of collect.
		insertableAttributes.add(e.getLocalname());
		
		lastElement = e;
	}

	public void collect(NodeModel root,Sequence s)
	{
		this.root=root;
		this.sequence=s;

		// The present children and attributes are snapshotted before the walk, and both cursors
		// are reset so getNextNode starts at the first child.
		presentNodes = collectPresentNodes(this.root);
		presentAttributes = collectPresentAttributes(this.root);

		this.nodeIndex=0;
		this.attIndex=0;

		// currentNode must be primed before the visit, because every visit method compares against
		// it.
		currentNode = getNextNode();

		s.accept(this);
		this.executed=true;

		// Vector.remove drops only the first entry with the same local name, and attribute
		// namespaces are not compared.
		while((this.currentAttr = getNextAttribute())!=null)
		{
			if(insertableAttributes.contains(currentAttr.getLocalName()))
				insertableAttributes.remove(currentAttr.getLocalName());
		}
	}

	public Vector getInsertableElements() { return this.insertableElements; }
	public Vector getInsertableAttributes() { return this.insertableAttributes;	}

	// protected

	protected Vector collectPresentNodes(NodeModel node)
	{
		Iterator iter = node.getChildren();
		NodeModel m = null;
		Vector v = new Vector();

		while(iter.hasNext())
		{
			m = (NodeModel)iter.next();
			v.add(m);
		}

		return v;
	}

	protected Vector collectPresentAttributes(NodeModel node)
	{
		Vector v = new Vector();
		Iterator iter = node.getAttributes();
		NodeModel attr = null;


		while(iter.hasNext())
		{
			attr = (NodeModel)iter.next();
			v.add(attr);
		}

		return v;
	}
}
