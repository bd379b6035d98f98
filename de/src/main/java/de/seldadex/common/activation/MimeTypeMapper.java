package de.seldadex.common.activation;

import java.net.URLConnection;

/**
 * Maps a file name onto the MIME type of its extension.
 */
public class MimeTypeMapper
{
  /**
   * @param fileName name of the file, e.g. "xp_backendmessage.xml"
   * @return the MIME type, "text/xml" for .xml, "application/octet-stream" if unknown
   */
  public static String getMimeType(String fileName)
  {
    if (fileName.toLowerCase().endsWith(".xml"))
    {
      return "text/xml";
    }
    String type = URLConnection.guessContentTypeFromName(fileName);
    return (type == null) ? "application/octet-stream" : type;
  }
}
