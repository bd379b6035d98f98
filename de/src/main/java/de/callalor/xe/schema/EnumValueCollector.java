/*
 * Collects the enumeration values permitted for an element's or attribute's content by fetching
 * the node's MSV expression from its document's schema and walking it. getEnumValues picks the
 * element or attribute lookup, runs InternalEnumValueCollector over the expression and returns the
 * values in the reverse of the set's iteration order. A null node, a missing expression or a
 * failed lookup yields an empty iterator.
 */
package de.callalor.xe.schema;

import com.sun.msv.datatype.xsd.EnumerationFacet;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.util.ExpressionWalker;

import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NodeModel;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.relaxng.datatype.Datatype;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class EnumValueCollector {

    public Iterator getEnumValues(NodeModel node) {
        if (node == null) return Collections.EMPTY_LIST.iterator();
        Expression expression = null;
        // Elements use their own expression; attributes are narrowed to the matching declaration
        // with AttributeFinder.
        if (new ModelTypeChecker(node).isNodeModel()) {
            //	      try to get the expression for the node
            try {
                MsvSchema schema = node.getDocument().getSchema();
                expression = schema.getExpression(node.getNode().getOwnerDocument(), (Element) node.getNode());
            } catch (Exception e) {
                e.printStackTrace();
                return Collections.EMPTY_SET.iterator();
            }
        } else {
            //	      try to get the expression for the node
            try {
                MsvSchema schema = node.getDocument().getSchema();
                Expression attributeExp = schema.getExpression(node.getNode().getOwnerDocument(), (Attr) node.getNode());
                AttributeFinder attributeFinder = new AttributeFinder(attributeExp);
                expression = attributeFinder.find(node.getNamepaceURI(), node.getLocalName());
            } catch (Exception e) {
                e.printStackTrace();
                return Collections.EMPTY_SET.iterator();
            }
        }
        Vector enumValues = new Vector();
        InternalEnumValueCollector iecollector = new InternalEnumValueCollector();
        if (expression == null) return Collections.EMPTY_LIST.iterator();
        expression.visit(iecollector);
        Iterator values = iecollector.getValues().iterator();
        // Inserting each value at index 0 reverses the order: values read as a, b, c are returned
        // as c, b, a.
        while (values.hasNext())
            enumValues.insertElementAt(values.next(), 0);
        return enumValues.iterator();
    }

    /**
     * Walks the whole expression tree but descends into an element only when its peeled content is
     * plain data, so enumerations on nested complex elements are not collected.
     */
    private class InternalEnumValueCollector extends ExpressionWalker {

        private Set enumValues = null;

        public InternalEnumValueCollector() {}

        public Set getValues() {
            if (this.enumValues != null) return this.enumValues;
            return Collections.EMPTY_SET;
        }

        public void onData(DataExp rp) {
            Datatype dt = rp.dt;
            // Each enumeration found replaces the values kept so far, so when several are walked
            // the last one visited is returned.
            if (dt instanceof EnumerationFacet) this.enumValues = ((EnumerationFacet) dt).values;
        }

        public void onElement(ElementExp rp) {
            Expression result = null;
            result = rp.contentModel;
            result = result.peelOccurence();
            if (result instanceof DataExp) {
                result.visit(this);
            }
        }
    }

}
