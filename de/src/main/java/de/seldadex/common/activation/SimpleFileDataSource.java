package de.seldadex.common.activation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 *
 *      Use the SimpleFileDataSource if you only need a very simple DataSource
 * that does not deal with filenames too seriously
 *      The origin name of the file is preserved in an primitive way, but is
 * never accessed via Streams but via a Java File object if needed<br>
 *
 */
public class SimpleFileDataSource implements DataSource
{
  /**
   * The file is read through a new stream on each call, and nothing is cached in memory.
   */
  private String _contentType, _name;
  private File _file;

  /**
   * Creates a Datasource from a given String that contain the filename
   *
   * @param  contentType the type of content this DataSource name is
   * @param  filename filename of this DataSource
   */
  public SimpleFileDataSource(String contentType, String filename) throws FileNotFoundException
  {
    // Relative names resolve against the working directory.
    this(contentType, new File(filename));
  }

  /**
   * Creates a Datasource
   *
   * @param  contentType the type of content this DataSource name is
   * @param file the file to create the content from
   */
  public SimpleFileDataSource(String contentType, File file) throws FileNotFoundException
  {
    // Store
    _contentType = contentType;
    _file = file;
    // Only the last path element is kept, e.g. "dir/a.xml" gives "a.xml".
    _name = _file.getName();
    // Existence is checked only here. A file removed later makes getInputStream throw
    // FileNotFoundException.
    if (!_file.exists()) throw new FileNotFoundException("File not found: " + _file.getAbsolutePath());
  }

  /**
   * Return an InputStream to be validated
   *
   * @return InputStream to retrieve data from file
   */
  public InputStream getInputStream() throws IOException
  {
    // Each call opens a new stream, which the caller has to close.
    return new FileInputStream(_file);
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
   * Return the ContentType of content in this filename
   *
   * @return The ContentType is return as given to the constructor
   */
  public String getContentType()
  {
    return _contentType;
  }

  /**
   * Return the name of the filename
   *
   * @return the name of the filename as given to the SimpleFileDataSource
   */
  public String getName()
  {
    return _name;
  }

}
