/*
 * Identifies a property by a required non-empty target plus optional ID and data; the constructor
 * is package-private and throws on a null or empty target rather than printing the error.
 */
package com.calvalia.library.security.xml;

public class PropertyIdentification {
/**
 * deklariert nur Objekte von dem Typ : PropertyIdentification.
 * uebernimmt die Identification fuer einzelne Properties von verschiedenen ids
 * Properties.
 * 
 */

	private String mTarget = null; 
	// Identification
	private String mID = null;
	// Data
	private String mData = null;

	PropertyIdentification(
		String LTarget,
		String LID,
		String LData)throws Exception {
		if(LTarget != null && !LTarget.equalsIgnoreCase(""))
		{
			this.mTarget = LTarget;
			this.mID = LID;
			this.mData = LData;
		}
		else 
			throw 
			new Exception(" Property Target may not be NULL or Empty");
		}
	
	public void setTarget(String LTarget)throws Exception
	{
		if(LTarget != null && !LTarget.equalsIgnoreCase(""))
			this.mTarget = LTarget;
		else
			throw 
				new Exception(" Property Target may not be NULL or Empty");
	}
	
	public void setID(String LID)
	{
		this.mID = LID;
	}

	public void setData(String LData)
	{
		this.mData = LData;
	}

	public String getTarget()
	{
		return this.mTarget;
	}
	
	public String getID()
	{
		return this.mID;
	}
	
	public String getData()
	{
		return this.mData;
	}
	
	/**
	 * Two instances are equal when target and ID match ignoring case; data is not compared.
	 * Example: targets "#S1" and "#s1" with IDs "a" and "A" are equal. For an argument of any
	 * other type it falls back to Object.equals, which compares identity.
	 */
	public boolean equals(Object LObj)
	{
		boolean result;
		if (LObj instanceof PropertyIdentification)
			if ((this.getTarget().equalsIgnoreCase(((PropertyIdentification)LObj).getTarget())) &&
				(this.getID().equalsIgnoreCase(((PropertyIdentification)LObj).getID())))
					result = true;
		else
			result = false;
		else result = super.equals(LObj);
		return result;
	}	
}
