package de.seldadex.common;

/**
 *
 * Returns the current major version of the Java Runtime,
 * i.e. the "java.version" property up to its second dot: 1.2 ,1.3 ,1.4 ,...
 * Falls back to 1.2 if the version can't be parsed.
 *
 * That the float value 1.4 gets 1.399999976158142 has no influence here
 * and is an known Java specialty
 */
public class JavaVersion
{
  private static final String DOT = ".";
  public static float _cache = -1;

  public static float getMajorVersion()
  {
    // -1 marks "not computed yet". The first call parses the property and stores the result for
    // later calls.
    if (_cache==-1)
    {
      String version = System.getProperty("java.version");

      int pos = version.indexOf(DOT);

      if (pos != -1)
      {
        int pos2 = version.indexOf(DOT,pos+1);

        // Cuts at the second dot, e.g. "1.4.2_05" becomes "1.4". A string with one dot or none is
        // parsed whole.
        if (pos2 != -1) version = version.substring(0,pos2);
      }

      // Kept when parsing fails, e.g. for "1.4-beta", which has no second dot and is not a number.
      _cache = 1.2f;

      try
      {
        _cache = Float.parseFloat(version);
      }
      catch (NumberFormatException ignore)
      {
      }
    }
    return _cache;
  }
}
