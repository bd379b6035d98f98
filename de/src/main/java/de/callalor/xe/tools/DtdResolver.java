package de.callalor.xe.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves external entities from a local folder, or to empty content when DTDs are ignored.
 */
public class DtdResolver implements EntityResolver
{
  /** The RCS revision id */
  public static final String RCS_ID =
    "$Id: DtdResolver.java,v 1.1 2003/02/25 12:25:09 jdoe Exp $";

  private String _dtdLocation = null;
  private boolean _ignoreDtd = false;

  public DtdResolver()
  {
    super();
  }

  public DtdResolver(File dtdLocation)
  {
    if (dtdLocation != null)
      _dtdLocation = dtdLocation.getAbsolutePath();
    else
      _dtdLocation = null;
  }

  /**
   * Constructs a file resolver using the passed in location
   * @param dtdLocation      the folder holding the DTD files
   */
  public DtdResolver(String dtdLocation)
  {
    _dtdLocation = dtdLocation;
  }

  /**
   * Constructor for setting the _ignoreDtd
   *
   * @param ignoreDtd The _ignoreDtd to set
   */
  public DtdResolver(boolean ignoreDtd)
  {
    setIgnoreDtd(ignoreDtd);
  }

  /**
   * @see org.xml.sax.EntityResolver
   */
  public InputSource resolveEntity(String publicId, String systemId)
  {
    InputSource result = null;

    if (_ignoreDtd)
    {
      // An empty source makes the parser skip the DTD rather than fetch it.
      result = new InputSource(new StringReader(""));
    }

    else if (_dtdLocation != null)
    {
      // Keeps only the last path segment, e.g. "dtd/a.dtd" gives "a.dtd"; without a '/', the whole
      // systemId is used.
      String filename =
        systemId.substring(systemId.lastIndexOf("/") + 1, systemId.length());

      try
      {
        FileInputStream stream =
          new FileInputStream(_dtdLocation + File.separator + filename);

        result = new InputSource(stream);
      }
      catch (IOException ioe)
      {
        // On failure the trace is printed and null returned, leaving resolution to the parser.
        ioe.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Sets the _ignoreDtd
   *
   * @param ignoreDtd The _ignoreDtd to set
   */
  public void setIgnoreDtd(boolean ignoreDtd)
  {
    this._ignoreDtd = ignoreDtd;
  }

}
