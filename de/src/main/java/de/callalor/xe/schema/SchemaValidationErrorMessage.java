/*
 * Holds one validation error: the SAX Locator giving its position, the message text and an
 * optional nested exception, each readable and replaceable through a getter and setter.
 */
package de.callalor.xe.schema;

import org.xml.sax.Locator;

public class SchemaValidationErrorMessage
{
    protected Locator locator = null;
    protected String errorMessage = null;
    protected Exception nestedException = null;
    
    public SchemaValidationErrorMessage(Locator locator, String errorMessage)
    {
        super();
        setLocator(locator);
        setErrorMessage(errorMessage);
    }
    
    /**
     * Chains to the two-argument constructor so the locator and message are set first; that
     * constructor leaves the nested exception null.
     */
    public SchemaValidationErrorMessage(Locator locator, String errorMessage, Exception nestedException)
    {
        this(locator, errorMessage);
        setNestedException(nestedException);
    }
    
    public String getErrorMessage()
    {
        return errorMessage;
    }
    
    public Locator getLocator()
    {
        return locator;
    }
    
    public Exception getNestedException()
    {
        return nestedException;
    }
    
    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
    
    public void setLocator(Locator locator)
    {
        this.locator = locator;
    }
    
    public void setNestedException(Exception nestedException)
    {
        this.nestedException = nestedException;
    }

}
