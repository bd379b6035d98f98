package de.seldadex.xmlpipe.message;

/**
 * Exception signaling an error while handling a backend message
 *
 */
public class BackEndMessageException extends Exception {
  /**
   * default constructor
   */
  public BackEndMessageException() {
    super("An unspecified BackEndMessageException occurred!");
  }

  /**
   * constructor specifying the message
   *
   * @param message Exception message to show
   */
  public BackEndMessageException(String message) {
    super(message);
  }

  /**
   * Constructor encapsulating another exception
   *
   * @param message additional message
   * @param child encapsulated exception
   */
  public BackEndMessageException(String message, Throwable child) {
    // Only the child's toString text is kept, not the child as cause. A null child throws
    // NullPointerException here.
    super(message + " : " + child.toString());
  }

  /**
   * Constructor encapsulating another exception
   *
   * @param child encapsulated exception
   */
  public BackEndMessageException(Throwable child) {
    super("Encapsulated exception: " + child.toString());
  }
}
