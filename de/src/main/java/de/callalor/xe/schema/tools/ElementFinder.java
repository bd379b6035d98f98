/*
 * Searches an intermediate schema Sequence for the schema Element that corresponds to a given
 * document node. find stores the node and the sequence, takes a snapshot of the parent's children
 * and attributes, and groups them into runs of equal local names. It then resets the two cursors,
 * primes currentNode and currentAttr, and lets the sequence accept this visitor. visitSequence
 * walks the children in order and stops once foundElement is set, while visitChoice falls back to
 * the walker's full traversal. The snapshot lists, cursors and result are shared fields that each
 * find call overwrites, so find has to run before the cursor methods are used.
 */
package de.callalor.xe.schema.tools;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;

import java.util.Iterator;
import java.util.Vector;

public class ElementFinder extends ElementWalker {
    /**
     * The inputs of the current search, replaced on every call to find.
     */
    private NodeModel node = null;

    private Sequence sequence = null;

    /**
     * The search result, reset to null at the start of each find and returned as it stands, so
     * null means no match was recorded.
     */
    private Element foundElement = null;

    private NodeModel currentNode = null;

    private AttributeModel currentAttr = null;

    /**
     * A snapshot of the parent's children in document order, read by the getNextNode cursor and by
     * buildCrowds.
     */
    private Vector presentNodes = null;

    private Vector presentAttributes = null;

    /**
     * These two set vectors are created once per instance, and buildCrowds only appends to them,
     * so sets from earlier find calls stay in them.
     */
    private Vector presentNodeSets = new Vector();

    private Vector presentAttributeSets = new Vector();

    /**
     * nodeIndex and attIndex are the positions of the next child and the next attribute to hand
     * out. find resets both to 0.
     */
    private int nodeIndex = 0;

    private int attIndex = 0;

    public ElementFinder() {
        super();
    }

    public Element find(Sequence sequence, NodeModel node) {
        this.node = node;
        this.sequence = sequence;
        foundElement = null;
        // node.getParent() must be non-null, because both lists are read from it.
        presentNodes = collectPresentNodes(node.getParent());
        presentAttributes = collectPresentAttributes(node.getParent());
        // buildCrowds iterates presentNodes and presentAttributes, so it must come after the two
        // collect calls.
        buildCrowds(node);
        nodeIndex = 0;
        attIndex = 0;

        // These are priming reads. Afterwards each index is 1, and the current fields hold the
        // first child and the first attribute, or null when the parent has none.
        currentNode = getNextNode();
        currentAttr = getNextAttribute();
        sequence.accept(this);

        return foundElement;
    }

    public void visitAttribute(Attribute attribute) {
    }

    public void visitElement(Element element) {
    }

    /*
     * Visits the children of the sequence and stops as soon as an element has been found.
     */
    public void visitSequence(Sequence sequence) {
        Element element = null;
        Iterator it = sequence.getElements();
        while (it.hasNext()) {
            element = (Element) it.next();
            element.accept(this);
            if (foundElement != null)
                return;
        }
    }

    /**
     * Returns the entry at nodeIndex and advances the index. Past the end it returns null but
     * still increments, so every extra call moves the index further. Example: with two children,
     * the calls return c0, c1 and then null, leaving nodeIndex at 3.
     */
    public NodeModel getNextNode() {
        if (presentNodes.size() <= nodeIndex) {
            nodeIndex++;
            return null;
        }
        return (NodeModel) presentNodes.get(nodeIndex++);
    }

    /**
     * Same cursor logic over presentAttributes: null past the end, and the index still grows with
     * each call.
     */
    public AttributeModel getNextAttribute() {
        if (presentAttributes.size() <= attIndex) {
            attIndex++;
            return null;
        }

        return (AttributeModel) presentAttributes.get(attIndex++);

    }

    protected Vector collectPresentNodes(NodeModel parent) {
        Iterator iter = parent.getChildren();
        Vector v = new Vector();
        while (iter.hasNext()) {
            v.add((NodeModel) iter.next());
        }
        return v;
    }

