/*
 * Sends every byte written to this stream both to standard output and to a Swing text area, so it
 * can back a PrintStream that mirrors console output into the UI. A single byte is wrapped in a
 * one-element array and goes through the bulk write. Flush only flushes standard output, and close
 * does nothing.
 */
package de.callalor.xe.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;

public class TextAreaOutputStream extends OutputStream {

    JTextArea textArea;

    //- Constructor: TextAreaOutputStream(JTextArea)
    //------------------------------------------------------------------------------
    public TextAreaOutputStream( final JTextArea textArea ) {
        this.textArea = textArea;
    }

    //- Method: write(byte[],int,int)
    //------------------------------------------------------------------------------
    public void write( byte[] buffer, int offset, int length )
        throws IOException {

        // Echo to the console and append to the text area
        final String str = new String( buffer, offset, length );
        System.out.print( str );
        textArea.append( str );
    }

    //- Method: write(int)
    //------------------------------------------------------------------------------
    public void write( int ch )
        throws IOException {

        byte[] bytes = new byte[1];
        // Keeps only the low 8 bits of ch, as OutputStream.write(int) defines.
        bytes[0] = (byte)ch;
        write( bytes, 0, 1 );
    }

    //- Method: flush()
    //------------------------------------------------------------------------------
    public void flush()
        throws IOException {
        System.out.flush();
    }

    //- Method: close()
    //------------------------------------------------------------------------------
    public void close()
        throws IOException {
    }
}
