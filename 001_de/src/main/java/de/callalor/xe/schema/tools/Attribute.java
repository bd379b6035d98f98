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
    // Without an explicit cardinality, the attribute is created with cardinality 1.
    super(parent,namespace,localname,1);
 }

  /**
   * Constructor.
   *
   * @param  parent Element.
   * @param  namespace String
   * @param  localname String
   * @param  cardinality. int. See Element class.
   */
  public Attribute(Element parent, String namespace, String localname, int cardinality)
  {
    super(parent,namespace,localname,cardinality);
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
