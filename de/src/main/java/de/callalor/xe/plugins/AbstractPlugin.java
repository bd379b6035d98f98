/*
 * Gives plugins neutral defaults for every Plugin member except accept, so subclasses override
 * only what they need. getVersion combines getMajorVersion with the token PluginUtility extracts
 * from getCvsRevision.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.setup.Configurator;

import javax.swing.JFrame;

public abstract class AbstractPlugin implements Plugin{
    public AbstractPlugin() {
    }

    public String getVendor(){
	return "- ? -";
    }
    
    /*
     subclasses override this to supply their CVS revision string
*/
    protected String getCvsRevision() {
	return "nix";
    }
	  
    public String getVersion() {
		String revision = getCvsRevision();
		// With the defaults "-" and "nix", the single token comes back whole and the result is
		// "-.nix". A null revision drops the suffix, leaving only the major version.
		String revisionSuffix = revision == null ? "" : "." + PluginUtility.stripRevision(revision);
		return getMajorVersion() + revisionSuffix;
    }
  
    public String getMajorVersion(){
	    return "-";
    }

    public String getName(){
	    return getClass().getName();
    }
	
    public String getCategory(){
	    return null;
    }
	
    public void initialize(JFrame app){
    }
	
    public Configurator getConfigurator(){
	    return null;
    }
  
    public boolean isDisabled(){
	return false;
    }
}
