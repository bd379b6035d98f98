package de.callalor.xe.plugins.xmlsec;

/**
 * exception to reflect an exception occurred in the signing process
 * 
 */
public class SigningException extends Exception {

	
    /**
     * Constructor
     */
    public SigningException() {
        super();
    }

    /**
     * Constructor
     * @param message the exceptionmesssage
     */
    public SigningException(String message) {
        super(message);
    }

    /**
     * Constructor
     * @param message the exceptionmesssage
     * @param cause the throwable causes the exception
     */
    public SigningException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor
     * @param cause th throwable causes the exception
     */
    public SigningException(Throwable cause) {
        super(cause);
    }

}
