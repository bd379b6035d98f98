/*
 * Transformer base that supplies the vendor and major-version strings shared by its subclasses.
 */
package de.callalor.xe.plugins.transformers;

/**
 * CallalorStandardTransformer.java
 *
 */

public abstract class CallalorStandardTransformer extends AbstractTransformer{

  public String getMajorVersion () {
    return "1.0.4";
  }

  public String getVendor () {
    return "Callalor Consulting GmbH";
  }
}
