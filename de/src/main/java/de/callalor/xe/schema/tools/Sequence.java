/*
 * Represents an ordered group in a schema content model, holding child Elements, which may be
 * nested Sequences, in a Vector. It supports editing the tree, lookup by namespace and local name,
 * simple occurrence counts over direct children, and a pattern-like toString. accept is the
 * visitor entry point used by walkers such as InsertableElementsProvider.
 */
package de.callalor.xe.schema.tools;

import de.callalor.xe.data.xml.NodeModel;

import java.util.Iterator;
import java.util.Vector;

public class Sequence extends Element
{
	public Sequence(Element parent)
	{
		super(parent,null,null);

		this.children = new Vector();
	}

    /**
     * Walks the flattened leaves, skipping optional ones that do not match, and the first required
     * leaf that does not match returns false. For (a?,b,c), a or b can start the sequence but c
     * cannot.
     */
    public boolean startsWith(NodeModel n)
    {
        Element e=null;
        SequenceIterator iter = new SequenceIterator();

        iter.start(this);

        while((e=iter.next())!=null)
        {
            if(ElementUtility.match(n,e))
            {
                return true;
            }
            else if(e.isRequired())
            {
                return false;
            }
        }

        return false;
    }

    public void remove(Element e)
    {
        this.children.remove(e);
    }

    public void replace(int position, Element e)
    {
        this.children.set(position, e);
		e.setParent(this);
    }

    /**
     * Children are compared by identity, only the first occurrence is replaced, and nothing
     * happens when e is absent.
     */
    public void replace(Element e, Element n)
    {
        Element child = null;
        int i=0;

        for(i=0;i<this.children.size();i++)
        {
            child = (Element)this.children.get(i);
            
            if(child==e)
            {
                this.children.set(i,n);
				n.setParent(this);
                return;
            }
        }
    }

	/**
	 * Appends each child of s and makes this sequence its parent; s itself still lists those
	 * children.
	 */
	public void insertSequenceElements(Sequence s)
	{
		Element child=null;
		Iterator iter = s.getElements();

		while(iter.hasNext())
		{
			child = (Element)iter.next();
			this.children.addElement(child);
			child.setParent(this);
		}
	}

	public Element getElement(int index)
	{
		return (Element)this.children.get(index);
	}

	/**
	 * Unlike replace and insertSequenceElements, this does not set the child's parent.
	 */
	public void addElement(Element e)
	{
		this.children.add(e);
	}

	public Iterator getElements()
	{
		return this.children.iterator();
	}

	/**
	 * On an empty sequence, Vector.get(-1) throws ArrayIndexOutOfBoundsException.
	 */
	public Element getLastElement()
	{
		return (Element)this.children.get(children.size()-1);
	}

	public Element getElement(String namespace,String localname)
	{
		Iterator iter = getElements();
		Element child=null;
		
		// A null namespace is compared as the empty string, matching how Identifier stores it;
		// hasElement passes the namespace through unchanged.
		if(namespace==null)
			namespace="";
		
		while(iter.hasNext())
		{
			child = (Element)iter.next();
			
			if(child.isElement(namespace,localname))
				return child;
		}
		
		return null;
	}

	public boolean hasElement(String namespace,String localname)
	{
		Iterator iter = getElements();
		Element child = null;

		while(iter.hasNext())
		{
			child = (Element)iter.next();

			if(child.isElement(namespace,localname))
				return true;
		}

		return false;
	}

	/**
	 * Only direct children are counted, each once regardless of its own repetition flag; for
	 * example, (a, a?) gives 2.
	 */
	public int getMaxOccurs(String namespace,String localname)
	{
		System.out.println("Sequence.getMaxOccurs()->Not yet tested!");

		int optional=0;
		int required=0;

		Iterator iter = getElements();
		Element child=null;

		while(iter.hasNext())
		{
			child=(Element)iter.next();

			if(child.isElement(namespace,localname))
			{
				if(child.isOptional())
					optional++;
				else if(child.isRequired())
					required++;
			}
		}

		return optional+required;
	}

	/**
	 * Counts required direct children with this name; (a, a?) gives 1.
	 */
	public int getMinOccurs(String namespace,String localname)
	{
		System.out.println("Sequence.getMinOccurs()->Not yet tested!");

		int required=0;

		Iterator iter = getElements();
		Element child=null;

		while(iter.hasNext())
		{
			child=(Element)iter.next();

			if(child.isElement(namespace,localname) && child.isRequired())
				required++;
		}

		return required;
	}

	public void dump()
	{
		System.out.print(toString());
	}
	
	public int getCount() { return this.children.size(); }
	
	/**
	 * Repeated sequences get a leading * if optional or + if required, and a single optional one
	 * gets a trailing ?; with children a and b, an optional repeated sequence prints "*(a,b)".
	 */
	public String toString()
	{
		Iterator iter = getElements();
		Element child=null;
		String buff = "";
		
		if(isInfinite())
		{
			if(isOptional())
				buff+='*';
			else
				buff+='+';
		}
		
		buff+='(';

		while(iter.hasNext())
		{
			child = (Element)iter.next();
			
			buff+=child.toString();
			
			if(iter.hasNext())
				buff+=',';
		}
		
		buff+=')';
		
		if(isOptional() && isInfinite()==false)
			buff+='?';
				
		return buff;
	}

	/**
	 * Double dispatch lets each visitor handle sequences through visitSequence.
	 */
	public void accept(ElementVisitor v)
	{
		v.visitSequence(this);
	}
	
	private Vector children;
}
