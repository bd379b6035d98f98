package de.seldadex.common.xml;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;


/**
 * Strips a leading DOCTYPE declaration from an XML byte stream and keeps the quoted text inside
 * it. All other bytes pass through in order.
 */
public final class DtdFilterStream extends FilterInputStream
{
    protected boolean docStarted = false;
    protected boolean inComment = false;
    /**
     * Holds bytes read ahead while checking what follows a "<". One refill stores at most three
     * bytes, and they are served before the source is read again.
     */
    private byte[] myBuffer = new byte[64];
    private int bufferLength = 0;
    private int positionPointer = 0;
    private boolean endOfStream = false;
    private String dtdName;


    public DtdFilterStream(InputStream in)
    {
        super(in);
    }


    public int read() throws IOException
    {
        int nextByte;

        // The source is read again only once the read-ahead buffer is drained, so buffered bytes
        // keep their place in the stream.
        if( (bufferLength - positionPointer) == 0)
        {
            positionPointer = 0;
            bufferLength = 0;
            int c = in.read();

            // Only before the first element and outside comments does a "<" trigger a look-ahead.
            // The "<" itself is returned unless a DOCTYPE is dropped.
            if (!docStarted && !inComment && (c == 60))
            {
                // we found a starting tag, check whats following
                int nextChar = in.read();
                switch ( nextChar )
                {
                    case 63 : // XML declaration
                    {
                        // just pass these
                        myBuffer[bufferLength++] = (byte)nextChar;
                        break;
                    }

                    case 33 : // DTD declaration or comment
                    {
                        int thirdChar = in.read();
                        // "<!D" is taken as a DOCTYPE. Everything up to and including ">" is
                        // dropped, and the byte after it is returned instead of "<".
                        if (thirdChar == 68) // DTD
                        {
                            // we start a DTD, so skip all until the closing > after any internal subset
                            StringBuffer dtdName = new StringBuffer();
                            boolean inName = false;
                            boolean inSubset = false;
                            int i;
                            // Quoted segments are joined. For example, SYSTEM "a.dtd" gives
                            // "a.dtd", and PUBLIC "p" "s" gives "ps".
                            while( (i = in.read()) != -1 && (inSubset || i != 62) )
                            {
                                if( i == 34 ) // " is the marker for name delimiters
                                {
                                    inName = !inName;
                                }
                                else if( !inName && i == 91 ) // [ opens the internal subset
                                {
                                    inSubset = true;
                                }
                                else if( !inName && i == 93 ) // ] closes the internal subset
                                {
                                    inSubset = false;
                                }
                                else
                                {
                                    if( inName && !inSubset ) { dtdName.append( (char)i ); }
                                }
                            }
                            this.dtdName = dtdName.toString();
                            c = in.read(); // the closing > was consumed by the loop above, so read the next byte
                            // Only one declaration is stripped; after this every "<" passes
                            // through.
                            docStarted = true;
                        }
                        else if ( thirdChar == 45 ) // 45 = character -
                        {
                            int fourthChar = in.read();
                            if ( fourthChar == 45 ) // 45 = character -
                            {
                                // we have found an XML comment, set the inComment flag
                                inComment = true;

                                myBuffer[bufferLength++] = (byte)nextChar;
                                myBuffer[bufferLength++] = (byte)thirdChar;
                                myBuffer[bufferLength++] = (byte)fourthChar;
                            }
                        }
                        else
                        {
                            // something else, just pass these bytes
                            myBuffer[bufferLength++] = (byte)nextChar;
                            myBuffer[bufferLength++] = (byte)thirdChar;
                        }

                        break;
                    }

                    default:
                    {
                        // something else, just pass these bytes and set docstarted
                        myBuffer[bufferLength++] = (byte)nextChar;
                        docStarted = true;
                    }
                }
            }
            else
            {
                // Inside a comment, a "-" triggers a look-ahead for "-->". The bytes read ahead
                // are buffered so they still reach the caller.
                if( inComment && (c == 45)) // 45 = character -
                {
                    int nextChar = in.read();

                    if( nextChar == 45 ) // 45 = character -
                    {
                        // could be start of end of comment, check the > next
                        int commentEndChar = in.read();
                        if( commentEndChar == 62 ) // we found the end of a comment
                            { inComment = false; }

                        myBuffer[bufferLength++] = (byte)nextChar;
                        myBuffer[bufferLength++] =  (byte)commentEndChar;
                    }
                    else
                    {
                        // just add the - and continue
                        myBuffer[bufferLength++] = (byte)nextChar;
                    }
                }
            }
            nextByte = c;
        }
        else
        {
            // feed from internal buffer
            nextByte = feedFromInternalBuffer();
        }

        return nextByte;
    }


    public int read(byte[] b, int off, int len) throws IOException
    {
        if (endOfStream)
        {
            return -1;
        }

        int readBytes = 0;

        // Each byte goes through read() so the same filtering applies.
        for (int i = off; i < (off + len); i++)
        {
            int r = read();
            if (r == -1)
            {
                // From now on this method returns -1 at once without touching the source.
                endOfStream = true;
                break;
            } else
            {
                b[i] = (byte) r;
                readBytes++;
            }
        }

        return (readBytes == 0 && endOfStream) ? -1 : readBytes;
    }


    protected int feedFromInternalBuffer()
    {
        // The mask maps bytes 0x80..0xFF to 128..255, so they are never returned as -1.
        return myBuffer[positionPointer++] & 0xff;
    }

    /**
     * Null until a DOCTYPE has been stripped.
     */
    public String getDtdName()
    {
        return this.dtdName;
    }
}
