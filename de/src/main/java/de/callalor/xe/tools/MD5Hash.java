package de.callalor.xe.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

public class MD5Hash {

  /**
   * We need this method to display the hash as a String
   */
  private static String asHex(byte hash[]) {
    StringBuffer buf = new StringBuffer( hash.length * 2 );
    int i;

    for( i = 0; i < hash.length; i++ ) {
      // Bytes below 0x10 get a leading zero so each byte takes two digits, e.g. 0x0a gives "0a",
      // then "0A" after uppercasing.
      if( ( hash[i] & 0xff ) < 0x10 ) {
        buf.append( "0" );
      }
      buf.append( Long.toString( hash[i] & 0xff, 16 ) );
    }

    return buf.toString().toUpperCase();
  }

  /**
   * Convert a String to an MD5 Hash
   */
  public static String hash(String inString) {
    return hash(inString.getBytes());
  }

  public String doHash(String inString) {
    return hash(inString.getBytes());
  }



  /**
   * Convert a byte[] to an MD5 Hash
   */
  public static String hash(byte[] inData) {
    String result = "";
    try {
      MessageDigest md = MessageDigest.getInstance( "MD5" );



      md.update( inData );

      byte[] hash = md.digest();

      result = ( asHex( hash ) );
    }
    catch (NoSuchAlgorithmException nsae) {
    }
    return result;
  }

  public static String createMailHash(String mail) {
    String result = "";
    // The test only needs some '@' and some '.' anywhere, so "a.b@c" passes, leaves "c" as the
    // only domain label, and the second nextToken throws NoSuchElementException.
    if (mail.indexOf("@") != -1 && mail.indexOf(".") != -1) {
      StringTokenizer atTokenizer = new StringTokenizer(mail, "@");
      String user = atTokenizer.nextToken();
      StringTokenizer dotTokenizer = new StringTokenizer( atTokenizer.nextToken(), ".");
      String domain = dotTokenizer.nextToken();
      String tld = dotTokenizer.nextToken();

      result = StringUtil.reverseString( user ) + "@" + StringUtil.reverseString( domain ) + "." + tld;

    }
    else
      result = mail;

    return hash(result);
  }
}
