package de.callalor.xe;

/**
 * Just a little custom <code>RuntimeException</code> which indicates that some feature or code is
 * not yet implemented in eXtensible XML Editor.
 */
public class NotYetImplementedException extends RuntimeException {
  
  public NotYetImplementedException() {
  }

  /**
   * The message text is handed to RuntimeException unchanged.
   */
  public NotYetImplementedException(String string) {
    super(string);
  }
  
}
