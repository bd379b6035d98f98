/*
 * Searches an MSV expression tree for an XML Schema element expression with a given namespace and
 * local name. Each call to find walks the stored expression with a fresh InternalFinder, so no
 * match state carries over between calls.
 */
package de.callalor.xe.schema;

import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.util.ExpressionWalker;
import com.sun.msv.grammar.xmlschema.ElementDeclExp;

/**
 * Sucht nach einem ElementExp anhand von dessen namespaceURI und localName
 */
public class SubElementFinder
{
    private Expression exp = null;
    
    public SubElementFinder(final Expression exp)
    {
        this.exp = exp;
    }
    
    private class InternalFinder extends ExpressionWalker
    {
        private String namespace = null;
        private String localname = null;
        private ElementExp found = null;
        
        public InternalFinder(final String namespace, final String localname)
        {
            this.namespace = namespace;
            this.localname = localname;
        }
        
        public ElementExp getFoundExp()
        {
            return found;
        }
        
        /**
         * Only XSElementExp nodes are checked. If the declaration has no namespace (an empty
         * namespace comes back as null from getNameParts), the local name alone decides; otherwise
         * both namespace and local name must match. Every match overwrites found, so the last
         * match visited is the one kept.
         */
        public void onElement(final ElementExp exp)
        {
            String[] values = null;
            if (exp instanceof ElementDeclExp.XSElementExp)
            {
                final ElementDeclExp.XSElementExp e = (ElementDeclExp.XSElementExp) exp;
                values = SchemaUtility.getNameParts(e.getNameClass());
                if (localname.equals(values[1]))
                {
                    if (values[0] != null)
                    {
                        if (namespace.equals(values[0]))
                        {
                            found = exp;
                        }
                    }
                    else
                    {
                        found = exp;
                    }
                }
            }
        }
    }
    
    public ElementExp find(final String namespace, final String localname)
    {
        InternalFinder finder = new InternalFinder(namespace, localname);
        this.exp.visit(finder);
        
        // Null when the walk met no matching element.
        return finder.getFoundExp();
    }
}
