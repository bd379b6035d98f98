/*
 * Builds a reverse map from each schema element to the elements that can contain it. build starts
 * a depth-first descent from the root declaration. Each sub-element reference is resolved through
 * the schema, and its containing element is appended to the NodeMap list keyed by that element's
 * namespace and local name. The path vector holds the elements on the current descent, which stops
 * endless recursion through recursive content models.
 */
package de.callalor.xe.schema.tools;

import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.NodeMap;

import java.util.Iterator;
import java.util.Vector;

public class SchemaElementTreeBuilder
{
	public SchemaElementTreeBuilder(MsvSchema schema, ElementSchema e)
	{
		root=null;
		this.schema=null;
		map = new NodeMap();

		root=e;
		this.schema=schema;
	}

	public void build()
	{
		iterateElements(null, root);
	}
	
	private void addParent(ElementSchema child, ElementSchema parent)
	{
		if(map.containsKey(child.namespaceURI, child.localName))
		{
			Vector v=null;

			v = (Vector)map.get(child.namespaceURI, child.localName);
			v.add(parent);

			map.put(child.namespaceURI, child.localName, v);
		}
		else
		{
			Vector v = new Vector();
			v.add(parent);
			map.put( child.namespaceURI, child.localName, v);
		}
	}

   private void iterateElements(ElementSchema parent, ElementSchema e)
   {
        Iterator iter = null;
        ElementSchema.SubElement sub=null;
        ElementSchema current=null;

        iter = e.getSubElements();
        while(iter.hasNext()) 
        { 
           	sub = (ElementSchema.SubElement)iter.next();
			
			current = schema.getElementSchema(sub.namespaceURI, sub.localName);
			addParent(current, e);
			// A parent is still recorded for a recursive reference, but that element's children
			// are not walked again on this path. An element reached through several paths is
			// walked each time, so a parent can appear more than once in a list.
			if(!path.contains(current))
			{
				path.add(current);
				iterateElements(e,current);
				path.remove(current);
			}
        }
    }

	public void dump()
	{
		
	}

	private ElementSchema root;
	private MsvSchema schema;
	private NodeMap map;
	private Vector path = new Vector();
}
