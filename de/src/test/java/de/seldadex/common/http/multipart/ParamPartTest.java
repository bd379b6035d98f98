/*
 * Feeds ParamPart a multipart body from an in-memory ServletInputStream and checks where it stops
 * reading: the value ends at the CRLF before the boundary line, and the stream is left after that
 * line.
 */
package de.seldadex.common.http.multipart;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

import junit.framework.TestCase;

public class ParamPartTest extends TestCase
{
    /**
     * Only read() is overridden; readLine of ServletInputStream is built on it, so the test can
     * read on after the part.
     */
    private static ServletInputStream stream( String body ) {
        final ByteArrayInputStream in = new ByteArrayInputStream( body.getBytes() );
        return new ServletInputStream() {
            public int read() {
                return in.read();
            }
        };
    }

    /** The value ends before the line break in front of the boundary; the next part follows. */
    public void testValueUpToBoundary() throws Exception {
        ServletInputStream in = stream( "line 1\r\nline 2\r\n--AaB03x\r\nnext" );
        ParamPart part = new ParamPart( "field", in, "--AaB03x", "UTF-8" );
        // The CRLF between the two lines stays in the value; only the one in front of the boundary
        // is dropped.
        assertEquals( "line 1\r\nline 2", part.getStringValue() );
        assertTrue( part.isParam() );
        byte[] rest = new byte[10];
        // The stream must stand after the boundary line and its CRLF, so readLine returns the 4
        // bytes of "next".
        assertEquals( "next", new String( rest, 0, in.readLine( rest, 0, 10 ) ) );
    }

    public void testMissingBoundary() throws Exception {
        try {
            // The stream ends without a boundary, so the constructor must fail with IOException.
            new ParamPart( "field", stream( "value\r\n" ), "--AaB03x", "UTF-8" );
            fail();
        } catch (IOException expected) {
        }
    }
}
