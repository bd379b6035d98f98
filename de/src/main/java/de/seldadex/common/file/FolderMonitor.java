package de.seldadex.common.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;

/**
 * Ermöglicht das regelmäßige Scannen eines Ordners und der Weiterreichung der gefundenen
 * Dateien an einen IFileProcessor
 *
 */
public class FolderMonitor
{
  private long _scanInterval;
  private java.io.File _folder = null;
  private IFileProcessor _processor = null;
  private FileFilter _filter = null;
  private boolean _doRun = false;
  /**
   * Created once per monitor, and Thread.start can run only once, so a stopped monitor cannot be
   * started again.
   */
  private Thread _scanThread = new Thread(new Runnable()
  {
    public void run()
    {
      // _doRun is checked only between scans, so a scan already running completes first.
      while(_doRun)
      {
        try
        {
          // Sleeps before scanning, so nothing is processed until one interval after start.
          Thread.sleep(_scanInterval);
          // Folder, filter and interval are read from the fields on each pass, so setter changes
          // apply from the next cycle.
          scanFolder();
        }
        catch(InterruptedException ie)
        {
        }
      }
    }
  });

  /**
   * Konstruktor
   * @param folder File
   * @param scanInterval long Interval für das regelmäßige scannen in ms
   * @param processor IFileProcessor
   * @exception FileNotFoundException
   */
  public FolderMonitor(File folder, long scanInterval, IFileProcessor processor) throws FileNotFoundException
  {
    this(folder, scanInterval, processor, null, "");
  }
  
  /**
   * 
   * @param folder File
   * @param scanInterval long
   * @param processor IFileProcessor
   * @param filter FileFilter
   * @exception FileNotFoundException
   */
  public FolderMonitor(File folder, long scanInterval, IFileProcessor processor, FileFilter filter) throws FileNotFoundException
  {
    this(folder, scanInterval, processor, filter, "");
  }
  
  /**
   * Konstruktor
   * @param folder File
   * @param scanInterval long Interval für das regelmäßige scannen in ms
   * @param processor IFileProcessor
   * @param filter FileFilter
   * @param name String
   * @exception FileNotFoundException
   */
  public FolderMonitor(File folder, long scanInterval, IFileProcessor processor, FileFilter filter,
                        String name) throws FileNotFoundException
  {
    _filter = filter;
    _folder = folder;
    _processor = processor;
    _scanInterval = scanInterval;

    // Existence is checked only here, not in setFolder or before each scan.
    if(_folder.exists() == false)
      throw new FileNotFoundException("The folder '"+_folder.getAbsolutePath()+"' does not exists.");

    // Example: name "in" and folder "inbox" give "in:FolderMonitor-ScanThread:inbox".
    _scanThread.setName(name+":FolderMonitor-ScanThread:"+_folder.getName());
  }

  /**
   * Methode, die alle x ms (Scanintervall) den Ordner scant
   */
  private void scanFolder()
  {
    File[] fileList = null;

    // Ist kein Filter definiert, alle Files holen, sonst gefilterte
    if(_filter == null)
    {
      fileList = _folder.listFiles();
    }
    else
    {
      fileList = _folder.listFiles(_filter);
    }

    // Ordner fehlt oder ist nicht lesbar: diesen Durchlauf auslassen
    if(fileList == null)
      return;

    for(int i = 0; i < fileList.length; i++)
    {
      File file = fileList[i];
      // Files the processor is still handling are skipped this round and offered again on a later
      // scan.
      if(_processor.currentlyProcesses(file) == false)
      {
        if(_processor != null)
        {
          _processor.process(file);
        }
      }
    }
  }

  /**
   * ScanThread starten
   *
   */
  public void startScanThread()
  {
    // Set before start so the loop condition already holds when the thread first checks it.
    _doRun = true;
    _scanThread.start();
  }

  /**
   * ScanThread beenden
   */
  public void stopScanThread()
  {
    _doRun = false;
    // The interrupt wakes the thread from its sleep, so it stops without waiting out a full
    // interval.
    _scanThread.interrupt();
  }

  /**
   * Liefert den Filter zurück
   */
  public FileFilter getFilter()
  {
    return _filter;
  }
  
  /**
   * 
   * @return File
   */
  public File getFolder()
  {
    return _folder;
  }
  
  /**
   * 
   * @return long
   */
  public long getScanInterval()
  {
    return _scanInterval;
  }

  /**
   * Setzt den Filter neu
   */
  public void setFilter(FileFilter filter)
  {
    _filter = filter;
  }
  
  /**
   * 
   * @param folder File
   */
  public void setFolder(File folder)
  {
    _folder = folder;
  }
  
  public void setScanInterval(long scanInterval)
  {
    _scanInterval = scanInterval;
  }

}
