/*
 * Renders an MSV grammar expression tree as a compact text pattern and, while doing so, records
 * the alternatives of every visited choice into a caller-supplied Vector. handleExpression stores
 * its options in two static fields and then visits with the one shared instance, so every handler
 * reads the settings of the most recent call. Binary nodes go through printBinary, which
 * parenthesises nested operands. Choices with an epsilon branch print with a "?" or "*" suffix,
 * and references print as the expression they point to.
 */
package de.callalor.xe.schema;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.BinaryExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ExpressionVisitor;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceContainer;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;

import java.util.Iterator;
import java.util.Vector;

/**
 * Write out expressions as a text-representation. Respects some special treatments of Node- and
 * Text-Expressions.
 */
public class GreedyExpressionPrinter implements ExpressionVisitor {

    /**
     * When true, elements print as their name class and attributes print nothing; when false it is
     * the reverse.
     */
    protected static boolean _useNode = true;
    /**
     * Gets one Vector per visited choice, which collectAlternatives fills with names and nested
     * Vectors.
     */
    protected static Vector _col = new Vector(); //Expression column. Children of choice expression
    
	/**
	 * Overwrites both static settings before visiting, so the result belongs to this call only;
	 * col is appended to, never cleared.
	 */
	public static String handleExpression(Expression exp, boolean useNode, Vector col) {
        _useNode = useNode;
        _col = col;
		return (String) exp.visit(contentModelInstance);
	}

	public static GreedyExpressionPrinter contentModelInstance = new GreedyExpressionPrinter();

	// should not be used as instance
	protected GreedyExpressionPrinter() {
	}

	/**
	 * Builds one line per named reference, in iterator order, as name, two spaces, colon and
	 * printed pattern; an empty container gives "".
	 */
	public String printRefContainer(ReferenceContainer aRefContainer) {
		String result = "";
		for (Iterator itr = aRefContainer.iterator(); itr.hasNext();) {
			ReferenceExp current = (ReferenceExp) itr.next();
			result += current.name + "  : " + current.exp.visit(this) + "\n";

		}
		return result;
	}

	/**
	 * Only two-operand expressions count; unary ones such as one-or-more already wrap their
	 * content in parentheses.
	 */
	protected static boolean isComplex(Expression e) {
		return e instanceof BinaryExp;
	}

	/**
	 * The left operand is parenthesised only when it is complex and of another class, so
	 * left-nested chains of one operator print flat; a complex right operand always gets
	 * parentheses. With name classes printing as a, b, c: Sequence(Choice(a,b),c) gives
	 * "((a)|(b))(c)", and Sequence(Sequence(a,b),c) gives "(a)(b)(c)".
	 */
	protected String printBinary(BinaryExp exp, String sign) {
        String res;
        // add () to # operands
        if (exp.exp1.getClass() != exp.getClass() && isComplex(exp.exp1)) {
            res = "(" + exp.exp1.visit(this) + ")";
        }
		else {
            res = (String) exp.exp1.visit(this);
        }
        res += sign; // append sign
        if (!isComplex(exp.exp2)) {
            res += exp.exp2.visit(this);
        }
		else {
            res += "(" + exp.exp2.visit(this) + ")";
        }
		return res;
	}

	// ------------------------------------------------
	// handle AttributeExp
	// ------------------------------------------------
	public Object onAttribute(AttributeExp exp) {
        if (!_useNode) {
            return exp.nameClass.toString();
        }
		return "";
	}

    /**
     * A one-or-more child loses its "+" and prints as "(x)*", e.g. Choice(epsilon, OneOrMore(x));
     * any other child prints as "(x)?".
     */
    private Object optional(Expression child) { // oneOrMore becomes zero-or-more, anything else optional
        if (child instanceof OneOrMoreExp) {
            OneOrMoreExp c = (OneOrMoreExp) child;
            return "(" + c.exp.visit(this) + ")*";
        }
        return "(" + child.visit(this) + ")?";
    }

	// ------------------------------------------------
	// handle ChoiceExp
	// ------------------------------------------------
	public Object onChoice(ChoiceExp exp) {
        // Alternatives are recorded before the epsilon checks, so optional choices add an entry
        // too; nested choices reached while visiting add entries of their own.
        Vector current = new Vector();
        collectAlternatives(exp, current);
        _col.addElement(current);
        // handle optional and/or repeatable expressions (min 0, 1, n)
        if (exp.exp1 == Expression.epsilon) { // optional?
            return optional(exp.exp2);
        }
        if (exp.exp2 == Expression.epsilon) { // optional? 
            return optional(exp.exp1);
        }
        return printBinary(exp, "|");
	}

