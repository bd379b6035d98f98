package de.seldadex.common;

import java.util.Comparator;

/**
 * Comperator String
 */
public class StringComperator implements Comparator
{
  private boolean _ignoreCase;

  /**
   * Constructor
   */
  public StringComperator()
  {
    this(false);
  }

  /**
   * Constructor
   */
  public StringComperator(boolean ignoreCase)
  {
    _ignoreCase = ignoreCase;
  }

  /**
   * Compairs two strings
   *
   * @param o1 object one to comperate
   * @param o2 object two to comperate
   * @return -1 if String s1 is before s2, 0 if the two strings are equal, 1 if s1 is after s2
   */
  public int compare(Object o1, Object o2)
  {
    String s1 = (String) o1;
    String s2 = (String) o2;
    int res;

    if (_ignoreCase)
    {
      // With ignoreCase, "ABC" and "abc" compare as equal.
      res = s1.compareToIgnoreCase(s2); 
    }
    else
    {
      res = s1.compareTo(s2); 
    }
    if (res > 0) return 1;
    if (res < 0) return -1;
    return 0;
  }
}
