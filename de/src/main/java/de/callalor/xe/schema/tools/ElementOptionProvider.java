/*
 * Decides, for one document node, whether it may be removed and which alternative names could
 * replace it. It does this by matching strings of sibling names against regular expressions built
 * from the schema. init fetches the MSV expressions for the parent and for the node, turns each
 * into a Perl5 pattern through GreedyExpressionPrinter, and collects the alternative name groups
 * the printer reports for the parent. A candidate line is the siblings' local names joined in
 * document order. For the deletion test the node is left out; for the choice test it is replaced
 * by each alternative in turn. Results are stored in isDeletable and choices, which callers read
 * after construction. testNode, set while the sibling strings are built, decides whether children
 * or attributes are tested.
 */
package de.callalor.xe.schema.tools;

import com.sun.msv.grammar.Expression;

import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.schema.GreedyExpressionPrinter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * ElementOptionProvider
 * 
 * This class takes a Schema Expression (or Snippet) and builds the regular Expression. It also hands back
 * the choices available for the node it has been initialized with.
 * 
 */
public class ElementOptionProvider {

    /**
     * The node under analysis, set by init. Several methods declare locals with the same name, so
     * this.node and node can differ.
     */
    private NodeModel node = null;

    /**
     * nodeBuffer and attrBuffer hold the concatenated local names of the parent's children or
     * attributes, with the node left out. They are matched whole against parent_pattern for the
     * deletability test and are only ever appended to.
     */
    private StringBuffer nodeBuffer = new StringBuffer();

    private StringBuffer attrBuffer = new StringBuffer();

    /**
     * True means the node is tested among the parent's children, false among its attributes. It
     * starts true, and the two buildDeletable methods update it.
     */
    private boolean testNode = true;

    private boolean isDeletable = false;

    private Vector presentNodes = new Vector();

    private Vector presentAttributes = new Vector();

    private Vector presentNodeSets = new Vector();

    private Vector presentAttributeSets = new Vector();

    /**
     * Distinct concatenated name groups built by buildAlternatives. alterKeyset maps each group
     * string to the ChoiceToken made from its names.
     */
    private Vector alternatives = new Vector();

    private Hashtable alterKeyset = new Hashtable();

    /**
     * ChoiceTokens whose substitution for the node still lets the parent's content match;
     * testAlternatives fills it.
     */
    private Vector choices = new Vector();

    /**
     * parent_pattern is compiled from the parent's content model and self_pattern from the node's
     * own model. Either stays null when no expression string was produced for it.
     */
    private Pattern parent_pattern = null;

    private Pattern self_pattern = null;

    /**
     * buildDeletableGreedyStrings.
     * 
     * Constructs two Strings from the parent nodes of the node an this class has been
     * initialized with. First a node string is built, second thing is an attribute
     * string.
     */
    public void buildDeletableGreedyStrings(NodeModel self) {
        // Children are processed before attributes. This order matters for testNode: the attribute
        // pass runs last and sets it false when the node is one of the attributes.
        buildDeletableNodesString(self.getParent());
        buildDeletableAttributeString(self.getParent());

    }

    public void testAlternatives(Pattern pattern, Vector alternatives) {
        PatternMatcher matcher = null;
        ChoiceTestCase ctc = null;
        // Each case's line is matched whole against the pattern. On success, the ChoiceToken
        // stored under the case's key is added to choices.
        Enumeration en = alternatives.elements();
        while (en.hasMoreElements()) {
            ctc = (ChoiceTestCase) en.nextElement();
            matcher = new Perl5Matcher();
            if (matcher.matches(ctc.getLine(), pattern)) {
                choices.addElement(alterKeyset.get(ctc.getKey()));
            }
        }
    }

    protected void buildDeletableNodesString(NodeModel parent) {
        Iterator it = parent.getChildren();
        NodeModel node = null;
        while (it.hasNext()) {
            node = (NodeModel) it.next();
            // The node itself is skipped and marks the test as a child test. Example: children a,
            // b, c with node b give nodeBuffer "ac".
            if (!this.node.equals(node))
                nodeBuffer.append(node.getLocalName());
            else
                testNode = true;
        }
    }

    protected void buildDeletableAttributeString(NodeModel parent) {
        Iterator it = parent.getAttributes();
        NodeModel node = null;
        while (it.hasNext()) {
            node = (NodeModel) it.next();
            // Finding the node among the attributes switches the test to attributes.
            if (!this.node.equals(node))
                attrBuffer.append(node.getLocalName());
            else
                testNode = false;
        }
    }

