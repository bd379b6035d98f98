/*
 * Models a schema choice group as a Sequence whose text form joins the member elements with '|'
 * inside parentheses, marking cardinality with a leading '*' or '+' or a trailing '?'.
 */
package de.callalor.xe.schema.tools;

import java.util.Iterator;

/**
 * This element represents the complexType choice.
 */
public class Choice extends Sequence
{
 /**
  * Constructor.
  *
  * @param   parent - Element.
  */
  public Choice(Element parent)
  {
    super(parent);
  }
  
  /**
   * Dump the current object on stdout.
   */
  public void dump()
  {
    System.out.print(toString());
  }

  public String toString()
  {
    String    temp = "";
    // An infinite choice takes a prefix: '*' if also optional, otherwise '+'; for example, an
    // optional infinite choice of a and b yields "*(a|b)".
    if (isInfinite())
    {
      if (isOptional())
        temp += '*';
      else
        temp += '+';
    }
    temp += '(';
    
    Iterator it = getElements();
    Element  current=null;
    while (it.hasNext())
    {
      current = (Element)it.next();
      temp += current.toString();
      if (it.hasNext())
        temp += '|';
    }

    temp += ')';
    // The '?' suffix applies only to finite choices, since '*' already covers optional repetition.
    if (isOptional() && (!isInfinite()))
      temp += '?';

    return temp;
  }
  
    /**
   *
   * See GoF.
   */
  public void accept(ElementVisitor visitor)
  {
    visitor.visitChoice(this);
  }


}
