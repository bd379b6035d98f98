/*
 * Holds a namespace and local name pair. The constructor turns a null argument into an empty
 * string, but the setters store whatever they are given, including null.
 */
package de.callalor.xe.schema.tools;

public class Identifier
{
	private String namespace;
	private String localname;

	public Identifier(String ns,String localname)
	{
		namespace=null;
		this.localname=null;
		
		this.namespace=ns;
		this.localname=localname;

		if(this.localname==null)
			this.localname="";
			
		if(this.namespace==null)	
			this.namespace="";
	}
	
	public String getLocalname()
	{
		return this.localname;
	}

	public String getNamespace()
	{
		return this.namespace;
	}

	public void setLocalname(String s)
	{
		this.localname=s;
	}

	public void setNamespace(String s)
	{
		this.namespace=s;
	}
}
