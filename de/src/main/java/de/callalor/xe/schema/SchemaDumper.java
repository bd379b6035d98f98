/*
 * Prints an indented text outline of an MSV grammar expression tree to standard output while the
 * superclass walker visits it. Each overridden visit hook prints a line, hands the node to the
 * superclass so its children are visited, and for container nodes prints a matching closing line
 * afterwards. The instance field indent is shared by all hooks and is the only thing that makes
 * the nesting visible. Because output goes straight to System.out as the walk proceeds, lines
 * appear in visiting order.
 */
package de.callalor.xe.schema;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.BinaryExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;
import com.sun.msv.grammar.util.ExpressionPrinter;
import com.sun.msv.grammar.util.ExpressionWalker;
import com.sun.msv.grammar.xmlschema.XMLSchemaGrammar;

public class SchemaDumper extends ExpressionWalker {

    protected static int             sequenceDepth = 0;
    /**
     * Current nesting level, one space per level. Opening lines use indent++ and closing lines
     * --indent, so a closing line lines up with its opening one; for example, "element x {" at
     * level 0 puts its children at level 1 and "} element" back at level 0.
     */
    protected int                    indent = 0;
    /**
     * Holds the most recently visited expression; each hook that receives an expression overwrites
     * it before descending.
     */
    protected Expression             lastExpression = null;
    protected XMLSchemaGrammar       grammar = null;

    /**
     * The header line is printed on construction, so it comes before any output from a walk.
     */
    public SchemaDumper(XMLSchemaGrammar g) {
        super();
        grammar = g;
        System.out.println("SchemaDumper output:");
    }

    public void onAnyString() {
        System.out.println(insertIndent(indent++)+"AnyString {");
        super.onAnyString();
        System.out.println(insertIndent(--indent)+"} AnyString");
    }

    public void onAttribute(AttributeExp exp) {
        lastExpression = exp;
        System.out.println(insertIndent(indent++)+"Attribute "+exp.getNameClass().toString()+" {");
        super.onAttribute(exp);
        System.out.println(insertIndent(--indent)+"} Attribute"+exp.getNameClass().toString());
    }

    public void onBinExp(BinaryExp exp) {
        lastExpression = exp;
        System.out.println(insertIndent(indent++)+"BinExp {");
        super.onBinExp(exp);
        System.out.println(insertIndent(--indent)+"} BinExp");
    }

    public void onChoice(ChoiceExp exp) {
        lastExpression = exp;
        System.out.println(insertIndent(indent++)+"Choice {");
        super.onChoice(exp);
        System.out.println(insertIndent(--indent)+"} Choice");
    }

    public void onConcur(ConcurExp exp) {
        lastExpression = exp;
        System.out.println("onConcur()->");
        super.onConcur(exp);
    }

    public void onData(DataExp exp) {
        lastExpression = exp;
        // Leaf node: printed at the current level without changing indent, so it sits inside
        // whatever container is open.
        System.out.println(insertIndent(indent)+"Data:"+exp.name.localName+", "+1);
        super.onData(exp);
    }

    public void onElement(ElementExp exp) {
        lastExpression = exp;
        System.out.println(insertIndent(indent++)+"element "+exp.getNameClass().toString()+" {");
        super.onElement(exp);
        System.out.println(insertIndent(--indent)+"} element"+exp.getNameClass().toString());
    }

    public void onEpsilon() {
        System.out.println(insertIndent(indent++)+"Epsilon {");
        super.onEpsilon();
        System.out.println(insertIndent(--indent)+"} Epsilon");
    }

    /**
     * Interleave and list nodes print nothing themselves; only their children appear in the
     * output.
     */
    public void onInterleave(InterleaveExp exp) {
        lastExpression = exp;
        super.onInterleave(exp);
    }

    public void onList(ListExp exp) {
        lastExpression = exp;
        super.onList(exp);
    }

    public void onMixed(MixedExp exp) {
        lastExpression = exp;
        System.out.println("SchemaDumper.onMixed()->"+exp.toString());
        super.onMixed(exp);
    }

    public void onNullSet() {
        System.out.println(insertIndent(indent)+"onNullSet()->");
        super.onNullSet();
    }

    public void onOneOrMore(OneOrMoreExp exp) {
        lastExpression = exp;
        System.out.println("onOneOrMore()->");
        super.onOneOrMore(exp);
    }

    public void onOther(OtherExp exp) {
        lastExpression = exp;
        System.out.println("SchemaDumper.onOther()->"+exp.printName());
        super.onOther(exp);
    }

    public void onRef(ReferenceExp exp) {
        lastExpression = exp;
        System.out.println("SchemaDumper.onRef()->"+exp.name);
        super.onRef(exp);
    }

    public void onSequence(SequenceExp exp) {
        lastExpression = exp;
        System.out.println(insertIndent(indent++)+"sequence {");
        // When the second operand can match nothing at all, the first operand's content model is
        // printed one level deeper before the children are visited.
        if (exp.exp2.isEpsilonReducible()) {
            System.out.println(insertIndent(indent)+"exp2 is epsilon reducible, exp1: "+ExpressionPrinter.printContentModel(exp.exp1));
        }
        super.onSequence(exp);
        System.out.println(insertIndent(--indent)+"} sequence");
    }

    public void onValue(ValueExp exp) {
        lastExpression = exp;
        System.out.println(insertIndent(indent++)+"Value "+exp.name.localName+", Type: "+1+" {");
        super.onValue(exp);
        System.out.println(insertIndent(--indent)+"} Value"+exp.name.localName+", Type: "+1);
    }

    /**
     * Builds a string of multiplicator spaces; zero or a negative count gives an empty string.
     */
    private String insertIndent(int multiplicator) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < multiplicator; i++) {
            buffer.append(' ');
        }
        return buffer.toString();
    }
}
