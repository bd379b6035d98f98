/*
 * Helpers for looking things up in an MSV-backed schema: element schemas and declarations by name,
 * the grammar expression behind a DOM element or attribute, enumeration facets on a node's type,
 * and the parts of a name class. getAllElementDecl and getAllAttributeDecl both run the grammar's
 * top-level expression through getDecl, reading index 0 as element expressions and index 1 as
 * attribute expressions; getElementDeclaration builds on the first of these. getNameParts is also
 * used by SubElementFinder to match element names.
 */
package de.callalor.xe.schema;

import com.sun.msv.generator.ElementDeclCollector;
import com.sun.msv.grammar.AnyNameClass;
import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.NameClass;
import com.sun.msv.grammar.SimpleNameClass;
import com.sun.msv.grammar.xmlschema.ElementDeclExp;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.DocumentValidator;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/** Diese Klasse bietet nutzliche Unterstuetzungsfunktionen an */
public class SchemaUtility
{
    /**
     * Compares only the local name and ignores any namespace, so the first element schema with
     * that name is returned; null when none matches. Each element's localName must be non-null,
     * because equals is called on it.
     */
    public static ElementSchema getElementSchema(final MsvSchema sch, final String localName)
    {
        for (Iterator it = sch.getSchemaElements(); it.hasNext();)
        {
            final ElementSchema next = (ElementSchema) it.next();
            if (next.localName.equals(localName))
            {
                return next;
            }
        }
        return null;
    }
    
    /**
     * Returns the expression that <code>cho<code> represents the choice of nothing and <code>cho</code>.
     * @param cho Choice Expression.
     * @return The expression that this choice exp represents the choice of nothing and something.
     */
    static Expression getOptionalContent(ChoiceExp cho)
    {
        // Only the form choice(X, epsilon) is recognised, with epsilon as the second branch,
        // compared by reference with the shared Expression.epsilon; choice(epsilon, X) or any
        // other choice gives null.
        if (cho.exp2 == Expression.epsilon)
        {
            return cho.exp1;
        }
        return null;
    }
    
    /**
     * Checks if enumeration facet is true for attribute or text content type (PCDATA).
     *
     * @param node NodeModel of Attr or Text element.
     * @return boolean True if enumeration facet is given.
     */
    public static boolean hasEnumerationFacet(final NodeModel node)
    {
        // Attribute nodes are checked through their own type descriptor; any other node is checked
        // through the descriptor of its text content, both taken from the shared
        // ElementTypeChecker.
        final ModelTypeChecker mt = new ModelTypeChecker(node);
        TypeDescriptor td = null;
        
        if (mt.isAttributeModel())
        {
            td = ElementTypeChecker.getInstance().getDescriptor(node);
            if (td.hasEnumerationFacet())
            {
                return true;
            }
        }
        else
        {
            td = ElementTypeChecker.getInstance().getContentDescriptor(node);
            if (td.hasEnumerationFacet())
            {
                return true;
            }
        }
        
        return false;        
    }
    
    public static Expression getExpression(final RootAPI api, final NodeModel node)
    {
        Expression expression = null;
        // A missing api or node returns null at once, without the validation fallback below.
        if (api == null || node == null) { return null; }

        final MsvSchema schema = node.getDocument().getSchema();

        // Element nodes are resolved directly; any other node is treated as an attribute, whose
        // resolved expression is then narrowed by AttributeFinder to the attribute's namespace and
        // local name. An exception from either branch is ignored and leaves the expression null.
        if (new ModelTypeChecker(node).isNodeModel())
        {
            try
            {
                expression = schema.getExpression(node.getNode().getOwnerDocument(), (Element)node.getNode());
            }
            catch (final Exception e) { }
        }
        else
        {
            try
            {
                expression = schema.getExpression(node.getNode().getOwnerDocument(), (Attr)node.getNode());
                expression = new AttributeFinder(expression).find(node.getNamepaceURI(), node.getLocalName());
            }
            catch (final Exception e) { }
        }      
        

        // When no expression was found, the whole document is validated only to log whether it is
        // valid; the method still returns null.
        if (expression == null)
        {
            System.out.println("SchemaUtility.getExpression->Can't find expression, validating xml document ...");
            String valid = "invalid";
            final DocumentValidator validator = new DocumentValidator(api);
            if (validator.validate(api.getDocument(), true))
                valid = "valid";
            System.out.println("SchemaUtility.getExpression->Can't find expression, xml document is " + valid);
        }
        return expression;
    }
    
