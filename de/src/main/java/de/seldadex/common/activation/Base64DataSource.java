package de.seldadex.common.activation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

/**
 *
 * An DataSource for attachments derived from javax.activation.DataSource<br>
 * <br>
 * This class makes it possible to send zip or gzip encoded data or files via an email<br>
 * With other mailclients you can than unzip or gunzip the attachement.<br>
 * <br>
 * If you want to zip it you can use gziped output streams like:<br>
 * <ul>
 *  <li>java.util.zip.ZipOutputStream</li>
 *  <li>java.util.zip.GZIPOutputStream</li>
 *  <li>com.ice.tar.TarOutputStream</li>
 * </ul>
 *
 * The data is stored in read-only manner<br>
 * If you want to write data to a DataSource take a look at the MimeBodyPart class.
 */
public class Base64DataSource implements DataSource
{
  /**
   * getInputStream serves the raw bytes held in _content. _file is set only by the filename
   * constructor.
   */
  private String _contentType, _name;
  private File _file;
  private byte[] _content;

  /**
   * Creates the Base64DataSource with the datas given as byte array
   *
   * @param contentType only a correct MimeType is accepted here!
   * @param name name of the DataSource
   * @param data data to to set as byte array
   */
  public Base64DataSource(String contentType, String name, byte[] data) throws MessagingException
  {
    // Store
    _contentType = contentType;
    _name = name;

    try
    {
      // Create Streams
      ByteArrayInputStream in = new ByteArrayInputStream(data);
      OutputStream out= MimeUtility.encode(new ByteArrayOutputStream(), "base64");

      // Read
      int len = in.available();
      _content = new byte[len];
      in.read(_content,0,len);

      // Write encoded
      out.write(_content);
      out.flush();
      out.close();
    }
    catch (IOException iox)
    {
      // I/O failures surface as MessagingException carrying only the text of the original
      // exception.
      throw new MessagingException(iox.toString());
    }
  }

  /**
   * Creates a b64DataSource with a file
   *
   * @param contentType only a correct MimeType is accepted here
   * @param filename name of the file to take as DataSource
   */
  public Base64DataSource(String contentType, String filename) throws MessagingException
  {
    // Store
    _contentType = contentType;
    // Relative names resolve against the working directory.
    _file = new File(filename);
    // Only the last path element is kept, e.g. "dir/a.zip" gives "a.zip".
    _name = _file.getName();

    InputStream in = null;
    try
    {
      // Create Streams
      in = new FileInputStream(_file);
      OutputStream out= MimeUtility.encode(new ByteArrayOutputStream(), "base64");

      // Read
      int len = in.available();
      _content = new byte[len];
      in.read(_content,0,len);

      // Write encoded
      out.write(_content);
      out.flush();
      out.close();
    }
    catch (FileNotFoundException fnfx)
    {
      throw new MessagingException(fnfx.toString());
    }
    catch (IOException iox)
    {
      throw new MessagingException(iox.toString());
    }
    finally
    {
      if (in != null)
      {
        try { in.close(); } catch (IOException ignore) { }
      }
    }
  }

  /**
   * Return an InputStream<br>
   * @return a InputStream to read from
   */
  public InputStream getInputStream() throws IOException
  {
    // Each call returns a new stream over the same bytes, so the content can be read any number of
    // times.
    return new ByteArrayInputStream(_content);
  }

  /**
   * We are read-only
   *
   * @return null
   */
  public OutputStream getOutputStream() throws IOException
  {
    // Writing is not supported, and callers receive null.
    return null;
  }

  /**
   * Return the ContentType
   *
   * @return the ContentType of the data to encode
   */
  public String getContentType()
  {
    return _contentType;
  }

  /**
   * Return the name of components
   * (eg. filename not complete path)
   */
  public String getName()
  {
    return _name;
  }

}
