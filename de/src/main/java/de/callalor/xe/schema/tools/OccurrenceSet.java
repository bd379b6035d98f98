/*
 * Pairs an identifier string with an occurrence count; both can be changed later, and toString
 * renders them as identifier=count, for example "title=2".
 */
package de.callalor.xe.schema.tools;

public class OccurrenceSet
{
	protected String identifier;
	protected int occurrence;

	public OccurrenceSet(String identifier,int occurrence)
	{
		this.identifier=null;
		this.occurrence=0;

		setIdentifier(identifier);
		setOccurrence(occurrence);
	}

	public String getIdentifier() { return identifier; }
	public int getOccurrence() { return occurrence; } 

	public void setIdentifier(String identifier) { this.identifier=identifier; }
	public void setOccurrence(int n) { this.occurrence=n; }

	public String toString()
	{
		return getIdentifier()+"="+getOccurrence();
	}
}
