/*
 * Static helpers over the intermediate schema model. They check attribute deletability against a
 * Sequence built from the parent's MSV expression, match a document node against a schema Element
 * by name and namespace, look up the first, last, optional or required child by name, and convert
 * a Sequence into a Choice. The name lookups scan only the direct children of the given Sequence.
 */
package de.callalor.xe.schema.tools;

import com.sun.msv.grammar.Expression;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;

import java.util.Iterator;
import java.util.Vector;

/**
 * ElementUtility.
 * 
 * This class holds some utility methods for the intermediate schema model stuff.
 */
public class ElementUtility {

    /**
     * Tests if a attribute is deletable. Deletability is given in a schema when the occurrence value for the
     * attribute is "optional" i.e. (?).
     * 
     * @param attribute
     * @return
     */
    public static boolean isAttributeDeletable(AttributeModel attribute) {
        ElementTypeChecker etc = new ElementTypeChecker();
        Attribute att = null;
        Element element = null;
        NodeModel parentModel = null;
        int child_count = 0;
        parentModel = attribute.getParent();

        // The parent's expression is turned into a Sequence, and only its direct children are
        // scanned. The first Attribute with an equal local name decides, and the result is its
        // optional flag. A missing match yields false, and so does any exception, which is
        // printed.
        try {
            Expression exp = parentModel.getDocument().getSchema().getExpression(parentModel.getDocument().getDOMDocument(),
                    (org.w3c.dom.Element) parentModel.getNode());
            StringElementFactory ef = new StringElementFactory(parentModel.getDocument().getSchema(), exp);

            Sequence seq = ef.create();

            // Iterating through all children looking for the attribute
            child_count = seq.getCount();
            for (int i = 0; i < child_count; i++) {
                element = seq.getElement(i);
                if (etc.isAttribute(element)) {
                    att = (Attribute) element;
                    if (attribute.getLocalName().equals(att.getLocalname())) {
                        if (att.isOptional()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean match(NodeModel model, Element element) {
        // A null model never matches. A non-null element needs an equal local name, and when the
        // element carries a namespace the model's namespace URI must equal it too. An element
        // without a namespace matches on name alone.
        if (model == null)
            return false;
        if (!(element instanceof Element)) {
            if (element instanceof Attribute) {
                if (model.getLocalName().equals(element.getLocalname())) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            if (model.getLocalName().equals(element.getLocalname())) {
                if (element.getNamespace() != null) {
                    if (model.getNamepaceURI().equals(element.getNamespace()))
                        return true;
                    else
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    public static int getMaxOccurs(Sequence sequence, String localname) {
        System.out.println("ElementUtility.enclosing_method()->Not yet implemented!!!");
        return 0;
    }

    public static int getMinOccurs(Sequence sequence, String localname) {
        System.out.println("ElementUtility.getMinOccurs()->Not yet implemented!!!");
        Element child = null;
        Iterator it = sequence.getElements();
        int count = 0;
        while (it.hasNext()) {
            child = (Element) it.next();
            if (child.getLocalname().equals(localname) && child.isRequired()) {
                count++;
            }
        }
        return count;
    }

    public static Element getElement(Sequence sequence, String localname, String namespace) {
        Iterator it = sequence.getElements();
        Element element = null;
        // A null localname is compared as the empty string. The first child in sequence order for
        // which isElement holds is returned, or null when none does.
        if (localname == null)
            localname = "";
        ;
        while (it.hasNext()) {
            element = (Element) it.next();
            if (element.isElement(localname, namespace)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Builds a Choice with the same parent and copies the children into it in order. When that
     * parent is a Sequence, its replace call swaps the new choice in for the original sequence.
     */
    static Choice convert(Sequence sequence) {
        Element element = null;
        Iterator it = sequence.getElements();
        Choice choice = new Choice(sequence.getParent());
        while (it.hasNext()) {
            element = (Element) it.next();
            choice.addElement(element);
        }
        if (sequence.getParent() != null) {
            Element parent = sequence.getParent();
            if (parent instanceof Sequence) {
                ((Sequence) parent).replace(sequence, choice);
            }
        }
        return choice;
    }

    public static Element getLastElement(Sequence sequence, String localname, String namespace) {
        Vector vec = new Vector();
        Element element = null;
        Iterator it = sequence.getElements();
        Iterator vecIT = null;
        while (it.hasNext()) {
            // Inserting each child at index 0 reverses the order, so the forward scan below finds
            // the last match. Example: children x1, y, x2 searched for x return x2.
            vec.insertElementAt((Element) it.next(), 0);
        }
        if (localname == null)
            localname = "";
        for (vecIT = vec.iterator(); vecIT.hasNext();) {
            element = (Element) vecIT.next();
            if (element.isElement(localname, namespace)) {
                return element;
            }
        }
        return null;
    }

    public static Element getNextOptionalElement(Sequence sequence, String localname, String namespace) {
        Iterator it = sequence.getElements();
        Element element = null;

        // Returns the first child that matches the name and is optional. Matching children that
        // are not optional are passed over. localname is used as given here.
        while (it.hasNext()) {
            element = (Element) it.next();
            if (element.isElement(localname, namespace)) {
                if (element.isOptional())
                    return element;
            }
        }
        return null;
    }
    
    public static Element getNextRequiredElement(Sequence sequence, String localname, String namespace) {
        Iterator it = sequence.getElements();
        Element element = null;

        // Returns the first child that matches the name and is required, passing over optional
        // matches.
        while (it.hasNext()) {
            element = (Element) it.next();
            if (element.isElement(localname, namespace)) {
                if (element.isRequired())
                    return element;
            }
        }
        return null;
    }
}
