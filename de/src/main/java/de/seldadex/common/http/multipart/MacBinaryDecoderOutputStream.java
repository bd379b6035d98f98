package de.seldadex.common.http.multipart;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * MacBinary-Decodierung für Dateien. Outputstream, der nur die
 * Datenfork an den darunterliegenden Stream weiterreicht.
 *
 */
public class MacBinaryDecoderOutputStream extends FilterOutputStream
{
  private int bytesFiltered = 0;
  /**
   * Stays 0 until header byte 86 has been seen, so data fork bounds are valid only after the first
   * 87 bytes.
   */
  private int dataForkLength = 0;

  /**
   * Konstruktor
   * @param out OutputStream
   */
  public MacBinaryDecoderOutputStream(OutputStream out)
  {
    super(out);
  }

  /**
   *
   * @param b int
   * @throws IOException
   */
  public void write(int b) throws IOException
  {
    // Header bytes 83..86 use shifts 24, 16, 8 and 0; bytes 00 00 01 00 give a length of 256.
    if(bytesFiltered <= 86 && bytesFiltered >= 83)
    {
      int shift = 86 - bytesFiltered;

      // Länge der Datenfork big-endian aus den Header-Bytes 83-86 zusammensetzen
      shift *= 8;
      dataForkLength |= ( b & 0xFF ) << shift;
    }
    else if(bytesFiltered < (128 + dataForkLength) && bytesFiltered >= 128)
    {
      out.write(b);
    }

    bytesFiltered++;
  }

  /**
   *
   * @param buf byte[]
   * @throws IOException
   */
  public void write(byte[] buf) throws IOException
  {
    write(buf, 0, buf.length);
  }

  /**
   *
   * @param buf byte[]
   * @param off int
   * @param len int
   * @throws IOException
   */
  public void write(byte[] buf, int off, int len) throws IOException
  {
    // Bulk paths apply only when the whole chunk lies past the data fork or entirely inside it;
    // chunks touching the header or a boundary go byte by byte.
    if(bytesFiltered >= 128 + dataForkLength)
    {
      // Junk gefiltert
      bytesFiltered += len;
    }
    else if(bytesFiltered >= 128 && (bytesFiltered+len) <= 128 + dataForkLength)
    {
      // Komplett in Output schreiben
      out.write(buf, off, len);
      bytesFiltered += len;
    }
    else
    {
      // Byteweises Schreiben, wegen dynamischer MacBinary Header
      for(int i=0; i < len; i++)
        write(buf[off + i]);
    }
  }
}
