package de.seldadex.common.http.multipart;

import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * ServletInputStream über einem beschränkten Inputstream;
 * das Lesen der Daten wird abgebrochen, sobald die Gesamtgröße erreicht wird.
 *
 */
public class LimitedServletInputStream extends ServletInputStream
{
  private ServletInputStream in;
  /**
   * All reads together never pass totalExpected bytes; totalRead counts the bytes handed out so
   * far.
   */
  private int totalExpected = 0, totalRead = 0;
  
  public LimitedServletInputStream(ServletInputStream in, int totalExpected)
  {
    this.in = in;
    this.totalExpected = totalExpected;
  }
  
  /**
   * Liest eine Zeile, höchstens bis zur erwarteten Gesamtgröße.
   * 
   * @return Number of bytes read from the input stream
   *         or -1 if there is no more data because the end of the stream has been reached
   */
  public int readLine(byte[] b,  // destination byte array where the data will be placed
                   int off,   // start offset where the data read will be placed into the array
                   int len)   // maximum number of bytes to be read
                              throws IOException
  {
    int result, totalWishToRead = totalExpected - totalRead;
    
    // Once the budget is spent, -1 is returned without reading the wrapped stream, even if it
    // holds more data.
    if(totalWishToRead <= 0)
      return -1;
    
    // The request is capped to what is left: with 100 expected, 95 read and len 50, at most 5
    // bytes are asked for.
    result = in.readLine(b, off, Math.min(totalWishToRead, len));
    
    // A result of -1 or 0 from the wrapped stream leaves the counter unchanged.
    if(result > 0)
      totalRead += result;
    
    return result;
  }

  /**
   * 
   * @return int Read Byte
   * @throws IOException
   */
  public int read() throws IOException
  {
    if(totalRead >= totalExpected)
      return -1;
    
    int result = in.read();
    
    if(result != -1)
    {
      ++totalRead;
    }
    
    return result;
  }

  /**
   * 
   * @param b
   * @param off int Startoffset wird in Array gelegt
   * @param len int Maximale Stellenzahl (Länge des Arrays)
   * @return int Anzahl eingelesener Bytes
   * @throws IOException
   */
  public int read(byte[] b, int off, int len) throws IOException
  {
    int result, totalWishToRead = totalExpected - totalRead;
    
    if(totalWishToRead <= 0)
      return -1;
    
    // Same cap as in readLine, so a single read cannot overshoot the budget.
    result = in.read(b, off, Math.min(totalWishToRead, len));

    if(result > 0)
      totalRead += result;
    
    return result;
  }
}
