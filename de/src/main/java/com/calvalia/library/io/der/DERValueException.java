package com.calvalia.library.io.der;

/**
 * Thrown for invalid class, tag or format values. The DERTag methods catch it themselves.
 */
public class DERValueException extends Exception {
	public DERValueException() {
	}
	/**
	 * Constructs an exception object with a detailed message. The message can be
	 * retrieved later by the Throwable.getMessage() method.
	 * 
	 * @param message
	 *          the detailed message
	 */
	public DERValueException(String message) {
		super(message);
	}
}
