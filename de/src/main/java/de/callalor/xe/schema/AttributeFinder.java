package de.callalor.xe.schema;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.util.ExpressionWalker;

/**
 * The AttributeFinder traverses through the schema and tries to find a AttributeExp
 * for a specific element nameobject. Example: It will find the attributeexp that represents
 * the attribute "author" in the element "book" within the tnsNS namespace.
 */
public class AttributeFinder extends ExpressionWalker {
    private String localname = null;
    private String namespace = null;
    private Expression exp = null;
    private AttributeExp foundAttributeExp = null;

    public AttributeFinder(Expression root) {
        this.exp = root;
    }

    /**
     * Each call clears the previous result and walks the whole tree, so with several matches the
     * last one visited wins.
     */
    public AttributeExp find(String namespace, String localname) {
        this.localname = localname;
        this.namespace = namespace;
        foundAttributeExp = null;
        exp.visit(this);
        if (foundAttributeExp == null) {

        }
        return foundAttributeExp;
    }

    public void onAttribute(AttributeExp exp) {
        String[] parts = SchemaUtility.getNameParts(exp.nameClass);
        if (parts == null)
            return;

        // The local name must be non-null here. Attributes whose name parts come back null are
        // skipped.
        if (localname.equals(parts[1])) {
            // A null namespace part matches whatever namespace was requested.
            if (parts[0] == null) {
                // an unknown namespace might be okay when the schema has no
                // defined targetNamespace!
                foundAttributeExp = exp;
            }
            else if (parts[0].equals(namespace)) {
                foundAttributeExp = exp;
            }
        }
    }

    public void onElement(ElementExp exp) {

    }
}
