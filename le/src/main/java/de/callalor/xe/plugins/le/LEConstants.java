package de.callalor.xe.plugins.le;

/**
 * Constants for the le tool
 *
 */
public class LEConstants
{
  /**
   * Defines a not initialized entry in an UI component (e.g. combo)
   */
  public static final String NOTSET     = "Not set"; //$NON-NLS-1$
}
