/*
 * Checked exception that keeps an optional nested exception in its own field, not as the standard
 * cause; toString appends that nested exception's text when one is set.
 */
package de.callalor.xe.schema;

public class PolloException extends Exception {

    protected Exception nestedException;

    public PolloException(String message) {
        super(message);
    }

    public PolloException(String message, Exception nestedException) {
        super(message);
        this.nestedException = nestedException;
    }

    /**
     * @return the nested Exception, may be null
     */
    public Exception getNestedException() {
        return nestedException;
    }

    public String toString() {
        String message;
        if (nestedException != null) {
            message = super.toString() + ", nested exception is: " + nestedException;
        }
        else
            message = super.toString();
        return message;
    }

}
