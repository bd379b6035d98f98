package de.seldadex.common.file;

import java.io.File;

public interface IFileProcessor
{
  /**
   * Called from the monitor's scan thread for each listed file not currently being processed.
   */
  void process(java.io.File file);

  /**
   * Liefert zurück, ob das File aktuell verarbeitet wird oder nicht
   * @param file File
   * @return boolean
   */
  boolean currentlyProcesses(java.io.File file);
}
