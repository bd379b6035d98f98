/*
 * Keeps a signature-properties block: an object identification, a properties ID and an ordered
 * vector of PropertyIdentification items. Both constructors go through the one taking an
 * ObjectIdentification, which creates the empty item vector only when that object is non-null.
 * Items are appended with addProperty and taken out by index, by ID, or by target and ID.
 */
package com.calvalia.library.security.xml;

import java.util.Vector;

public class SignPropertiesIdentification {

	private ObjectIdentification mObject = null;
	private String mPropertiesID = null;
	private Vector mItemProperty = null;
	
	/**
	 * A null object is printed, not thrown; then ID and property list stay null.
	 */
	public SignPropertiesIdentification(ObjectIdentification LObject, String LPropIDData)
	{
		try{
			if(LObject == null){
			throw 
				new Exception("Object may not be NULL ");
			}
			else{
			this.mObject = LObject;				
			this.mPropertiesID = LPropIDData;
			this.mItemProperty = new Vector();				
		}
		
		}			
		catch(Exception e){
					e.printStackTrace();
		}			
	}
		
	public SignPropertiesIdentification(String LIDOBJ, String LMimeTypeOBJ, String LEncodingOBJ, String LPropIDData)
	{
		// The object passed on is never null, so this path gets an empty item vector.
		this(new ObjectIdentification(LIDOBJ, LMimeTypeOBJ, LEncodingOBJ, null), LPropIDData);
	} 
		
	/**
	 * Throws when the target is null or empty.
	 */
	public void addProperty(String LTarget, String LID, String LData) throws Exception
	{
		// The item is built before it is appended, so if its constructor throws, the vector is
		// unchanged.
		mItemProperty.addElement(new PropertyIdentification(LTarget,LID,LData));
	}
	
	public boolean removeProperty(String LTarget, String LID)
	{
		boolean result = false;
		// Scans from the end and removes only the last property that matches target and ID,
		// ignoring case.
		for (int i = (mItemProperty.size() - 1) ; i >= 0; i--)
		{
			PropertyIdentification property =
				(PropertyIdentification)mItemProperty.elementAt(i);
			if (property.getTarget().equalsIgnoreCase(LTarget) &&
				property.getID().equalsIgnoreCase(LID))
			{
				mItemProperty.removeElementAt(i);
				result = true;
				break;
			}
		}
		
		return result;
	}
		
	public boolean removeProperty(String Lkey)
	{
		// Scans from the front and removes only the first item whose ID matches, ignoring case.
		// The target is not compared.
		for (int i = 0; i < mItemProperty.size(); i++)
		{
			PropertyIdentification property =
				(PropertyIdentification)mItemProperty.elementAt(i);
			if (property.getID().equalsIgnoreCase(Lkey))
			{
				mItemProperty.removeElementAt(i);
				return true;
			}
		}
		return false;
	}
		
	public void removePropertyAt(int LIndex)
	{
		// An index outside 0 to size minus 1 makes Vector throw ArrayIndexOutOfBoundsException.
		mItemProperty.removeElementAt(LIndex);
	}
		
	public void removeAllProperty()
	{
		mItemProperty.clear();
	}
		
	public int sizeProperty()
	{
		return mItemProperty.size();
	}
		
	public boolean isEmptyProperties()
	{
		return mItemProperty.isEmpty();
	}
		
	protected Vector getAllProperty()
	{
		// Returns the live vector, so subclasses that change it change this block.
		return mItemProperty;
	}
	
	public ObjectIdentification getObject()
	{
		return mObject;
	}
		
	public String getSignPropertiesID()
	{
		return mPropertiesID;
	}		
}
