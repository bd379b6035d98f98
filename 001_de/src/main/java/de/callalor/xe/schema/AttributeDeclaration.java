package de.callalor.xe.schema;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.NameClass;

/**
 * Container for a single attribute.
 */
public class AttributeDeclaration {
    public String elementName = null;
    /* attribute expression in MSV data model */
    public AttributeExp exp = null;

    public AttributeDeclaration(AttributeExp exp) {
        // Despite the field name, this holds the attribute's name, taken from the text form of its
        // name class.
        this.elementName = getAttributeName(exp.getNameClass());
        this.exp = exp;
    }

    public String toString() {
        return elementName;
    }

    private final String getAttributeName(NameClass nc) {
        return nc.toString();
    }


}