    /**
     * For a simple name class the result is {namespaceURI, localName}, with an empty namespace
     * turned into null, so SimpleNameClass("", "item") gives {null, "item"}. Any other kind of
     * name class gives null.
     */
    public static String[] getNameParts(final NameClass nc)
    {
        String localName;
        if (nc instanceof SimpleNameClass)
        {
            String namespaceURI;
            final SimpleNameClass snc = (SimpleNameClass) nc;
            namespaceURI = snc.namespaceURI;
            if (namespaceURI.equals("")) { namespaceURI = null; }
            localName = snc.localName;
            final String [] result = { namespaceURI, localName };
            return result;
        }
        else
        if (nc instanceof AnyNameClass)
        {
            // An "any" name class gives null, so callers must handle a null result.
            // Bei einem "any" element macht das mitgelieferte
            // locaLName = "*" problem.
            return null;
        }
        else
        {
            System.out.println("SchemaUtility.getNameParts()->Not yet supported name class!!");
            return null;
        }
    }
    
    
    
    
    /**
     * Wraps the attribute expression as the content of an element expression named uri/localname.
     * The ElementDeclExp built with null arguments only serves as the outer instance that the
     * inner class XSElementExp requires.
     */
    public static Expression coatAttributeExp(final String uri, final String localname, final AttributeExp attExp)
    {
        ElementDeclExp elementDeclExp = new ElementDeclExp(null, null);
        return elementDeclExp.new XSElementExp(new SimpleNameClass(uri, localname), attExp);
    } 
    
    public static Iterator getAllElementDecl(final MsvSchema schema)
    {
        // A TreeSet sorts the declarations and drops any that compare as equal, so
        // ElementDeclaration must be Comparable; only XSElementExp entries from the collector are
        // kept.
        final TreeSet result = new TreeSet();
        Collection expressions = getDecl(schema)[0];
        final Iterator it = expressions.iterator();
        while (it.hasNext())
        {
            Object obj = it.next();
            if (obj instanceof ElementDeclExp.XSElementExp)
            {
                final ElementDeclExp.XSElementExp elementExp = (ElementDeclExp.XSElementExp) obj;
                result.add(new ElementDeclaration(elementExp));
            }
        }
        return result.iterator();
    }
    
    
    /**
     * Exact, case-sensitive match on elementName; the declarations are collected again on every
     * call, and the first match in sorted order is returned, or null.
     */
    public static ElementDeclaration getElementDeclaration(final MsvSchema schema, final String elementName)
    {
        for (Iterator it = getAllElementDecl(schema); it.hasNext();)
        {
            ElementDeclaration decl = (ElementDeclaration) it.next();
            if (decl.elementName.equals(elementName))
                return decl;
        }
        
        return null;
    }
    

    private static Collection[] getDecl(final MsvSchema schema)
    {
        return ElementDeclCollector.collect(schema.grammar.getTopLevel());
    }
    
    
    public static Iterator getAllAttributeDecl(final MsvSchema schema)
    {
        // Unlike the element list, a Vector keeps the collector's order and any duplicates; each
        // entry at index 1 is cast to AttributeExp.
        Vector list = new Vector();
        Collection expressions = getDecl(schema)[1];
        for (Iterator it = expressions.iterator(); it.hasNext();)
        {
            AttributeExp exp = (AttributeExp) it.next();
        
            list.add(new AttributeDeclaration(exp));
        }
        return list.iterator();
    }
}
