/*
 * Runs XslTransformer on small files in the temporary folder, with a stylesheet that prints a
 * prefix and then the text of /doc. The cases are cached templates against a changed stylesheet, a
 * DOCTYPE with an internal subset, and a parse error written to the output writer.
 */
package de.seldadex.common.xsl;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

/**
 * The DOCTYPE names a DTD that does not exist: the DtdFilterStream keeps the parser from it.
 */
public class XslTransformerTest extends TestCase
{
    /**
     * %s is the prefix written before the value of /doc: with "1:" and <doc>hi</doc> the output is
     * "1:hi", so the prefix shows which stylesheet was used.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:output method=\"text\"/><xsl:template match=\"/doc\">%s<xsl:value-of select=\".\"/></xsl:template></xsl:stylesheet>";

    public void testTransformWithCachedTemplates() throws Exception
    {
        // The comment puts text between the XML declaration and the DOCTYPE.
        File xml = write( "doc.xml", "<?xml version=\"1.0\"?>\n<!-- a comment -->\n"
            + "<!DOCTYPE doc SYSTEM \"missing.dtd\">\n<doc>hi</doc>" );
        File xsl = write( "doc.xsl", String.format( XSL, "1:" ) );
        // true turns caching on; setCachingEnabled(false) later turns it off on the same object.
        XslTransformer transformer = new XslTransformer( true );
        assertEquals( "1:hi", transform( transformer, xml, xsl ) );
        // the file changes, the cached templates stay
        write( "doc.xsl", String.format( XSL, "2:" ) );
        // Still "1:": the cached template is reused although the file now holds "2:".
        assertEquals( "1:hi", transform( transformer, xml, xsl ) );
        transformer.setCachingEnabled( false );
        // With caching off the stylesheet file is read again.
        assertEquals( "2:hi", transform( transformer, xml, xsl ) );
    }

    public void testDoctypeWithInternalSubset() throws Exception
    {
        File xml = write( "subset.xml", "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE doc [\n<!ELEMENT doc (#PCDATA)>\n]>\n<doc>hi</doc>" );
        File xsl = write( "subset.xsl", String.format( XSL, "1:" ) );
        assertEquals( "1:hi", transform( new XslTransformer( false ), xml, xsl ) );
    }

    public void testParseFailureGoesToOut() throws Exception
    {
        // The end tag does not match; the failure text goes to the writer instead of being thrown.
        File xml = write( "broken.xml", "<doc>hi</dox>" );
        File xsl = write( "doc.xsl", String.format( XSL, "1:" ) );
        assertTrue( transform( new XslTransformer(), xml, xsl ).startsWith( "Fatal error while transforming" ) );
    }

    private static String transform( XslTransformer t, File xml, File xsl ) throws Exception
    {
        StringWriter out = new StringWriter();
        t.transform( xml, xsl, new PrintWriter( out ) );
        return out.toString();
    }

    private static File write( String name, String text ) throws Exception
    {
        // Fixed names, so doc.xsl is shared by two tests; each writes it before use.
        File f = new File( System.getProperty( "java.io.tmpdir" ), "xsltest-" + name );
        f.deleteOnExit();
        FileWriter w = new FileWriter( f );
        w.write( text );
        w.close();
        return f;
    }
}
