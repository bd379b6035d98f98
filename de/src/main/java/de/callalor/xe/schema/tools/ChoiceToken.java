package de.callalor.xe.schema.tools;

import java.util.Iterator;
import java.util.Vector;

/**
 * A ChoiceToken holds a Vector of Strings.
 */
public class ChoiceToken
{
  protected Vector elements = new Vector();

 /**
  * Constructor.
  *
  * @param  elements Vector  - of Strings
  */
  public ChoiceToken(Vector elements)
  {
    // The passed Vector replaces the default one. A null argument makes toGreedyString and
    // getElements throw NullPointerException.
    this.elements=elements;
  }

 /**
  * Concatenates all Strings of the elements Vector.
  *
  * @return String.
  */
  public String toGreedyString()
  {
    StringBuffer temp = new StringBuffer();
    Iterator it = elements.iterator();
    while (it.hasNext())
    {
      // Joins with no separator, so ["a","b"] gives "ab". A non-String entry throws
      // ClassCastException.
      temp.append((String)it.next());
    }
    return temp.toString();
  }
  
 /**
  * Return an Iterator over the Strings of the elements Vector. 
  *
  * @return Iterator.
  */
  public Iterator getElements()
  {
    return elements.iterator();
  }
}
