package de.seldadex.common.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileUtils
 */
public abstract class FileUtils
{
    /**
     * Copy a File
     * Uses a BufferedInputStream and a BufferedOutputStream.
     *
     * @param src Name of the source file
     * @param dst Name of the destination file
     * @return boolean
     * @exception IOException Error while processing the files
     * @see BufferedInputStream
     * @see BufferedOutputStream
     */
    public static boolean copy(String src, String dst) throws IOException
    {
        return copy(new File(src),
                            new File(dst));
    }
    
    /**
     * Copy a file
     * @param src
     * @param dst
     * @return boolean
     * @exception IOException Error while processing the files
     */
    public static boolean copy(File src, File dst) throws IOException
    {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(src));
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dst));

      // The buffer is sized from available(), so the whole copy is one read and one write held
      // fully in memory.
      int available = in.available();
      byte[] buffer = new byte[available];
      in.read(buffer, 0, available);
      out.write(buffer); // buffered write
      in.close();
      out.close();
      // Always true when no exception is thrown; failures show up only as IOException.
      return true;
    }
    
    /**
     * Move a file; falls back to copy and delete if renaming fails.
     */
    public static boolean move(File src, File dst) throws IOException
    {
      // renameTo can fail, for example across file systems, and then the content is copied and the
      // source deleted.
      boolean move = src.renameTo(dst);

      if(!move)
      {
        boolean copy = copy(src, dst);
        boolean delete = src.delete();
        // True only if both copy and delete succeeded; dst may already hold the copy when false is
        // returned.
        move = copy && delete;
      }

      return move;
    }
    
    public static boolean move(String src, String dst) throws IOException
    {
      return move(new File(src),
                            new File(dst));
    }
    
}
