/*
 * Runs an XSLT stylesheet over an XML file and writes the result, or text messages on failure, to
 * a PrintWriter. Compiled Templates can be kept in a static map keyed by the stylesheet's absolute
 * path and shared by all instances, while each instance decides by its own flag whether to read
 * and fill it. Each call compiles or fetches the Templates, creates a fresh Transformer with an
 * XslErrorListener, and feeds the XML through DtdFilterStream so its DOCTYPE declaration is
 * removed before parsing. Configuration and transformation failures are reported to the writer
 * instead of being thrown, while an XML file that cannot be opened surfaces as
 * FileNotFoundException.
 */
package de.seldadex.common.xsl;

import de.seldadex.common.xml.DtdFilterStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;


/**
 * Small class to encapsulate the transformation overhead of JAXP.
 */
public class XslTransformer
{
    private boolean _cachingEnabled;
    /**
     * Static and guarded by synchronizing on the map itself, so every instance shares compiled
     * stylesheets; entries are never removed, so an edited stylesheet at the same path keeps its
     * earlier Templates.
     */
    private static final HashMap _cachedTemplates = new HashMap();

    public XslTransformer()
    {
        this( false );
    }


    public XslTransformer( boolean enableCaching )
    {
        _cachingEnabled = enableCaching;
    }


    private static Templates cachedTemplate( File xslFile )
    {
        synchronized( _cachedTemplates )
        {
            return (Templates)_cachedTemplates.get( xslFile.getAbsolutePath() );
        }
    }


    public boolean isCachingEnabled()
    {
        return _cachingEnabled;
    }


    public void setCachingEnabled( boolean enable )
    {
        _cachingEnabled = enable;
    }


    public void transform( File xmlFile, File xslFile, PrintWriter out ) throws FileNotFoundException
    {
        Templates xslTemplates = null;

        // The cache is consulted only when this instance has caching on; a hit skips the
        // TransformerFactory entirely.
        if( _cachingEnabled && cachedTemplate( xslFile ) != null )
        {
            // get the templates object from the cache
            xslTemplates = cachedTemplate( xslFile );
        }
        else
        {
            // no cache hit, so we parse the file
            TransformerFactory f = TransformerFactory.newInstance();
            try
            {
                Source xslSource = new StreamSource( xslFile );
                xslTemplates = f.newTemplates( xslSource );
                
                // With caching on, a freshly compiled stylesheet is stored; if two threads miss at
                // once, both compile it and the later put remains.
                if( _cachingEnabled )
                {
                    synchronized( _cachedTemplates )
                    {
                        _cachedTemplates.put( xslFile.getAbsolutePath(), xslTemplates );
                    }
                }
            }
            catch (TransformerConfigurationException tce)
            {
                out.println("Cannot parse xsl: " + xslFile );
                out.println( tce.getMessage() );
                out.flush();
                return;
            }
        }

        if( xslTemplates == null )
        {
            out.println("Cannot parse xsl: " + xslFile );
            out.flush();
            return;
        }
        
        Transformer transFormer = null;
        
        try
        {
            // A new Transformer is created per call, because a Templates object may be shared
            // between threads while a Transformer may not.
            transFormer = xslTemplates.newTransformer() ;
            transFormer.setErrorListener( new XslErrorListener( out ) );
        }
        catch( TransformerConfigurationException e )
        {
            out.println("Cannot get transformer" );
            out.println( e.getMessage() );
            out.flush();
            return;            
        }

        FileInputStream is = null;
        FilterInputStream fis = null;

        try
        {
            is = new FileInputStream( xmlFile );
            // filter out the DTD declaration and remember its name
            fis = new DtdFilterStream( is );
            transFormer.transform(
                new StreamSource( fis ),
                new StreamResult( out ) );
        }
        catch( TransformerException e )
        {
            out.println("Cannot transform " );
            out.println("XSL File: " + xslFile );
            out.println(", XML File: " + xmlFile );
            out.println( e.getMessage() );
        }
        finally
        {
            out.flush();
            // If the XML file could not be opened, fis and is are still null; the resulting
            // exceptions are swallowed here and the FileNotFoundException reaches the caller.
            try{ fis.close(); }catch( Exception e ) {}
            try{ is.close(); }catch( Exception e ) {}
        }
    }
}
