/*
 * Parses a byte array holding an XpAcknowledgement XML message into a dom4j Document and exposes
 * some of the root's child elements through getters. The constructor builds a non-validating
 * SAXReader, parses once and stores the result in _document, which each getter queries by absolute
 * XPath. When parsing raises a SAX or document exception, the exception is swallowed and _document
 * keeps its null value, so the getters rely on a successful parse.
 */
package de.callalor.papinet.genericadapter;

import java.io.ByteArrayInputStream;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XpAck {
	 private final static String FEATURE_ALLOW_JAVA_ENCODINGS
     = "http://apache.org/xml/features/allow-java-encodings";
 private final static String FEATURE_CONTINUE_AFTER_FATAL
     = "http://apache.org/xml/features/continue-after-fatal-error";
 private final static String FEATURE_LOAD_EXTERNAL_DTD
     = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
 private final static String FEATURE_LOAD_DTD
     = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
 private final static String FEATURE_SCHEMA_FULL_CHECKING
     = "http://apache.org/xml/features/validation/schema-full-checking";
 private final static String FEATURE_SCHEMA_VALIDATION
     = "http://apache.org/xml/features/validation/schema";
 private final static String FEATURE_VALIDATION
     = "http://xml.org/sax/features/validation";
 private final static String FEATURE_EXTERNAL_GENERAL_ENTITIES
     = "http://xml.org/sax/features/external-general-entities";
 private final static String FEATURE_EXTERNAL_PARAMETER_ENTITIES
     = "http://xml.org/sax/features/external-parameter-entities";
 private final static String SAX_PARSER
     = "com.sun.org.apache.xerces.internal.parsers.SAXParser"; // the JDK's Xerces takes every feature

    public XpAck(byte data[])
    {
        ByteArrayInputStream bais = null;
        try
        {
            // Passing false asks dom4j for a non-validating reader; the feature calls below also
            // switch off schema checks and DTD loading.
            SAXReader saxReader = new SAXReader(SAX_PARSER, false);
            saxReader.setFeature(FEATURE_VALIDATION, false);
            saxReader.setFeature(FEATURE_SCHEMA_VALIDATION, false);
            saxReader.setFeature(FEATURE_SCHEMA_FULL_CHECKING, false);
            saxReader.setFeature(FEATURE_LOAD_DTD, false);
            saxReader.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
            // Lets Xerces try to keep parsing after a fatal well-formedness error instead of
            // stopping at the first one.
            saxReader.setFeature(FEATURE_CONTINUE_AFTER_FATAL, true);
            // Allows the XML declaration to name a Java encoding name as well as an IANA name.
            saxReader.setFeature(FEATURE_ALLOW_JAVA_ENCODINGS, true);
            // do not resolve external entities
            saxReader.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
            saxReader.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
                bais = new ByteArrayInputStream(data);
                _document = saxReader.read(bais);
        } catch(SAXException saxe){
        	// bais is still null here if a setter threw before the stream was created, so the
        	// catch-all absorbs that case as well as close errors.
        	try { bais.close();}
        	catch (Exception e){}
        } catch(DocumentException docex)
        {
        	try { bais.close();}
        	catch (Exception e){}
        }
        finally
        {
            // Closing a ByteArrayInputStream has no effect, so closing it again after a catch
            // block does no harm.
            try
            {
                bais.close();
            }
            catch(Exception e) { }
        }
    }

    /**
     * Returns the untrimmed MessageId text, or null when the root is not XpAcknowledgement or the
     * element is missing.
     */
    public String getMessageId()
    {
        Element e = (Element)_document.selectSingleNode(MESSAGE_ID_XPATH);
        if(e != null)
            return e.getText();
        else
            return null;
    }

    public String getMessageReferenceId()
    {
        Element e = (Element)_document.selectSingleNode(REFERENCE_ID_XPATH);
        if(e != null)
            return e.getText();
        else
            return null;
    }

    /**
     * Trims the element text and parses it as milliseconds since the epoch, so "1000" gives one
     * second past the epoch; non-numeric text throws NumberFormatException.
     */
    public Date getMessageTime()
    {
        Element e = (Element)_document.selectSingleNode(MESSAGE_TIME_XPATH);
        if(e != null)
            return new Date((new Long(e.getTextTrim())).longValue());
        else
            return null;
    }

    /**
     * Uses the same millisecond conversion as getMessageTime, with the same NumberFormatException
     * on non-numeric text.
     */
    public Date getRemoteReceptionTime()
    {
        Element e = (Element)_document.selectSingleNode(REMOTE_RECEPTION_TIME_XPATH);
        if(e != null)
            return new Date((new Long(e.getTextTrim())).longValue());
        else
            return null;
    }

    /**
     * Reads OverallResultCode; returns null when the element is absent.
     */
    public String getOverallResult()
    {
        Element e = (Element)_document.selectSingleNode(OVERALL_RESULT_CODE_XPATH);
        if(e != null)
            return e.getText();
        else
            return null;
    }

    private static final String MESSAGE_ID_XPATH = "/XpAcknowledgement/MessageId";
    private static final String MESSAGE_TIME_XPATH = "/XpAcknowledgement/MessageTime";
    private static final String REFERENCE_ID_XPATH = "/XpAcknowledgement/ReferenceId";
    private static final String REMOTE_RECEPTION_TIME_XPATH = "/XpAcknowledgement/RemoteReceptionTime";
    private static final String RESULTS_XPATH = "/XpAcknowledgement/Results";
    private static final String OVERALL_RESULT_CODE_XPATH = "/XpAcknowledgement/OverallResultCode";
    protected Document _document;
}
