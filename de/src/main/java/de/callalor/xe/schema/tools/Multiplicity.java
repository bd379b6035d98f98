/*
 * Extends a namespace and local name pair with a demand, REQUIRED or OPTIONAL, and an
 * unbounded-repetition flag. demand is stored unchecked, so any other value makes both isRequired
 * and isOptional false.
 */
package de.callalor.xe.schema.tools;

public class Multiplicity extends Identifier
{
	public static final int REQUIRED = 1;
	public static final int OPTIONAL = 2;
	
	private boolean infinite=false;
	
	/*
	 * REQUIRED or OPTIONAL
	 */
	private int demand;
	
	public Multiplicity(String ns,String localname,int demand)
	{
		super(ns,localname);
		
		this.demand=demand;
	}
	
	public void setRequired() { this.demand=REQUIRED; }
	public void setOptional() {	this.demand=OPTIONAL; }

	public boolean isRequired() { return this.demand==REQUIRED; }
	public boolean isOptional()	{ return this.demand==OPTIONAL;	}
	
	public void setInfinite(boolean b) { this.infinite=b; }
	public boolean isInfinite() { return this.infinite; }
}
