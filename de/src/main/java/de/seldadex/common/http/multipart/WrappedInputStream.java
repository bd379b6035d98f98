package de.seldadex.common.http.multipart;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

/**
 * Adapts a plain InputStream to a ServletInputStream by delegating to it.
 */
public class WrappedInputStream extends ServletInputStream
{
   
   private InputStream _in;
   
   public WrappedInputStream(InputStream in)
   {
    super();
    _in = in;
   }

   /**
    * Reads bytes up to and including the next newline, or until length bytes were read.
    * Returns -1 if nothing could be read.
    */
   public int readLine(byte[] buf, int offset, int length) throws IOException
   {
    // A non-positive length returns 0 without reading anything, which keeps it distinct from -1 at
    // end of stream.
    if (length <= 0)
        { return 0; }
    int count = 0;
    int c;
    // Reads one byte at a time and keeps the newline in buf. The caller must make sure offset +
    // length fits in buf.
    while ((c = read()) != -1)
    {
        buf[offset++] = (byte) c;
        count++;
        if (c == '\n')
            { break; }
        else if (count == length)
            { break; }
    }
    // Returns -1 only when the stream ended before any byte was read. A last line without a
    // newline is returned with its count.
    return (count > 0 ? count : -1);
   }

   public int available() throws IOException
   {
    return _in.available();
   }

   public void close() throws IOException
   {
    _in.close();
   }

   /**
    * Mark and reset only work if the wrapped stream supports them.
    */
   public synchronized void mark(int readlimit)
   {
    _in.mark(readlimit);
   }

   public boolean markSupported()
   {
    return _in.markSupported();
   }

   public int read() throws IOException
   {
    return _in.read();
   }

   public int read(byte[] buf, int offset, int length) throws IOException
   {
    return _in.read(buf, offset, length);
   }

   public int read(byte[] buf) throws IOException
   {
    return _in.read(buf);
   }

   public synchronized void reset() throws IOException
   {
    _in.reset();
   }

   public long skip(long n) throws IOException
   {
    return _in.skip(n);
   }

}
