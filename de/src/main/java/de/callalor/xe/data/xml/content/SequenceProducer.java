package de.callalor.xe.data.xml.content;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.tools.XPathUtil;

import java.util.Iterator;

import javax.xml.transform.TransformerException;

/**
* ContentProducer that computes the sequence number of the "child" found for the
* given arguments. The parameter are nearly defined as in a XPath expression.
*/

public class SequenceProducer extends AbstractContentProducer
{
	/**
	 * Returns the description of this ContentProducer.
	 *
	 * @return String
	 */
	public String getDescription()
	{
		return "Sequence Generator";
	}

	/**
	 * Returns the name of this ContentProducer.
	 *
	 * @return String
	 */
	public String getName()
	{
		return "sequence";
	}

	/**
	 * Returns the content for the node this ContentProducer is attachted to.
	 *
	 * @return String
	 */
	public String getContent()
	{
		// An unbound producer yields the literal "NULL".
		if (getTarget() == null)
		{
			System.out.println("ContinuousNumberProducer.getContent()->Model is null!");
			return "NULL";
		}
		Iterator elements = null;
		NodeModel current = null;
		// 1-based position of the target among the nodes the args select from the root. Matches
		// A,B,C with target B give "2". If the target is not selected, the result is the match
		// count plus one. An XPath error is swallowed and the count so far is returned.
		int pos = 1;
		try
		{
			elements = XPathUtil.selectNodeIterator(NodeUtility.getAbsoluteParent(getTarget()), getArgs());
			while (elements.hasNext())
			{
				current = (NodeModel)elements.next();
				if (current == getTarget())
				{
					break;
				}
				pos++;
			}
		}
		catch (TransformerException exception)
		{

		}
		return Integer.toString(pos);
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Returns a fresh instance with no args or target; callers set args on the copy
		// afterwards.
		return new SequenceProducer();
	}
}
