package de.callalor.xe.schema.tools;

/**
 * This class represents regular attributes.
 */
public class Attribute extends Element
{
  /**
   * Constructor.
   *
   * @param  parent Element.
   * @param  namespace String
   * @param  localname String
   */
  public Attribute(Element parent, String namespace, String localname)
  {
    super(parent,namespace,localname,REQUIRED);
 }

  /**
   * Constructor.
   *
   * @param  parent Element.
   * @param  namespace String
   * @param  localname String
   * @param  demand. int. See Element class.
   */
  public Attribute(Element parent, String namespace, String localname, int demand)
  {
    super(parent,namespace,localname,demand);
  }

  /**
   * Prints without a trailing newline.
   */
  public void dump()
  {
    System.out.print(toString());
  }

  public String toString()
  {
    // For an optional attribute "id" this gives "@id?". A required one has no trailing marker.
    return '@' + getLocalname() + (isOptional() ? "?" : "");
  }

  public void accept(ElementVisitor visitor)
  {
    visitor.visitAttribute(this);
  }
}
