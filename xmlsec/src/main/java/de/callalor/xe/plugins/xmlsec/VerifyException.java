package de.callalor.xe.plugins.xmlsec;

/**
 * Signals XMLSignatures verification problems.
 */
public class VerifyException extends Exception {
  /**
   * Constructs an <code>VerifyException</code> with no detail message. A
   * detail message is a String that describes this particular exception.
   */
  public VerifyException() {
    super();
  }

  /**
   * Constructs an <code>VerifyException</code> with the specified detail
   * message. A detail message is a String that describes this particular
   * exception.
   *
   * @param s the String that contains a detailed message
   */
  public VerifyException(String s) {
    super(s);
  }

  /**
   * Constructs an <code>VerifyException</code> with the specified
   * detail message and cause.
   *
   * @param s the String that contains a detailed message
   * @param e nested exception
   */
  public VerifyException(String s, Throwable e) {
    super(s, e);
  }

  /**
   * Constructs an <code>VerifyException</code> with the specified cause
   * and a detail message of <code>(cause==null ? null :
   * cause.toString())</code> (which typically contains the class and detail
   * message of <code>cause</code>).
   *
   * @param t the cause (which is saved for later retrieval by the {@link
   *          #getCause()} method). (A <code>null</code> value is permitted,
   *          and indicates that the cause is nonexistent or unknown.)
   */
  public VerifyException(Throwable t) {
    super(t);
  }
}
