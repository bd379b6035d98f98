/*
 * Declares one factory method that yields a LayoutBundle.
 */
package de.callalor.xe.layout;

public interface LayoutBundleBuilder {
  public LayoutBundle build();
}
