/*
 * Adapts JAXP transformation diagnostics to a PrintWriter: XslTransformer installs one on each
 * Transformer, so errors, fatal errors and warnings are written as text lines to the same writer
 * that receives the transformation output.
 */
package de.seldadex.common.xsl;

import java.io.PrintWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;


public class XslErrorListener implements ErrorListener
{
    private PrintWriter _out;


    public XslErrorListener( PrintWriter out )
    {
        _out = out;
    }


    public void error( TransformerException exception )
    {
        _out.println( "Error while transforming: " + exception.toString() );
    }


    /**
     * Like the other two callbacks, this prints one line and returns normally without rethrowing
     * the exception.
     */
    public void fatalError( TransformerException exception ) throws TransformerException
    {
        _out.println( "Fatal error while transforming: " + exception.toString() );
    }


    public void warning( TransformerException exception ) throws TransformerException
    {
        _out.println( "Warning while transforming." + exception.toString() );
    }
}
