/*
 * A SAXParseException thrown to stop validation at once, carrying the MSV start tag info and the
 * acceptor in use at that point so the catcher can read the acceptor back.
 */
package de.callalor.xe.schema;

import com.sun.msv.util.StartTagInfo;
import com.sun.msv.verifier.Acceptor;

import org.xml.sax.SAXParseException;

/**
 * Diese Exceptionsklasse signalisiert, dass das Validieren sogleich beendet werden soll
 */
public class StopValidationException extends SAXParseException
{
    protected StartTagInfo startTagInfo;
    protected Acceptor acceptor;

    public StopValidationException(StartTagInfo stInfo, Acceptor acc)
    {
        // Fixed message, empty public and system ids, and -1 for line and column, so the exception
        // carries no document position.
        super("StopValidationException", "", "", -1, -1);
        startTagInfo = stInfo;
        acceptor = acc;
    }
    
    public Acceptor getAcceptor()
    {
        return acceptor;
    }

}
