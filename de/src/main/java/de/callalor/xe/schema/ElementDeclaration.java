package de.callalor.xe.schema;

import com.sun.msv.grammar.xmlschema.ElementDeclExp;

/**
 * The ElementDeclaration represents a specific Schema element with name and its
 * expression on which the MSV datamodel is based.
 */
public class ElementDeclaration implements Comparable {

    public String elementName = null;
    /* pointer to element expression in MSV data model */
    public ElementDeclExp.XSElementExp exp = null;

    public ElementDeclaration(ElementDeclExp.XSElementExp exp) {
        // Only the local name is kept, so same-named elements from different namespaces print and
        // compare alike.
        this.elementName = exp.elementName.localName;
        this.exp = exp;
    }

    public String toString() {
        return elementName;
    }

    /**
     * Implementation of comparison method in Comparable
     */
    public int compareTo(Object o) {
        // Orders by local name against any object's toString(). A null argument throws.
        return toString().compareTo(o.toString());
    }
}
