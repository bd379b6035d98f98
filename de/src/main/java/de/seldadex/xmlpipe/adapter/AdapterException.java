package de.seldadex.xmlpipe.adapter;

public class AdapterException extends Exception
{
    // ----------------------------------------------------------------------
    //     Construction
    // ----------------------------------------------------------------------

    /**
     * Create an empty Exception. The text message will be set to a default
     * error message.
     */
    public AdapterException()
    {
        super( "An unspecified AdapterException occurred!" );
    }


    /**
     * Create an Exception with a given text message.
     * @param message String containing an error message
     */
    public AdapterException( String message )
    {
        super( message );
    }


    /**
     * Create an Exception with a given text message and a reference to a nested
     * exception.
     */
    public AdapterException( String message, Throwable t )
    {
        // The cause is folded into the message text, not kept as the cause, and t must be
        // non-null. For example, "save" with IOException("disk") gives "save :
        // java.io.IOException: disk".
        super( message + " : " + t.toString() );
    }


    /**
     * Create an Exception with a reference to a nested exception.
     */
    public AdapterException( Throwable t )
    {
        // Only the text of t is kept, not t itself.
        super( "Encapsulated exception: " + t.toString());
    }
}
