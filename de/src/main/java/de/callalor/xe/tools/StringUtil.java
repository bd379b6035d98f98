package de.callalor.xe.tools;

import java.util.StringTokenizer;

/**
 * The goal of this class is to reuse and merge string function to a common set of
 * methods
 * @todo  merge appropriate methods from XSUtils and other classes
 */
public final class StringUtil {
  
  /**
   * This method is used to alter single strings for their beauty parts.
   * it is mainly used to create something like nice names for nodes and so on.
   * The first character is converted to upper case.
   *
   * @param oldString java.lang.String
   * @return the new capitalized string
   */
  public static String capitalizeString(String oldString){
    char[] t = oldString.toCharArray();
    if (t.length > 0) {
      t[0] = java.lang.Character.toUpperCase(t[0]);
    }
    return new String(t);
  }
  
  
  /**
   * Contains behaviour to encode Strings
   * NEVER change this as you won't find your old codes ever anymore...
   * @param str java.lang.String
   * @return java.lang.String
   */
  public static String encodeString(String str) {
    String encoded = "";
    int x;
    if ((null != str) && (str.length() > 1)) {
      for (x = 0; x < (str.length() - 1); x++) {
        encoded += str.charAt(x) ^ str.charAt(x + 1) ^ (x * 2) ^ 83;
      }
      encoded += str.charAt(x) ^ str.charAt(x-1);
      encoded = java.util.Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(encoded.getBytes()).trim();
      //removing eventual line-breaks
      String breaks[] = new String[2];
      breaks[0] = "\r";
      breaks[1] = "\n";
      encoded = replace(encoded, breaks, "");
    }
    return encoded;
  }
  
  /**
   * Returns a sub-string whose characters are those within the specified
   * character range.
   * This is a natural substitute for letter-based substring operations;
   *
   * @param source String
   * @param from char
   * @param to char
   * @return String
   */
  public static String getCharactersInRange(String source, char from, char to){
    StringBuffer s = new StringBuffer();
    for (int i =0; i < source.length(); i++){
      char temp = source.charAt(i);
      if ((temp >= from) && (temp <= to)){
        s.append(temp);
      }
    }
    return s.toString();
  }
  
  /**
   * Counts the occurrence of chars.
   *
   * @param source String
   * @param countOf char
   * @return int the number of occurrences
   */
  public static int getOccurrenceCount(String source, char countOf){
    return getOccurrenceCount(source, new Character(countOf).toString());
  }
  
  
  /**
   * Counts the occurrence of a String.
   *
   * @param source String
   * @param countOf String
   * @return int the number of occurrences
   */
  public static int getOccurrenceCount(String source, String countOf){
    int count = 0;
    int temp = 0;
    String rest = source;
    do {
      temp = rest.indexOf(countOf);
      if (temp != -1){
        count++;
        rest = rest.substring((temp + countOf.length()));
      }
    }
    while (temp != -1);
    return count;
  }
  
  /**
   * Checks wether a String equals (ignoring case) one of the given Strings.
   *
   * @param str String
   * @param compare String[]
   * @return boolean
   */
  public static boolean contains(String str, String compare[]){
    if ((null == compare) || (compare.length == 0)){
      return false;
    }
    else {
      for (int i = 0; i < compare.length; i++){
        if (str.equalsIgnoreCase(compare[i])){
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Find a match within a string (beginning)
   *
   * @param str String
   * @param compare String[]
   * @return String
   */
  private static String getMatch(String str, String compare[]) {
    if ((null == compare) || (compare.length == 0)) {
      return null;
    }
    else {
      for (int i = 0; i < compare.length; i++) {
        if (str.startsWith(compare[i])) {
          return compare[i];
        }
      }
    }
    return null;
  }

  /**
   * Find a match within a string (end)
   *
   * @param str String
   * @param compare String[]
   * @return String
   */
  private static String getTrailingMatch(String str, String compare[]) {
    if ((null == compare) || (compare.length == 0)) {
      return null;
    }
    else {
      for (int i = 0; i < compare.length; i++) {
        if (str.endsWith(compare[i])) {
          return compare[i];
        }
      }
    }
    return null;
  }

  public static String replace(String str, String compare, String replace) {
    return replace(str, new String[]{compare}, replace);
  }
  
  /**
   * replaces all occurrences of a certain String.
   *
   * @param str String
   * @param compare String[]
   * @param replace String
   */
  public static String replace(String str, String compare[], String replace){
    String match = null;
    StringBuffer sb = new StringBuffer();
    int i = 0;
    while (i < str.length()) {
      match = getMatch(str.substring(i), compare);
      if (match != null) {
        sb.append(replace);
        i += match.length();
      }
      else {
        sb.append(str.substring(i, i+1));
        i++;
      }
    }
    return sb.toString();
  }

  public static String replaceTrailing(String str, String compare, String replace) {
    return replaceTrailing(str, new String[]{compare}, replace);
  }
  
  /**
   * replaces the end of a String
   *
   * @param str String
   * @param compare String[]
   * @param replace String
   */
  public static String replaceTrailing(String str, String compare[], String replace){
    String match = null;
    boolean replaced = false;
    do{
      match = getTrailingMatch(str, compare);
      if (match != null && replaced && match.length() <= replace.length()){
        match = null; // the replacement itself would match again
      }
      if (match != null){
        str = str.substring(0, (str.length() - match.length())) + replace;
        replaced = true;
      }
    }
    while (match != null);
    
    return str;
  }
  
  public static String stringArr2String(String[] strArr, String nullRep) {
    return stringArr2String(strArr, nullRep, "");
  }

  public static String stringArr2String(String[] strArr, String nullRep, String delimiter) {
    StringBuffer strBuf = new StringBuffer();
    for (int i=0; i<strArr.length; i++) {
      strBuf.append(delimiter);
      if (null==strArr[i]) {
        strBuf.append(nullRep);
      }
      else {
        strBuf.append(strArr[i]);
      }
      strBuf.append('\n');
    }
    String retVal = strBuf.toString();
    return retVal.substring(0, Math.max(0, strBuf.length()-1)); // drop the trailing line break
  }

  public static String[] string2StringArr(String str) {
    java.util.StringTokenizer strTok = new java.util.StringTokenizer(str, "\n");
    String[] retArr = new String[strTok.countTokens()];
    int i=0;
    while(strTok.hasMoreTokens()) {
      retArr[i] = strTok.nextToken();
      i++;
    }
    return retArr;
  }
  
  /**
   *
   * @param msgStr String
   * @param blocks int
   * @param html    boolean
   * @return String
   */
  public static String formatMessageString(String msgStr, int blocks, boolean html){
    final String lineBrake = "\n";
    final String breakTag = "<br>";
    StringBuffer msgBuf = new StringBuffer();
    if (html){
      msgBuf.append("<html>");
    }
    StringTokenizer tok = new StringTokenizer(msgStr, " ");
    int b = 1;
    while (tok.hasMoreTokens()){
      msgBuf.append(tok.nextToken());
      if (b++ < blocks){
        msgBuf.append(" ");
      }
      else {
        b = 1;
        if (html){
          msgBuf.append(breakTag);
        }
        else {
          msgBuf.append(lineBrake);
        }
      }
    }
    if (html){
      msgBuf.append("</html>");
    }
    return msgBuf.toString();
  }

  public static String reverseString (String source) {
      int i, len = source.length ();
      StringBuffer dest = new StringBuffer (len);

      for (i = (len - 1); i >= 0; i--)
      dest.append (source.charAt (i));
      return dest.toString();
  }
}
