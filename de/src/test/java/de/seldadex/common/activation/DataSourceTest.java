/*
 * Checks two DataSource implementations: SerializableDataSource must stream back a serialized copy
 * of its object, and SimpleFileDataSource must refuse a file that does not exist.
 */
package de.seldadex.common.activation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class DataSourceTest extends TestCase
{
  public void testSerializableSourceGivesTheObjectBack() throws Exception
  {
    List list = Arrays.asList(new String[] { "a", "b" });
    SerializableDataSource ds = new SerializableDataSource((java.io.Serializable)list, "application/octet-stream");
    // The stream is read with ObjectInputStream, so it must hold the list in standard Java
    // serialization; equals compares the elements.
    assertEquals(list, new ObjectInputStream(ds.getInputStream()).readObject());
  }

  public void testMissingFileIsRefused() throws Exception
  {
    try
    {
      // The relative path resolves against the working directory; the constructor itself must
      // throw FileNotFoundException.
      new SimpleFileDataSource("text/xml", new File("no-such-file.xml"));
      fail();
    }
    catch (FileNotFoundException expected)
    {
    }
  }
}
