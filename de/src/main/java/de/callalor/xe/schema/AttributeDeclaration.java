/*
 * Pairs an MSV attribute expression with a name taken from its name class's text, and returns that
 * name as its string form.
 */
package de.callalor.xe.schema;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.NameClass;

/**
 * Container for a single attribute.
 */
public class AttributeDeclaration {
    public String attributeName = null;
    /* attribute expression in MSV data model */
    public AttributeExp exp = null;

    public AttributeDeclaration(AttributeExp exp) {
        // The name is read from exp first, so a null exp throws here before either field is
        // assigned.
        this.attributeName = getAttributeName(exp.getNameClass());
        this.exp = exp;
    }

    public String toString() {
        return attributeName;
    }

    private final String getAttributeName(NameClass nc) {
        return nc.toString();
    }


}
