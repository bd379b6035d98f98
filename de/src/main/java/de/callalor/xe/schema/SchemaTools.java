package de.callalor.xe.schema;

public class SchemaTools
{
    private static int idCounter = 0;
    
    private SchemaTools()
    {
        
    }
    
    /**
     * A null uri yields false rather than an exception.
     */
    private static final boolean validPrefixAndSuffix(final String uri, final String prefix, final String suffix)
    {
        if (uri == null) { return false; }
        return uri.startsWith(prefix) && uri.endsWith(suffix); 
    }
    
    private static final boolean validSuffixW3URI(final String uri, final String suffix)
    {
        return validPrefixAndSuffix(uri, "http://www.w3.org/200", suffix);
    }
    
    
    /**
     * Determine whether the given String is the correct XML Schema namespace URI.
     *
     * @param uri - The URI address to test.
     * @return - boolean True if the uri is a valid schema namespace, false otherwise.
     */
    public static final boolean isSchemaURI(final String uri) 
    {
        return validSuffixW3URI(uri, "XMLSchema");
    }
    
    /**
     * Determine whether the given String is the correct XML Schema instance namespace URI.
     * 
     * @param uri - The URI address to test.
     * @return - boolean True if the uri is a valid schema namespace, false otherwise.
     */
    public static final boolean isSchemaInstanceURI(final String uri) 
    {
        // The match must be at the end, so "…/XMLSchema-instance" fails isSchemaURI but passes
        // here.
        return validSuffixW3URI(uri, "XMLSchema-instance");
    }
    
    /** Returns a new ID string based on a running counter. */
    public static final String getID()
    {
        // The counter starts at 0, so the first ID is "SchemaToolsID0".
        return "SchemaToolsID" + (idCounter++);
    }
}
