package de.seldadex.common.http.multipart;

import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * Gepufferter ServletInputStream für das Einlesen von Daten
 * vom Client
 *
 */
public class BufferedServletInputStream extends ServletInputStream
{
  private ServletInputStream in;
  private byte[] buf;
  private int count = 0, pos = 0;

  public BufferedServletInputStream(ServletInputStream in)
  {
    // 64 KiB internal buffer; each fill reads at most this much from the wrapped stream.
    buf = new byte[64 * 1024];
    this.in = in;
  }

  /**
   * private Methode, die von internen Methoden aufgerufen wird
   * Packt das nächste Stück Inhalt vom Client in den angegebenen
   * Puffer
   *
   * @throws java.io.IOException
   */
  private void fill() throws IOException
  {
    // At end of stream or on a zero-byte read, pos and count stay unchanged, so callers detect
    // exhaustion by count - pos still being <= 0.
    int read = in.read(buf, 0, buf.length);
    if(read > 0)
    {
      pos = 0;
      count = read;
    }
  }

  /**
   * Liest eine Zeile, höchstens len Bytes
   * (from the HttpServletInputStream class Interface)
   *
   * @return Number of bytes read from the input stream
   *         or -1 if there is no more data because the end of the stream has been reached
   */
  public int readLine(byte[] b,  // destination byte array where the data will be placed
                   int off,   // start offset where the data read will be placed into the array
                   int len)   // maximum number of bytes to be read
                              throws IOException
  {
    // Wieviele Bytes, insgesamt
    int total = 0;

    // len 0 returns 0 without touching the stream, unlike the -1 returned at end of stream.
    if(len == 0)
    {
      return total;
    }

    int avail = count - pos;
    if(avail <= 0)
    {
      //Read new buffer
      fill();

      avail = count - pos;
      if(avail <= 0) //Read returned -1 (end of stream) immediately, inform the user
      {
        return -1;
      }
    }

    // Calculate the number of bytes to be read
    int bytes = Math.min(len, avail);

    // Wenn Zeile hier schon fertig: umgehe die andere Schleife
    int eol = findeol(buf, pos, bytes);
    // Example: with buffer "ab\ncd" and len 10, findeol gives 3, "ab\n" is copied and pos moves
    // past the '\n'. A line longer than len is split across calls.
    if(eol != -1)
    {
      bytes = eol;
    }

    // Kopiere Bytes in den destination-Buffer
    System.arraycopy(buf, pos, b, off, bytes);
    pos += bytes;
    total += bytes;

    // Liegt das End of line hier schon drin ? Wenn nicht weiterlesen...
    while(total < len &&
          eol == -1)
    {
      //Read new buffer
      fill();

      avail = count - pos;
      if(avail <= 0) //End of stream, return what has been read so far
      {
        return total;
      }

      // Only the space left in b counts here.
      bytes = Math.min(len - total, avail);

      //Look for '\n' (end of line)
      eol = findeol(buf, pos, bytes);
      if(eol != -1)
      {
        // Ab hier nicht mehr überprüfen
        bytes = eol;
      }

      //Copy data from the internal buffer to the destination buffer
      System.arraycopy(buf, pos, b, off + total, bytes);
      pos += bytes;
      total += bytes;
    }

    return total;
  }

  /**
   * Liefert die Anzahl Bytes bis einschließlich des ersten '\n' (end of line)
   * ab off, oder -1, wenn keines vorhanden ist.
   *
   * @param b   byte[]
   * @param off int
   * @param len int
   * @return int
   */
  private static int findeol(byte[] b, int off, int len)
  {
    len += off;
    for(int i = off; i < len; i++)
    {
      if(b[i] == '\n')
      {
        // The count includes the newline: a '\n' at off+2 returns 3.
        return i - off + 1;
      }
    }
    return -1;
  }

  /**
   *
   * @return int Read Byte
   * @throws IOException
   */
  public int read() throws IOException
  {
    // Refill only when the buffer is exhausted.
    if(count <= pos)
    {
      fill();
      if(count <= pos)
      {
        return -1;
      }

    }
    return buf[pos++] & 0xff; // als vorzeichenloser Wert 0..255
  }

  /**
   * @param b
   * @param off int Startoffset wird in Array gelegt
   * @param len int Maximale Stellenzahl (Länge des Arrays)
   * @return int Anzahl eingelesener Bytes
   * @throws IOException
   */
  public int read(byte[] b, int off, int len) throws IOException
  {
    int i;
    // Keeps filling until len bytes are copied, so one call can span several underlying reads; it
    // returns short only at end of stream.
    for(i = 0; i < len; )
    {
      int avail = count - pos;
      if(avail <= 0)
      {
        fill();
        avail = count - pos;
        if(avail <= 0)
        {
          // Bytes already copied are returned first, and -1 comes on the next call.
          if(i > 0)
          {
            return i;
          }
          else
          {
            return -1;
          }
        }
      }
      int bytes = Math.min(len - i, avail);
      System.arraycopy(buf, pos, b, off + i, bytes);
      pos += bytes;
      i += bytes;
    }
    return i;
  }
}
