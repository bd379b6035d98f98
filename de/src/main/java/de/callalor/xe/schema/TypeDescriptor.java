package de.callalor.xe.schema;

/**
 * Diese Klasse repraesentiert die Datentype-Information eines Elements.
 *
 */
public class TypeDescriptor
{
    private final ElementTypeChecker elementTypeChecker;
    
    private String type = null;
    private String namespace = null;
    /**
     * A bitmask of facets. addFacet ORs bits in, so adding the same facet twice has no extra
     * effect.
     */
    private int facets = 0;
    
    public TypeDescriptor(final ElementTypeChecker etc)
    {
        // Empty strings rather than null keep getType non-null for this constructor.
        type = "";
        namespace = "";
        elementTypeChecker = etc;
    }
    
    public TypeDescriptor(final ElementTypeChecker etc, final String type, final String namespace)
    {
        this.type = type;
        this.namespace = namespace;
        this.elementTypeChecker = etc;
    }
    
    /**
     * Gibt den Type, z.B. "string", zurueck und darf nicht null sein.
     */
    public String getType()
    {
        return type;
    }
    
    /**
     *  Fuegt diesem Descriptor ein Facette hinzu.
     *
     * @param facet Fuer die gueltigen Werte siehe @link{ElementTypeChecker}
     */
    public void addFacet(final int facet)
    {
        facets = facets | facet;
    }
    

    public String getNamespace()
    {
        return namespace;
    }
    public boolean hasEnumerationFacet()
    {
        return (facets & ElementTypeChecker.EnumerationFacet) == ElementTypeChecker.EnumerationFacet;
    }
    
    public void setType(final String type)
    {
        this.type = type;
    }
    
    public void setNamespace(final String namespace)
    {
        this.namespace = namespace;
    }
}
