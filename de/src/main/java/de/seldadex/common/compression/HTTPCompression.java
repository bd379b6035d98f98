package de.seldadex.common.compression;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hilfsklasse zur Nutzung von HTTP Compression.
 * Es wird ein OutputStream oder PrintWriter mit bereits verschachteltem GZIPOutputStream
 * erzeugt, wenn der Client gzip unterstützt.
 */
public class HTTPCompression
{
    /**
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return OutputStream
     * @exception IOException
     */
    public static OutputStream getOutputStream(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        OutputStream outputStream = null;

        String acceptEncoding = request.getHeader("Accept-Encoding");
        // Plain substring test: any Accept-Encoding value that contains "gzip" anywhere selects
        // the compressed branch.
        if(acceptEncoding != null && acceptEncoding.indexOf("gzip") != -1)
        {
            // Headers are set before any body bytes are written, because they cannot change once
            // the response is committed.
            response.setHeader("Content-Encoding", "gzip");

            // The caller must close or finish this stream, since the gzip trailer is written only
            // then.
            outputStream = new GZIPOutputStream(response.getOutputStream());

            // Zwischengeschaltete Caches/Proxies darauf hinweisen, dass die Antwort
            // vom Accept-Encoding des Clients abhängt
            response.setHeader( "Vary", "Accept-Encoding" );
        }
        else
        {
            outputStream = response.getOutputStream();
        }

        // HTML ist Default
        response.setContentType("text/html");

        return outputStream;
    }
    
    /**
     * 
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return PrintWriter über dem (ggf. komprimierten) OutputStream
     * @exception IOException
     */
    public static PrintWriter getPrintWriter(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // Closing this writer also closes the gzip stream underneath, which completes the
        // compressed body.
        return new PrintWriter(getOutputStream(request, response));
    }
}