    /**
     * Tests the Node this class has been initialized with against a String given as parameter.
     * Returns true if Strings match.
     * 
     * @param greedyString
     * @param isSelf
     * @return boolean
     */
    public boolean matches(String greedyString, boolean isSelf) {
        // isSelf selects self_pattern, otherwise parent_pattern is used. Perl5Matcher.matches
        // requires the whole string to match. A null pattern prints a message and yields false.
        if (isSelf) {
            if (self_pattern != null) {
                PatternMatcher matcher = new Perl5Matcher();
                return matcher.matches(greedyString, self_pattern);
            } else {
                System.out.println("ElementOptionProvider.matches(self)--> Pattern was null");
                return false;
            }
        } else {
            if (parent_pattern != null) {
                PatternMatcher matcher = new Perl5Matcher();
                return matcher.matches(greedyString, parent_pattern);
            } else {
                System.out.println("ElementOptionProvider.matches(parent)--> Pattern was null");
                return false;
            }
        }
    }

    protected Vector buildAlternativeNodeStrings() {
        Vector strings = new Vector();
        // Splits the siblings around the node: names before it go to ahead, names after it go to
        // rear, and the node's own name is dropped.
        Iterator it = node.getParent().getChildren();
        StringBuffer ahead = new StringBuffer();
        StringBuffer rear = new StringBuffer();
        boolean ahead_flag = true;
        NodeModel node = null;
        String temp = null;
        while (it.hasNext()) {
            node = (NodeModel) it.next();
            if (!this.node.equals(node)) {
                if (ahead_flag) {
                    ahead.append(node.getLocalName());
                } else {
                    rear.append(node.getLocalName());
                }
            } else {
                ahead_flag = false;
            }
        }
        // Each alternative other than the node's own name becomes the line ahead + alternative +
        // rear, keyed by that alternative. Example: siblings a, b, c with node b and alternatives
        // "x" and "b" give the single case x---->axc.
        for (Enumeration en = alternatives.elements(); en.hasMoreElements();) {
            temp = (String) en.nextElement();
            if (!temp.equals(this.node.getLocalName())) {
                String line = new String(new StringBuffer().append(ahead.toString()).append(temp).append(rear.toString()).toString());
                strings.addElement(new ChoiceTestCase(temp, line));
            }
        }
        return strings;
    }

    protected Vector buildAlternativeAttributeStrings() {
        Vector strings = new Vector();
        // The same split over the parent's attributes, comparing against the node field because no
        // local shadows it here.
        Iterator it = node.getParent().getAttributes();
        StringBuffer ahead = new StringBuffer();
        StringBuffer rear = new StringBuffer();
        boolean ahead_flag = true;
        NodeModel anode = null;
        String temp = null;
        while (it.hasNext()) {
            anode = (NodeModel) it.next();
            if (!node.equals(anode)) {
                if (ahead_flag) {
                    ahead.append(anode.getLocalName());
                } else {
                    rear.append(anode.getLocalName());
                }
            } else {
                ahead_flag = false;
            }
        }
        for (Enumeration en = alternatives.elements(); en.hasMoreElements();) {
            temp = (String) en.nextElement();
            if (!temp.equals(node.getLocalName())) {
                String line = new String(new StringBuffer().append(ahead.toString()).append(temp).append(rear.toString()).toString());
                strings.addElement(new ChoiceTestCase(temp, line));
            }
        }
        return strings;
    }

    /**
     * Recurses into nested vectors first. The String entries directly in v are then concatenated
     * into one key, stored with a ChoiceToken over those strings. Example: ["a", ["b","c"], "d"]
     * first adds "bc" with token [b,c], then "ad" with token [a,d].
     */
    protected void buildAlternatives(Vector v) {
        Object o = null;
        String temp = null;
        StringBuffer buff = new StringBuffer();
        Iterator it = v.iterator();
        Vector vec2 = new Vector();
        while (it.hasNext()) {
            o = it.next();
            if (o instanceof Vector) {
                buildAlternatives((Vector) o);
            } else if (o instanceof String) {
                temp = (String) o;
                vec2.addElement(o);
                buff.append(temp);
            }
        }
        ChoiceToken ct = new ChoiceToken(vec2);
        // An empty key, from a vector holding only nested vectors, and a key already present are
        // both dropped, so alternatives stays free of duplicates.
        if ((buff.length() > 0) && (!this.alternatives.contains(buff.toString()))) {
            this.alternatives.addElement(buff.toString());
            this.alterKeyset.put(buff.toString(), ct);
        } else {
            return;
        }
    }

    /**
     * Constructor for ElementOptionProvider.
     * 
     * @param node
     *            the node you want to calculate options about.
     */
    public ElementOptionProvider(NodeModel node) throws Exception {
        super();
        // All analysis happens here. Schema lookup or pattern compilation failures in the
        // non-top-level branch propagate out of the constructor as Exception.
        init(node);
    }

