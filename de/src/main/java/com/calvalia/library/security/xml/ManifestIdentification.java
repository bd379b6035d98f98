/*
 * Holds one manifest's description: a required object identification, an optional manifest ID and
 * a vector of references whose element type is not checked. The shorter constructors build the
 * ObjectIdentification and delegate to the main one, which applies the setters' null checks but
 * only prints failures instead of throwing them.
 */
package com.calvalia.library.security.xml;

import java.util.Vector;

public class ManifestIdentification {
	
	private ObjectIdentification mObject = null;
	private String mManifestID = null;
	private Vector mReferences = new Vector();
	
	/**
	 * A null LObject throws before the ID and references are assigned, so the exception is printed
	 * and the instance keeps a null object, a null ID and empty references.
	 */
	public ManifestIdentification(ObjectIdentification LObject, String LManifestID, Vector LReferences) 
	{
		try
		{
			if (LObject != null)
			this.mObject = LObject;
			else
				throw 
					new Exception("Object may not be NULL ");			 
			this.mManifestID = LManifestID;
			setReferencesVector(LReferences);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public ManifestIdentification(String LObjectID, String LMimeType, String LEncoding, String LManifestID, Vector LReferences) 
	{
		this(new ObjectIdentification(LObjectID, LMimeType, LEncoding, null), LManifestID, LReferences);
	}

	public ManifestIdentification(String LObjectID, Vector LReferences) 
	{
		this(new ObjectIdentification(LObjectID), null,LReferences);
	}
	
	public String toString()
	{
		StringBuffer LString = new StringBuffer();
		LString.append("\n[ MANIFEST:");
		LString.append(" ID= ");
		LString.append(mManifestID);
		LString.append(mObject);
		LString.append("\nReferences: ");
		LString.append(mReferences);
		LString.append("\n ]");
		return LString.toString();
	}
	
	public void setObject(ObjectIdentification LObject) throws Exception
	{
		if (LObject != null)
			this.mObject = LObject;
		else
			throw 
				new Exception("Object may not be NULL ");			 	
	}
	
	public void setManifestID(String LManiID)
	{
		this.mManifestID = LManiID;
	}

	public void setReferencesVector(Vector LReferences) throws Exception
	{
	if (LReferences != null)
	{
		// Copying first keeps the elements when this instance's own vector, as returned by
		// getReferencesVector, is passed in; without the copy the clear below would empty the
		// source as well.
		Vector LCopy = new Vector(LReferences);
		mReferences.clear();
		mReferences.addAll(LCopy);
	}
	else
		 throw 
		 new Exception("Vector of references may not be NULL ");		 
	}	

	public ObjectIdentification getObject()
	{
		return this.mObject;
	}
	
	public String getManifestID()
	{
		return this.mManifestID;
	}

	/**
	 * Returns the live internal vector, so the caller's changes alter this manifest.
	 */
	public Vector getReferencesVector()
	{
		return this.mReferences;
	}
}
