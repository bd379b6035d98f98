package de.seldadex.common.activation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * An DataSource for sending data from an MimeMessage directly from memory
 *
 * The data stays in the memory. No temporary file is created of the datas <br>
 * <br>
 * The MemoryDataSource imports the data to bytearray and give them to the application
 */
public class MemoryDataSource implements DataSource
{
  /**
   * Every instance reports this same name.
   */
  private static final String MEMORY_SOURCE ="MemorySource";
  private String _contentType;
  private byte[] _data;

  /**
   * Store the information from an InputStream to a data buffer and represent
   * it using the same interface as a DataSource.  Classes which implement this
   * interface provide access to a datas stream.
   *
   * @param  contentType the data type
   * @param  data the data
   */
  public MemoryDataSource(String contentType, byte[] data)
  {
    _contentType = contentType;
    // The array is stored without copying, so changes the caller makes later show up in streams
    // opened afterwards. data must not be null.
    _data = data;
  }

  /**
   * This method will always return an InputStream to a fresh memory block
   * which contains the data provide at creation time.  Multiple calls to this
   * method will create different InputStream objects and you can read these
   * streams in any order you choose.
   *
   * @return an InputStream for the data.
   */
  public InputStream getInputStream() throws IOException
  {
    return new ByteArrayInputStream(_data);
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
   * Return the ContentType of the data in the DataSource
   *
   * @return The ContentType is return as given to the constructor
   */
  public String getContentType()
  {
    return _contentType;
  }

  /**
   * Return the name of the DataSource
   *
   * @return the name "MemorySource"
   */
  public String getName()
  {
    return MEMORY_SOURCE;
  }
}
