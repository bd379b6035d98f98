package de.seldadex.common.activation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.activation.DataSource;

/**
 * A DataSource from a Serializable Object<br>
 * <br>
 * Prevents from using temporary files
 *
 */
public class SerializableDataSource implements DataSource
{
  /**
   * _name is the object's class name, e.g. "java.lang.String".
   */
  private String _name, _contentType;
  private ByteArrayOutputStream _out;

  /**
   * Create the DataSource from the given Serializable Object<br>
   *
   * @param serilizable the serializable object to read
   * @param contentType the ContentType to use
   * @exception IOException on I/O fails
   */
  public SerializableDataSource(Serializable serilizable, String contentType) throws IOException
  {
    // Store
    _contentType = contentType;
    // serilizable must not be null.
    _name = serilizable.getClass().getName();
    _out = new ByteArrayOutputStream();

    // Serialize
    new ObjectOutputStream(_out).writeObject(serilizable);
  }

  /**
   * Return an InputStream<br>
   * @return a InputStream to read from
   */
  public InputStream getInputStream() throws IOException
  {
    if (_out != null) return new ByteArrayInputStream(_out.toByteArray());
    throw new IOException("Empty ByteArray");
  }

  /**
   * Return an Outputstream<br>
   *
   * @return a OutputStream to write to
   */
  public OutputStream getOutputStream() throws IOException
  {
    // Each call replaces the buffer, dropping the serialized object. getInputStream then returns
    // only what was written to the new stream.
    _out = new ByteArrayOutputStream();
    if (_out != null) return _out;
    throw new IOException("Couldn't create ByteArray");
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
