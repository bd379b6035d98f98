package com.calvalia.library.security;

/**
 * The Class CryptoException.
 */
public class CryptoException extends Exception {

    /**
     * Instantiates a new crypto exception.
     */
    public CryptoException() {
        super();

    }

    /**
     * Instantiates a new crypto exception.
     *
     * @param aMessage
     *            the a message
     */
    public CryptoException(String aMessage) {
        super(aMessage);

    }
}
