/*
 * Base for the layouter creators here; gives each subclass the same fixed vendor and major-version
 * strings.
 */
package de.callalor.xe.layout.creator;

public abstract class CallalorStandardLayouterCreator 
	extends AbstractLayouterCreator
{   
	public CallalorStandardLayouterCreator() {
		super();
	}
   
	public String getVendor() {
		return "Callalor Consulting GmbH";
	}
	public String getMajorVersion() {
		return "1.0.4";
}
}
