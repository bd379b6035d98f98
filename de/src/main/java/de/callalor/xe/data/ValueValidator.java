package de.callalor.xe.data;

/**
 * A ValueValidator validates the content of an Node/Attribute value.
 *
 */
public interface ValueValidator {
    
    /**
     * Returns true if validation succeded, false otherwise
     * 
     * @return boolean
     */
    public boolean isValid();
    
    /**
     * Returns a simple problemdescription of what was wrong with the given String value.
     * 
     * @return
     */
    public String getProblemDescription();
}
