/*
 * Carries a numeric status code and a message looked up by that code's text in one of two resource
 * bundles. A code missing from its bundle, or a string that is not a number, falls back to code
 * 606. The message then becomes the 606 text with the requested code appended. getMessage is
 * overridden, so the message kept in this class is the one callers see.
 */
package de.callalor.es.ocs.server.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Exception to catch for results from client side.
 *
 *
 */

public class ServerConnectorException extends java.lang.Exception{
    private ResourceBundle resourcesErrorNS = ResourceBundle.getBundle("properties.de.callalor.es.ocs.server.NSErrorText");
    private ResourceBundle resourcesErrorEnotary = ResourceBundle.getBundle("properties.de.callalor.es.ocs.server.EnotaryErrorText");
    private String message="";
    private int statusCode=-1;

/**
 * Construct exception with default messages. 
 */    
    public ServerConnectorException(){
        super();
        message="Undefined ServerConnectorException";
        message = resourcesErrorNS.getString("606") + ": " + statusCode;
        statusCode = 606;
    }
    
/**
 * Construct exception with specified value and create the message from properties 
 */    
    public ServerConnectorException(int statusCode){
        super();
        try{
            // For example, new ServerConnectorException(603) looks up key "603". If that key is
            // absent, the message becomes the 606 text plus ": 603" and the code becomes 606.
            message = resourcesErrorNS.getString(""+statusCode );
            this.statusCode = statusCode;
        }catch(MissingResourceException e){
            message = resourcesErrorNS.getString("606") + ": " + statusCode;
            this.statusCode = 606;
        }
    }

/**
 * Construct exception with specified value and create the message from properties 
 */    
    public ServerConnectorException(String statusCode, boolean from_enotary){
        super();
        try{
            if( from_enotary ){
                // The bundle lookup runs before the number is parsed. A key such as "abc" that
                // exists in the bundle still ends in the NumberFormatException branch, which
                // overwrites the message with the fallback.
                message = resourcesErrorEnotary.getString( statusCode );
                this.statusCode = Integer.valueOf( statusCode ).intValue();
            }else{
                message = resourcesErrorNS.getString( statusCode );
                this.statusCode = Integer.valueOf( statusCode ).intValue();
            }
        }catch( NumberFormatException e ){
            // Both fallbacks read the NS bundle even when from_enotary is true.
            message = resourcesErrorNS.getString("606") + ": " + statusCode;
            this.statusCode = 606;
        }catch(MissingResourceException e){
            message = resourcesErrorNS.getString("606") + ": " + statusCode;
            this.statusCode = 606;
        }
    }
    
    public String getMessage(){ return message; }    
    /**
     * Returns 606 whenever a fallback branch was taken.
     */
    public int getStatausCode(){ return statusCode; }    
}
