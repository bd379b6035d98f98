package de.callalor.xe.data.xml.content;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.schema.ElementTypeChecker;
import de.callalor.xe.schema.TypeDescriptor;
import de.callalor.xe.tools.XPathUtil;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * Content producer for sum(...) content rules, which sums up the values
 * selected by the given parameters. Returns the sum as String.
 */
public class SumProducer extends AbstractContentProducer
{
	private String arg = "";
	/**
	 * Stays null until setArgs runs, so setArgs must be called before getContent.
	 */
	private String[] args = null;
	private boolean decimalFormat = false;
	/**
	 * Empty constructor, used for cloning.
	 */
	public SumProducer()
	{
	}


	/**
	 * @param args Commaseparated list of XPath expressions
	 */
	public SumProducer(String args)
	{
		setArgs(args);
	}


	/**
	 * Adds all values returned by the arguments and returns the result.
	 *
	 * @return The content value
	 */
	public String getContent()
	{
		// The format is chosen by setTarget from the target's schema type.
		if (decimalFormat)
		{
			return getContentAsDecimal();
		}
		return getContentAsInteger();
	}

	private String getContentAsInteger()
	{
		Iterator iter = null;
		double value = 0;
		double sum = 0;
		NodeModel current = null;
		try
		{
			for (int i = 0; i < args.length; i++)
			{
				iter = XPathUtil.selectNodeIterator(NodeUtility.getAbsoluteParent(getTarget()), args[i]);
				while (iter.hasNext())
				{
					current = (NodeModel)iter.next();
					// Each selected value must parse as a number. A NumberFormatException is not
					// caught here and propagates to the caller.
					value = Double.parseDouble(current.getNodeValue());
					// The sum is kept as a double and cut to a long only once at the end,
					// so 1.7 + 1.7 gives "3".
					sum += value;
				}
			}
		}
		catch (TransformerException exception)
		{
			// An XPath error propagates to the caller instead of yielding a partial sum.
			throw new RuntimeException(exception);
		}
		return new Long((long)sum).toString();
	}

	private String getContentAsDecimal()
	{
		Iterator iter = null;
		double value = 0;
		double sum = 0;
		NodeModel current = null;
		try
		{
			for (int i = 0; i < args.length; i++)
			{
				iter = XPathUtil.selectNodeIterator(NodeUtility.getAbsoluteParent(getTarget()), args[i]);
				while (iter.hasNext())
				{
					current = (NodeModel)iter.next();
					value = Double.parseDouble(current.getNodeValue());
					sum += value;
				}
			}
		}
		catch (TransformerException exception)
		{
			throw new RuntimeException(exception);
		}
		// Double.toString gives "3.0" for whole sums and scientific notation for very large or
		// small ones.
		return new Double(sum).toString();
	}


	/**
	 * Splits the comma seperated args String into an String array.
	 */
	private void initArgs()
	{
		Vector v = new Vector();
		// The args must not be null. Empty tokens are skipped and spaces are kept, so "a,,b"
		// yields two expressions, "a" and "b".
		StringTokenizer tokenizer = new StringTokenizer(getArgs(), ",");
		String current = null;
		while (tokenizer.hasMoreTokens())
		{
			current = tokenizer.nextToken();
			v.add(current);
		}
		args = new String[v.size()];
		Iterator iter = v.iterator();
		int i = 0;
		while (iter.hasNext())
		{
			args[i++] = (String)iter.next();
		}
	}


	/**
	 * Returns the description attribute of this ContentProducer.
	 *
	 * @return The description value
	 */
	public String getDescription()
	{
		return "Sum Calculator";
	}


	/**
	 * Returns the name attribute of this ContentProducer.
	 *
	 * @return The name value
	 */
	public String getName()
	{
		return "sum";
	}


	/**
	 * Returns a clone of itself as a bare instance.
	 *
	 * @return Object
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// The copy starts with integer format and no args; both are set again through setArgs and
		// setTarget.
		return new SumProducer();
	}


	/**
	 * Sets the comma separated argument string to pass to this ContentProducer.
	 * Also initializes the String array holding each single argument.
	 *
	 * @param args The new args value
	 */
	public void setArgs(String args)
	{
		// The base value must be stored first, because initArgs reads it back through getArgs.
		super.setArgs(args);
		// Split args into single arguments
		initArgs();
	}


	/**
	 * Sets the target attribute used to compute the content value.
	 */
	public void setTarget(NodeModel target)
	{
		super.setTarget(target);
		ElementTypeChecker etc = ElementTypeChecker.getInstance();
		// The descriptor must not be null. decimalFormat is only ever switched on, so retargeting
		// to an integer type keeps the decimal format.
		TypeDescriptor td = etc.getContentDescriptor(getTarget());
		if ("double".equals(td.getType()) || "float".equals(td.getType()))
		{
			decimalFormat = true;
		}
	}
}
