/*
 * Records a local name with the child index where it could be inserted. A null name becomes empty,
 * and toString renders, for example, "item [2]".
 */
package de.callalor.xe.schema.tools;

public class InsertEntry
{
	private int index;
	private String localname;

	public InsertEntry(String localname,int i)
	{
		index=0;
		this.localname=null;
		
		this.localname=localname;
		index=i;

		if(localname==null)
			this.localname="";
	}

	public String toString()
	{
		return localname+" ["+index+"]";
	}

	public int getIndex()
	{
		return index;
	}

	public String getLocalname()
	{
		return localname;
	}

}
