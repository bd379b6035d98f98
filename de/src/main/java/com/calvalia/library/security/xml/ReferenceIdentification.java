/*
 * Describes one reference by optional ID, URI and type plus a table of transforms keyed by
 * transform URI, each mapped to an XPath or an empty string. Entries added singly or in bulk
 * through setAllTransform both pass through addTransform, so the same checks apply to both paths.
 */
package com.calvalia.library.security.xml;

import java.util.Enumeration;
import java.util.Hashtable;

public class ReferenceIdentification {
	
	private String mID = null;
	private String mURI = null;
	private String mType = null;
	private Hashtable mTransforms = new Hashtable();
	private int mSelector = -1;
	
	public ReferenceIdentification(
		String LID, String LURI, String LType, Hashtable LAllTransform) {
			try
			{
				this.mID = LID;
				this.mURI = LURI;
				this.mType = LType;							
				setAllTransform(LAllTransform);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	}
	

	
	public ReferenceIdentification(
		String LID, String LURI, String LType) {
		this(LID, LURI, LType, null);
	}
	
	public ReferenceIdentification(
		String LURI) {
		this(null, LURI, null, null);
	}
	
	public void addTransform(String LTransform, String LXPath) throws Exception
	{
		// A null or empty transform is ignored without error. Only the XPath transform URI
		// requires an XPath; for others a null XPath is stored as an empty string, which Hashtable
		// needs because it rejects null values. Adding a transform already present replaces its
		// XPath.
		if(LTransform == null || LTransform.equalsIgnoreCase(""))
			return;
		else
		if((LTransform.equalsIgnoreCase("http://www.w3.org/TR/1999/REC-xpath-19991116")) && (LXPath == null))
			throw 
				new Exception("xPath may not be NULL");
		if (LXPath == null)
			LXPath = "";
		mTransforms.put(LTransform, LXPath);
	}
	
	public void removeTransform(String Lkey)
	{
		mTransforms.remove(Lkey);
	}
	
	public void clear()
	{
		mTransforms.clear();
	}
	
	public int size()
	{
		return mTransforms.size();
	}
		
	public void setID(String LID)
	{		
		this.mID = LID;
	}
	
	public void setURI(String LURI)
	{
		this.mURI = LURI;
	}
	
	public void setType(String LType)
	{
		this.mType = LType;
	}

	public void setAllTransform(Hashtable LAllTransform)
	{
		try{
			if (LAllTransform != null)
			{
			// The copy lets callers pass the table from getAllTransform without it being cleared
			// before it is read. If an entry fails, the exception is caught and printed, leaving
			// only the entries added before it, in Hashtable's unspecified order.
			LAllTransform = new Hashtable(LAllTransform);
			mTransforms.clear();
			Enumeration LEnumeration = LAllTransform.keys();
			while (LEnumeration.hasMoreElements())
			{
				String LKey = (String) LEnumeration.nextElement();
				addTransform(LKey, (String) LAllTransform.get(LKey));
			}
			}
			else mTransforms = new Hashtable();
		}
		catch(Exception e){
		e.printStackTrace();
		}		
	}
	
	public String getID()
	{
		return this.mID;
	}
	
	public String getURI()
	{
		return this.mURI;
	}
	
	public String getType()
	{
		return this.mType;
	}

	public Hashtable getAllTransform()
	{
		return this.mTransforms;
	}
	
	public boolean hasTransform()
	{
		return (mTransforms.size() != 0 );
	}



	public String toString()
	{
		StringBuffer LString = new StringBuffer();		
		LString.append(
		"[ REFERENCE: ");
		LString.append("ID = ");
		LString.append(mID);
		LString.append(" TYPE = ");
		LString.append(mType);
		LString.append(" URI = ");
		LString.append(mURI);		
		LString.append("\nTransforms: ");		
		LString.append(mTransforms);
		LString.append("\n]");
		return LString.toString();
	}		
}
