/*
 * Declares queries on occurrence rules taken from an MSV grammar expression given to parse. Per
 * node it lists present, insertable and choice elements and insertable attributes, and tells
 * whether an element or attribute may be removed. Per namespace and local name it gives min, max,
 * required, optional and choice counts.
 */
package de.callalor.xe.schema.tools;

import com.sun.msv.grammar.Expression;

import de.callalor.xe.data.xml.NodeModel;

import java.util.Iterator;

public interface MultiplicityGrabber
{
	public void parse(Expression root);

	public Iterator getInsertableElements(NodeModel n);
	public Iterator getElements(NodeModel n);
	public Iterator getInsertableAttributes(NodeModel n);
	public Iterator getChoiceElements();

	public int getRequiredCount(String namespace,String localname);
    public int getOptionalCount(String namespace,String localname);
	public int getChoiceCount(String namespace,String localname);
	public boolean isRemoveableAttribute(String namespace,String localname);
	public boolean isRemoveableElement(NodeModel n);

	public int getMinOccurs(String namespace,String localname);
	public int getMaxOccurs(String namespace,String localname);
	public boolean isInfinite(String namespace,String localname);
	public boolean isChoice(String namespace,String localname);

    public void dump();
}
