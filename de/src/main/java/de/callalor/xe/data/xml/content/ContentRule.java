package de.callalor.xe.data.xml.content;

import java.io.Serializable;

/**
 * This class models a content rule used for retrieving the editing view
 * content of a NodeModel.
 *
 * A rule such as "sum(2.150)" is split into the method name "sum" and the argument String "2.150".
 */

public class ContentRule implements Serializable
{
	private String path = null;
	private String rule = null;

	public ContentRule(String path, String rule)
	{
		this.path = path;
		this.rule = rule;
	}

	public String getPath()
	{
		return path;
	}

	public String getRule()
	{
		return rule;
	}

	/**
	 * Returns the name part of the rule String, the part that defines which
	 * ContentProducer to use.
	 *
	 * @return String
	 */
	public String getNamePart()
	{
		if (rule != null)
		{
			// The rule must contain '(', otherwise substring throws. "sum(2.150)" gives "sum".
			return rule.substring(0, rule.indexOf('('));
		}
		return "";
	}

	/**
	 * Returns the argument part of the rule String, the part that defines the
	 * parameters to be given to the created ContentProducer.
	 *
	 * @return String
	 */
	public String getArgumentPart()
	{
		if (rule != null)
		{
			// Needs '(' followed by ')' and stops at the first ')'. "sum(2.150)" gives "2.150",
			// and "sum()" gives "".
			return rule.substring(rule.indexOf('(')+1, rule.indexOf(')'));
		}
		return "";
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setRule(String rule)
	{
		this.rule = rule;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ContentRule(");
		sb.append(getPath());
		sb.append(",");
		sb.append(getRule());
		sb.append(")");
		return sb.toString();
	}
}
