/*
 * Tests a candidate insertion by concatenating n's child local names with the entry's name spliced
 * in at its index, then letting the ElementOptionProvider match the result.
 */
package de.callalor.xe.schema.tools;

import de.callalor.xe.data.xml.NodeModel;

public class InsertableElementsTestFilter
{
	public static boolean testElement(NodeModel n,InsertEntry e,ElementOptionProvider p,boolean taggedElement)
	{
		NodeModel child=null;
		int i=0;

		StringBuffer buff = new  StringBuffer();
		boolean insert=false;

		for(i=0;i<n.getChildrenCount();i++)
		{
			child = n.getChild(i);

			if(e.getIndex()==i)
			{
				buff.append(e.getLocalname());
				insert=true;
			}

			buff.append(child.getLocalName());
		}
		
		// An index at or beyond the child count appends the name; for example, children a,b with
		// entry c at index 2 give "abc".
		if(insert==false)
		{
			buff.append(e.getLocalname());
		}

		return p.matches(buff.toString(),taggedElement);

	}
}
