/*
 * Checked exception for the xmlpipe package, with constructors for a default text, a message, or a
 * cause's message.
 */
package de.callalor.xmlpipe;

public class XMLPipeException extends Exception
{
  /**
   * Construcor w/o a message
   */
  public XMLPipeException()
  {
    super("An unspecified XMLPipeException occurred!"); 
  }

  /**
   * Construcor
   */
  public XMLPipeException(String msg)
  {
    super(msg); 
  }

  /**
   * Construcor
   */
  public XMLPipeException(String msg, Throwable t)
  {
    // The cause's message is appended with no separator.
    super(msg+ t.getMessage()); 
  }

  /**
   * Construcor
   */
  public XMLPipeException(Throwable t)
  {
    super(t.getMessage()); 
  }

}
