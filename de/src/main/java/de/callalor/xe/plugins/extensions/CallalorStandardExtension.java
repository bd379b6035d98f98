/*
 * Extension base that supplies the vendor and major-version strings shared by its subclasses.
 */
package de.callalor.xe.plugins.extensions;

/**
 * CallalorStandardExtension.java
 *
 */

public abstract class CallalorStandardExtension extends AbstractExtension {

  public CallalorStandardExtension()
  {
  }

  public String getMajorVersion () {
    return "1.0.4";
  }

  public String getVendor () {
    return "Callalor Consulting GmbH";
  }
}