    public void init(NodeModel node) throws Exception {
        PatternMatcher matcher = null;
        this.node = node;
        XmlDocument doc = this.node.getDocument();
        PatternCompiler compiler = null;
        Expression exp_parent = null;
        Expression exp_node = null;
        String parent_reg_exp = null;
        String node_reg_exp = null;
        // topelement
        if (this.node.getParent() == null) {
            try {
                exp_node = doc.getSchema().getExpression(doc.getDOMDocument(), (org.w3c.dom.Element) this.node
                        .getNode());
            } catch (Exception e) {
            }
            compiler = new Perl5Compiler();
            self_pattern = compiler.compile(GreedyExpressionPrinter.handleExpression(exp_node, testNode, new Vector()));
        } else {
            // This order is required. Siblings are collected and grouped first, then the deletable
            // strings are built, which also fixes testNode before handleExpression and the string
            // choice below use it.
            presentNodes = collectPresentNodes(this.node.getParent());
            presentAttributes = collectPresentAttributes(this.node.getParent());
            buildCrowds(node);
            buildDeletableGreedyStrings(this.node);
            // A NodeModel's DOM node is cast to Element directly. In the other branch, the node's
            // own expression is fetched only when its DOM node is an Element, so exp_node may stay
            // null.
            if (new ModelTypeChecker(this.node).isNodeModel()) {
                exp_parent = doc.getSchema().getExpression(doc.getDOMDocument(), (org.w3c.dom.Element) this.node
                        .getParent().getNode());
                exp_node = doc.getSchema().getExpression(doc.getDOMDocument(), (org.w3c.dom.Element) this.node
                        .getNode());
            } else {
                exp_parent = doc.getSchema().getExpression(doc.getDOMDocument(), (org.w3c.dom.Element) this.node
                        .getParent().getNode());
                if (this.node.getNode() instanceof org.w3c.dom.Element) {
                    exp_node = doc.getSchema().getExpression(doc.getDOMDocument(), (org.w3c.dom.Element) this.node
                            .getNode());
                }
            }
            // Handle parent
            Vector alternatives = new Vector();
            parent_reg_exp = GreedyExpressionPrinter.handleExpression(exp_parent, testNode, alternatives);
            node_reg_exp = exp_node == null ? null : GreedyExpressionPrinter.handleExpression(exp_node, testNode, new Vector());
            buildAlternatives(alternatives);
            alternatives = null;

            // Compile patterns for parent hierarchy and given node.
            compiler = new Perl5Compiler();
            // Compilation of the parent expression can throw, and the exception propagates out of
            // init. self_pattern stays null when the node had no expression.
            parent_pattern = compiler.compile(parent_reg_exp);
            self_pattern = node_reg_exp == null ? null : compiler.compile(node_reg_exp);
            // Build testcase: parent's children except given node (and with all alternatives if given)
            matcher = new Perl5Matcher();
            // testAlternatives reads alternatives and alterKeyset, so it must run after
            // buildAlternatives. testNode picks whether child or attribute lines are built.
            testAlternatives(parent_pattern, testNode ? buildAlternativeNodeStrings() : buildAlternativeAttributeStrings());
            // The node is deletable when the siblings' names without it still match the parent's
            // whole content model.
            setIsDeletable(matcher.matches(testNode ? nodeBuffer.toString() : attrBuffer.toString(), parent_pattern));
        }
    }

    public boolean isDeletable() {
        return isDeletable;
    }

    /**
     * True once init found at least one alternative whose substituted line matched the parent
     * pattern.
     */
    public boolean hasChoices() {
        return !choices.isEmpty();
    }

    public Iterator getChoices() {
        return choices.iterator();
    }

    private void setIsDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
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
     * Attributes in the xmlns namespace and the XML Schema instance namespace are skipped.
     * Attributes with no namespace are kept.
     */
    protected Vector collectPresentAttributes(NodeModel parent) {
        Vector atts = new Vector();
        Iterator it = parent.getAttributes();
        NodeModel node = null;
        String tempNS = null;
        while (it.hasNext()) {
            node = (NodeModel) it.next();
            // Exclude xmlns definitions
            tempNS = node.getNamepaceURI();
            if (tempNS != null) {
                if (tempNS.equals("http://www.w3.org/2000/xmlns/") || tempNS.equals("http://www.w3.org/2001/XMLSchema-instance"))
                    continue;
            }
            atts.add(node);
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
        // The same run grouping as in ElementFinder: each change of name emits (name, count,
        // flag), and the last entry emits the final run. The flag marks the run holding node and
        // is forced false when node itself closes the previous run. Example: children x, y, y with
        // node = the second y give (x,1,false), (y,2,true).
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

            if (currentNode == lastNode) {
                AssignableOccurrenceSet occurrenceSet = new AssignableOccurrenceSet(lastLocalName, crowdCount, isPresentType);
                presentNodeSets.addElement(occurrenceSet);
            }
        }

        // Attribute counter
        crowdCount = 0;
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
     * Pairs an alternative name, which is the key into alterKeyset, with the sibling line that has
     * that name in the node's place.
     */
    class ChoiceTestCase {
        protected String line = null;

        protected String key = null;

        public ChoiceTestCase(String key, String line) {
            this.line = line;
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        public String getLine() {
            return this.line;
        }

        /**
         * Renders the case as key---->line.
         */
        public String toString() {
            return new StringBuffer().append(key).append("---->").append(line).toString();
        }
    }
}