    /**
     * Every attribute the parent reports is kept, cast to NodeModel, with no namespace filtering.
     */
    protected Vector collectPresentAttributes(NodeModel parent) {
        Vector atts = new Vector();
        Iterator it = parent.getAttributes();
        NodeModel tempNode = null;
        while (it.hasNext()) {
            tempNode = (NodeModel) it.next();

            atts.add(tempNode);
        }

        return atts;
    }

    /*
     * Groups consecutive nodes and attributes with the same local name into occurrence sets
     * 
     */
    protected void buildCrowds(NodeModel node) {
        int crowdCount = 0;
        boolean isPresentType = false;
        boolean firstElementFound = true;
        String lastLocalName = null;
        NodeModel currentNode = null;
        Iterator it = presentNodes.iterator();
        NodeModel lastNode = null;

        if (!presentNodes.isEmpty())
            lastNode = (NodeModel) presentNodes.lastElement();
        // Each change of local name closes the previous run as a set of (name, count, flag), and
        // reaching the last entry closes the final run. The flag marks the run that holds node. It
        // is forced false when node itself triggers the closing step, because node then starts the
        // new run. Example: children a, a, b, c with node = b give (a,2,false), (b,1,true),
        // (c,1,false).
        while (it.hasNext()) {
            //  iterating through all presentChildren
            currentNode = (NodeModel) it.next();
            if (currentNode == node)
                isPresentType = firstElementFound = true;
            if (lastLocalName == null) {
                lastLocalName = currentNode.getLocalName();
                crowdCount = 1;
            } else if (lastLocalName.equals(currentNode.getLocalName())) {
                crowdCount++;
            } else {
                AssignableOccurrenceSet occurrenceSet = new AssignableOccurrenceSet(lastLocalName, crowdCount, (currentNode == node) ? false : isPresentType);
                presentNodeSets.addElement(occurrenceSet);
                lastLocalName = currentNode.getLocalName();
                crowdCount = 1;
                if (currentNode != node) {
                    isPresentType = false;
                }
            }

            // The identity check against the list's last element emits the final run. With a
            // single child, the same pass both opens and closes that run, giving (name,1,flag).
            if (currentNode == lastNode) {
                AssignableOccurrenceSet occurrenceSet = new AssignableOccurrenceSet(lastLocalName, crowdCount, isPresentType);
                presentNodeSets.addElement(occurrenceSet);
            }
        }

        // Attribute counter
        crowdCount = 0;
        // The second pass repeats the grouping over presentAttributes into presentAttributeSets.
        // lastNode is reassigned only when attributes exist; otherwise the loop body never runs.
        lastLocalName = null;
        currentNode = null;
        it = presentAttributes.iterator();
        isPresentType = false;
        firstElementFound = false;
        if (!presentAttributes.isEmpty())
            lastNode = (NodeModel) presentAttributes.lastElement();
        while (it.hasNext()) {
            currentNode = (NodeModel) it.next();
            if (currentNode == node)
                isPresentType = firstElementFound = true;

            if (lastLocalName == null) {
                lastLocalName = currentNode.getLocalName();
                crowdCount = 1;
            } else if (lastLocalName.equals(currentNode.getLocalName())) {
                crowdCount++;
            } else {
                AssignableOccurrenceSet occurrenceSet = new AssignableOccurrenceSet(lastLocalName, crowdCount, (currentNode == node) ? false : isPresentType);
                presentAttributeSets.addElement(occurrenceSet);
                lastLocalName = currentNode.getLocalName();
                crowdCount = 1;
                if (currentNode != node) {
                    isPresentType = false;
                }
            }

            if (currentNode == lastNode) {
                AssignableOccurrenceSet occurrenceSet = new AssignableOccurrenceSet(lastLocalName, crowdCount, isPresentType);
                presentAttributeSets.addElement(occurrenceSet);
            }
        }
    }

    /**
     * The inherited traversal visits every child of the choice, with no early exit on
     * foundElement.
     */
    public void visitChoice(Choice choice) {
        super.visitChoice(choice);
    }
}
