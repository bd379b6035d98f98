package de.callalor.xe.layout;

/**
 * Implemented by elements and decoration of the layout model
 */
public interface LayoutElement extends Attributable, LayoutElementNode {
  public LayoutElement getParent();

  public void setParent(LayoutElement newParent);

  public String getLayouterType();

  public String getDataSourceType();

  public void setDataSourceType(String s);

  public void setLayouterType(String s);

  /**
   * True for LayoutElementDecoration, which marks the top of a layout element tree.
   */
  public boolean isRootLayoutElement();

}
