package de.seldadex.common.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Prüft Dateien anhand ihrer Dateiendung
 *
 */
public class GenericFileFilter extends FileFilter implements java.io.FileFilter
{
  /**
   * Implements both the Swing and the java.io FileFilter, so one instance serves a file chooser as
   * well as File.listFiles.
   */
  private GenericFileFilter()
  {
  }

  public GenericFileFilter(String[] extensions)
  {
    // By default both directories and matching files are accepted.
    this(extensions, true, true);
  }
  
  public GenericFileFilter(String[] extensions, boolean bAcceptDirectories)
  {
    this(extensions, bAcceptDirectories, true);
  }

 /**
  * Konstruktor
  * @param extensions Array mit den Extensions der Filetypen die zugelassen werden sollen
  * @param bAcceptDirectories Verzeichnisse honorieren oder nicht
  * @param bAcceptFiles Dateien honorieren oder nicht
  */
 public GenericFileFilter(String[] extensions, boolean bAcceptDirectories, boolean bAcceptFiles)
  {
    this();
    _extensions = extensions;
    _acceptDirectories = bAcceptDirectories;
    _acceptFiles = bAcceptFiles;
  }

  /**
   * Nimmt ein File entgegen und beantwortet, ob er dem Filter entspricht oder
   * nicht.
   * @param aFile File
   * @return boolean
   */
  public boolean accept(File aFile)
  {
    // Directories are decided by the flag alone, before any extension check.
    if(_acceptDirectories && aFile.isDirectory())
    {
      return true;
    } else if (_acceptDirectories == false && aFile.isDirectory())
    {
      // Directories NICHT honorieren
      return false;
    }
    else if(aFile.isFile() == false)
    {
      // Anything that is neither a directory nor a regular file is rejected.
      return false;
    }
    
    // With _acceptFiles false, only directories can pass, and only if they are allowed.
    if(_acceptFiles)
    {
      // Ist eine Datei, gucken, ob Extension passt.
      for(int i = 0; i < _extensions.length; i++)
      {
        // Case-insensitive match of the extension after the dot: "xml" accepts "a.XML", not "bxml".
        if(aFile.getAbsolutePath().toLowerCase().endsWith("." + _extensions[i].toLowerCase()))
          return true;
      }
    }
    
    return false;
  }

  /**
   * Liefert eine aussagekräftige Beschreibung der akzeptierten Dateitypen
   *
   * @return Beschreibung, "Unknown" wenn keine Extensions gesetzt sind
   */
  public String getDescription()
  {
    String ext = "Unknown";
    if(_extensions != null)
    {
      for(int i = 0; i < _extensions.length; i++)
      {
        if(i == 0)
          ext = "";
        // Example: {"xml","txt"} gives "*.xml & *.txt"; an empty array keeps "Unknown".
        ext += "*." + _extensions[i];
        if(i + 1 < _extensions.length)
          ext += " & ";
      }
    }
    else
    {
      return ext;
    }
    return ext;
  }

  private String[] _extensions;
  private boolean _acceptDirectories = false;
  private boolean _acceptFiles  = true;
}
