/*
 * Starts an embedded Jetty server with one servlet that writes its page through
 * HTTPCompression.getPrintWriter, then requests that page with and without an Accept-Encoding
 * header. With gzip offered, the response must be gzip-encoded and carry Vary: Accept-Encoding;
 * without the header it must come as plain text/html. setUp starts a fresh server for every test
 * and tearDown stops it again.
 */
package de.seldadex.common.compression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * HTTPCompression in a servlet of an embedded Jetty on 127.0.0.1.
 */
public class HTTPCompressionTest extends TestCase
{
    private Server _server;
    /**
     * Read from the connector after start, since no port is set beforehand and the listening port
     * is known only once the server runs.
     */
    private int _port;

    public static class TextServlet extends HttpServlet
    {
        protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException
        {
            PrintWriter out = HTTPCompression.getPrintWriter( req, resp );
            out.print( "<p>hello</p>" );
            // Closing ends the body; with gzip it also writes the end of the compressed data,
            // without which GZIPInputStream would hit an unexpected end of stream.
            out.close();
        }
    }

    protected void setUp() throws Exception
    {
        _server = new Server();
        SelectChannelConnector c = new SelectChannelConnector();
        c.setHost( "127.0.0.1" );
        _server.addConnector( c );
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet( new ServletHolder( new TextServlet() ), "/" );
        _server.setHandler( context );
        _server.start();
        _port = c.getLocalPort();
    }

    protected void tearDown() throws Exception
    {
        _server.stop();
    }

    public void testGzipWhenAccepted() throws Exception
    {
        HttpURLConnection con = open( "gzip, deflate" );
        // HttpURLConnection does not decompress by itself, so the body is read through
        // GZIPInputStream.
        assertEquals( "gzip", con.getHeaderField( "Content-Encoding" ) );
        assertEquals( "Accept-Encoding", con.getHeaderField( "Vary" ) );
        assertEquals( "<p>hello</p>", read( new GZIPInputStream( con.getInputStream() ) ) );
    }

    public void testPlainOtherwise() throws Exception
    {
        HttpURLConnection con = open( null );
        // No Accept-Encoding was set, so the servlet must answer without a Content-Encoding
        // header.
        assertNull( con.getHeaderField( "Content-Encoding" ) );
        assertTrue( con.getContentType().startsWith( "text/html" ) );
        assertEquals( "<p>hello</p>", read( con.getInputStream() ) );
    }

    private HttpURLConnection open( String acceptEncoding ) throws IOException
    {
        HttpURLConnection con = (HttpURLConnection)new URL( "http://127.0.0.1:" + _port + "/" ).openConnection();
        if( acceptEncoding != null )
            con.setRequestProperty( "Accept-Encoding", acceptEncoding );
        return con;
    }

    private static String read( InputStream in ) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies byte by byte until read returns -1 at end of stream.
        for( int c; ( c = in.read() ) != -1; )
            out.write( c );
        in.close();
        // Decodes with the platform charset, enough for the ASCII page compared here.
        return out.toString();
    }
}
