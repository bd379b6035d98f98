/*
 * Accepts any name ending in ".jar", case-sensitively, whatever the directory.
 */
package de.callalor.xe.tools;

import java.io.File;
import java.io.FilenameFilter;

public class JarFilenameFilter implements FilenameFilter {
  public JarFilenameFilter() {
  }

  public boolean accept(File dir, String file) {
    return file.endsWith(".jar");
  }
}
