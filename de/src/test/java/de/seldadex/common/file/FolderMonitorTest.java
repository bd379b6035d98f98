/*
 * Fills a temporary folder with a directory named sub.xml, a file a.XML and a file without an
 * extension, then runs a FolderMonitor filtered for xml. The processor records each name it gets
 * and moves the file into a second folder, and only a.XML may arrive there with its content
 * intact.
 */
package de.seldadex.common.file;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * The monitor hands the files its filter accepts to a processor, which moves them away.
 */
public class FolderMonitorTest extends TestCase
{
  public void testNewFilesAreProcessed() throws Exception
  {
    File in = Files.createTempDirectory("in").toFile();
    final File done = Files.createTempDirectory("done").toFile();
    // A directory whose name matches the filter must not be handed to the processor.
    new File(in, "sub.xml").mkdir();
    Files.write(new File(in, "a.XML").toPath(), "<a/>".getBytes());
    Files.write(new File(in, "notxml").toPath(), "x".getBytes());
    final Set processed = Collections.synchronizedSet(new HashSet());
    IFileProcessor processor = new IFileProcessor()
    {
      public void process(File file)
      {
        processed.add(file.getName());
        try
        {
          FileUtils.move(file, new File(done, file.getName()));
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }

      public boolean currentlyProcesses(File file)
      {
        return false;
      }
    };
    FolderMonitor monitor = new FolderMonitor(in, 20, processor, new GenericFileFilter(new String[] { "xml" }, false));
    monitor.startScanThread();
    // Polls up to 250 times every 20 ms, about five seconds, until the moved file appears.
    for (int i = 0; i < 250 && !new File(done, "a.XML").exists(); i++)
      Thread.sleep(20);
    // The extra wait gives the monitor a few more scans, so a repeated hand-over would show in the
    // recorded set before the thread stops.
    Thread.sleep(100);
    monitor.stopScanThread();
    // The upper-case extension is accepted although the filter lists "xml", so the match here
    // ignores case.
    assertEquals(Collections.singleton("a.XML"), processed);
    assertEquals("<a/>", new String(Files.readAllBytes(new File(done, "a.XML").toPath())));
  }
}
