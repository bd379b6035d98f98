/*
 * insert passes an element tree to this visitor through accept. Each visited element receives the
 * namespace URI of the first schema declaration with the same local name, and attributes are left
 * unchanged.
 */
package de.callalor.xe.schema.tools;

import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;

import java.util.Iterator;

public class NamespaceInserter extends ElementWalker
{
	private MsvSchema schema;

	public NamespaceInserter(MsvSchema schema)
	{
		this.schema=schema;
	}

	public void insert(Element e)
	{
		e.accept(this);
	}

	public void visitAttribute(Attribute e)
	{
	}

	public void visitElement(Element e)
	{
		ElementSchema elementSchema=null;
		Iterator iter = null;
		String localname=e.getLocalname();

		iter = schema.getSchemaElements();

		while(iter.hasNext())
		{
			elementSchema = (ElementSchema)iter.next();

			// Matching ignores namespaces, so with duplicate local names the first declaration
			// returned by the schema iterator wins; with no match, the element's namespace stays
			// as it was.
			if(elementSchema.localName.equals(localname))
			{
				e.setNamespace(elementSchema.namespaceURI);
				break;
			}
		}
	}
}
