/*
 * Checks JavaVersion against the running JVM and the two sort orders of StringComperator.
 */
package de.seldadex.common;

import java.util.Arrays;

import junit.framework.TestCase;

public class JavaVersionTest extends TestCase
{
  public void testMajorVersionOfThisRuntime()
  {
    // feature() is the major release number, for example 17, compared as a float with no
    // tolerance.
    assertEquals((float)Runtime.version().feature(), JavaVersion.getMajorVersion(), 0f);
  }

  public void testStringComperatorSorts()
  {
    String[] s = { "b", "B", "a" };
    // The default order puts capitals first, so B sorts before a.
    Arrays.sort(s, new StringComperator());
    assertEquals("[B, a, b]", Arrays.asList(s).toString());
    // With true case is ignored; B and b then compare equal, and because Arrays.sort on objects is
    // stable they keep the order of the first sort.
    Arrays.sort(s, new StringComperator(true));
    assertEquals("[a, B, b]", Arrays.asList(s).toString());
  }
}
