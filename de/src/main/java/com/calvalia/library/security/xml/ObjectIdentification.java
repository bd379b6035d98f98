/*
 * Describes an object by a required ID plus optional MIME type, encoding and data strings, held as
 * plain fields with no cross-checks; toString renders them for display.
 */
package com.calvalia.library.security.xml;

public class ObjectIdentification {

	private String mID = null;
	private String mMimeType = null;
	private String mEncoding = null;
	private String mData = null;
	
	public ObjectIdentification(
			String LID, String LMimeType, String LEncoding, String LData) {
			
		try
		{
			// An empty ID is rejected like null, while a blank one such as " " passes. On failure
			// the exception is caught and printed, so the object is still built but all four
			// fields stay null, because the throw comes before the other assignments.
			if(LID == null || LID.equalsIgnoreCase("")){
			throw 
			new Exception("Object ID may not be NULL or EMPTY");	
			}
			else{
			this.mID = LID;
			}
			
		this.mMimeType = LMimeType;		
		this.mEncoding = LEncoding;
		this.mData = LData;
		}
		catch(Exception e){
		e.printStackTrace();
		}
	}
	
	public ObjectIdentification(String LID) {
		this(LID, null, null, null);
	}
	
	
	public String toString()
	{
		StringBuffer LString = new StringBuffer();		
		LString.append(
		"\n[ OBJECT: ");
		LString.append("ID = ");
		LString.append(mID);
		LString.append("; MimeType= ")	;
		LString.append(mMimeType);
		LString.append("; Encoding= ");
		LString.append(mEncoding);
		LString.append("; Data= ");
		LString.append(mData);
		LString.append("\n]");
		return LString.toString();
	}
	
	/**
	 * Unlike the constructor, this setter lets the exception reach the caller and keeps the
	 * previous ID.
	 */
	public void setID(String LID)  throws Exception
	{
		if(LID != null && !LID.equalsIgnoreCase(""))
		this.mID = LID;
		else
		throw 
			new Exception("Object ID may not be NULL or EMPTY");
	}
	
	public void setMimeType(String LMimeType)
	{
		this.mMimeType = LMimeType;
	}
	
	public void setEncoding(String LEncoding)
	{
		this.mEncoding = LEncoding;
	}
	
	public void setData(String LData)
	{
		this.mData = LData;
	}
	
	public String getID()
	{
		return this.mID;
	}
	
	public String getMimeType()
	{
		return this.mMimeType;
	}
	
	public String getEncoding()
	{
		return this.mEncoding;
	}
	
	public String getData()
	{
		return this.mData;
	}

}