	// ------------------------------------------------
	// handle ConcurExp
	// ------------------------------------------------
	public Object onConcur(ConcurExp exp) {
		return printBinary(exp, "&");
	}

	// ------------------------------------------------
	// handle InterleaveExp
	// ------------------------------------------------
	public Object onInterleave(InterleaveExp exp) {
        return printBinary(exp, "^");
	}

	// ------------------------------------------------
	// handle ElementExp
	// ------------------------------------------------
	public Object onElement(ElementExp exp) {
		// Only the name class is printed; the element's content model is not visited.
		if (_useNode) {
            return "(" + exp.getNameClass().toString() + ")";
		}
		return "";
	}

	// ------------------------------------------------
	// handle OneOrMoreExp
	// ------------------------------------------------
	public Object onOneOrMore(OneOrMoreExp exp) {
		return "(" + exp.exp.visit(this) + ")+";
	}

	// ------------------------------------------------
	// handle MixedExp
	// ------------------------------------------------
	public Object onMixed(MixedExp exp) {
		return "mixed[" + exp.exp.visit(this) + "]";
	}

	// ------------------------------------------------
	// handle ListExp
	// ------------------------------------------------
	public Object onList(ListExp exp) {
		return "list[" + exp.exp.visit(this) + "]";
	}

	// ------------------------------------------------
	// handle EpsilonExp
	// ------------------------------------------------
	public Object onEpsilon() {
		return "#epsilon";
	}

	// ------------------------------------------------
	// handle NullSetExp
	// ------------------------------------------------
	public Object onNullSet() {
		return "#nullSet";
	}

	// ------------------------------------------------
	// handle AnyStringExp
	// ------------------------------------------------
	public Object onAnyString() {
		return "<anyString>";
	}

	// ------------------------------------------------
	// handle SequenceExp
	// ------------------------------------------------
	public Object onSequence(SequenceExp exp) {
		return printBinary(exp, "");
	}

	// ------------------------------------------------
	// handle DataExp
	// ------------------------------------------------
	public Object onData(DataExp exp) {
		return "$" + exp.name.localName;
	}

	// ------------------------------------------------
	// handle ValueExp
	// ------------------------------------------------
	public Object onValue(ValueExp exp) {
		return "$$" + exp.value;
	}

	// ------------------------------------------------
	// handle OtherExp
	// ------------------------------------------------
	public Object onOther(OtherExp exp) {
		return exp.printName() + "[" + exp.exp.visit(this) + "]";
	}

	// ------------------------------------------------
	// handle ReferenceExp
	// ------------------------------------------------
	public Object onRef(ReferenceExp exp) {
		return exp.exp.visit(this);
	}

    //column - a vector of names and nested vectors
    public void collectAlternatives(BinaryExp exp, Vector col) {
        Expression[] pairs = exp.getChildren();
        Expression child;
        for (int i = 0; i < pairs.length; i++) {
            child = pairs[i];
            if (child instanceof ElementExp) { //add new string entrance
                ElementExp e = (ElementExp) child;
                if (exp instanceof ChoiceExp) { //choice
                    Vector c = new Vector();
                    c.addElement(e.getNameClass().toString());
                    col.addElement(c);
                }
                else { //same column entry sequence "detected"
                    col.addElement(e.getNameClass().toString());
                }
            }
            else if (child instanceof AttributeExp) {
                AttributeExp e = (AttributeExp) child;
                if (exp instanceof ChoiceExp) { //choice
                    Vector c = new Vector();
                    c.addElement(e.getNameClass().toString());
                    col.addElement(c);
                }
                else { //same column entry sequence "detected"
                    col.addElement(e.getNameClass().toString());
                }
            }
            else if (child instanceof SequenceExp) {
                SequenceExp e = (SequenceExp) child;
                Vector c = new Vector(); //same column entry sequence
                col.addElement(c);
                collectAlternatives(e, c);
            }
            else if (child instanceof ChoiceExp) {
                ChoiceExp e = (ChoiceExp) child;
                Vector c = new Vector();
                col.addElement(c);
                collectAlternatives(e, c);
            }
        }
    }

}
