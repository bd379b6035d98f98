/*
 * Keeps content rules in a Vector in the order they were added, and hands out an iterator over
 * them.
 */
package de.callalor.xe.data.xml.content;

import java.util.Iterator;
import java.util.Vector;

/**
 * Container for a list of ContentRules.
 */

public class ContentRuleContainer
{
	private Vector rules = new Vector();

	public ContentRuleContainer()
	{
	}

	public void add(ContentRule rule)
	{
		// Vector accepts duplicates and null, so both are stored as given.
		rules.add(rule);
	}

	public Iterator getRules()
	{
		return rules.iterator();
	}
}
