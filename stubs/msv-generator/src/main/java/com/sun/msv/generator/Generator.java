/*
 * Stands in for MSV's instance generator (com.sun.msv.generator), which no registry serves;
 * written from its callers in this project (including the variant that is given the IDs in use).
 */
package com.sun.msv.generator;

import com.sun.msv.datatype.xsd.XSDatatype;
import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.BinaryExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.NameClass;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SimpleNameClass;
import com.sun.msv.grammar.ValueExp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.relaxng.datatype.Datatype;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a DOM instance of an expression: elements and attributes with their namespaces (no
 * prefixes), sequences in order, one branch of a choice, oneOrMore repeated 1 + width.next()
 * times, text from the option's datatype generator. ID values are unique and not among the given
 * IDs; IDREF(S) values are the placeholder "{TmpIDRef}" which the caller links afterwards.
 * Failures are thrown as {@link DataTypeGenerator.GenerationException}.
 */
public class Generator {
	private static final String TMP_IDREF = "{TmpIDRef}";
	private static final int MAX_DEPTH = 100;
	private static final int MAX_ID_TRIES = 1000;

	private final Document doc;
	private final GeneratorOption opt;
	private final Set ids;

	private Generator(Document doc, GeneratorOption opt, Set existingIds) {
		this.doc = doc;
		this.opt = opt;
		this.ids = new HashSet(existingIds);
	}

	public static void generate(Expression exp, Document doc, GeneratorOption opt) {
		generate(exp, doc, opt, new HashSet());
	}

	public static void generate(Expression exp, Document doc, GeneratorOption opt, Set existingIds) {
		opt.fillInByDefault();
		if (opt.dtGenerator == null)
			throw new DataTypeGenerator.GenerationException("no datatype generator");
		new Generator(doc, opt, existingIds).gen(exp, doc, null, 0);
	}

	/**
	 * Generates exp into parent; inside an attribute or list value text collects the tokens.
	 */
	private void gen(Expression exp, Node parent, StringBuffer text, int depth) {
		if (exp instanceof ReferenceExp) {
			gen(((ReferenceExp) exp).exp, parent, text, depth);
		} else if (exp instanceof OtherExp) {
			gen(((OtherExp) exp).exp, parent, text, depth);
		} else if (exp instanceof ElementExp) {
			if (depth > MAX_DEPTH)
				throw new DataTypeGenerator.GenerationException("elements nest too deep");
			String[] name = name(((ElementExp) exp).getNameClass());
			Element e = doc.createElementNS(name[0], name[1]);
			parent.appendChild(e);
			gen(((ElementExp) exp).contentModel, e, null, depth + 1);
		} else if (exp instanceof AttributeExp) {
			String[] name = name(((AttributeExp) exp).getNameClass());
			StringBuffer value = new StringBuffer();
			gen(((AttributeExp) exp).exp, parent, value, depth);
			Attr a = doc.createAttributeNS(name[0], name[1]);
			a.setValue(value.toString());
			((Element) parent).setAttributeNodeNS(a);
		} else if (exp instanceof ChoiceExp) {
			gen(choose((ChoiceExp) exp, depth > opt.cutBackDepth), parent, text, depth);
		} else if (exp instanceof ConcurExp) {
			gen(((BinaryExp) exp).exp1, parent, text, depth);
		} else if (exp instanceof BinaryExp) {
			// sequence in order; interleave in any order
			gen(((BinaryExp) exp).exp1, parent, text, depth);
			gen(((BinaryExp) exp).exp2, parent, text, depth);
		} else if (exp instanceof OneOrMoreExp) {
			for (int i = opt.width.next(); i >= 0; i--)
				gen(((OneOrMoreExp) exp).exp, parent, text, depth);
		} else if (exp instanceof MixedExp) {
			gen(((MixedExp) exp).exp, parent, text, depth);
		} else if (exp instanceof ListExp) {
			StringBuffer tokens = new StringBuffer();
			gen(((ListExp) exp).exp, parent, tokens, depth);
			text(parent, text, tokens.toString());
		} else if (exp instanceof DataExp) {
			text(parent, text, value(((DataExp) exp).dt, parent));
		} else if (exp instanceof ValueExp) {
			ValueExp v = (ValueExp) exp;
			text(parent, text, v.dt instanceof XSDatatype ? ((XSDatatype) v.dt)
					.convertToLexicalValue(v.value, new ContextProviderImpl((Element) parent)) : String
					.valueOf(v.value));
		} else if (exp == Expression.nullSet) {
			throw new DataTypeGenerator.GenerationException("the expression allows no instance");
		}
		// epsilon and anyString: nothing
	}

	/**
	 * One branch of a choice: when cutting back an empty-capable one, else one at random.
	 */
	private Expression choose(ChoiceExp choice, boolean cutBack) {
		List branches = new ArrayList();
		branches(choice, branches);
		if (branches.isEmpty())
			return Expression.nullSet;
		for (int i = 0; cutBack && i < branches.size(); i++) {
			if (((Expression) branches.get(i)).isEpsilonReducible())
				return (Expression) branches.get(i);
		}
		return (Expression) branches.get(opt.random.nextInt(branches.size()));
	}

	private static void branches(Expression exp, List result) {
		if (exp instanceof ChoiceExp) {
			branches(((ChoiceExp) exp).exp1, result);
			branches(((ChoiceExp) exp).exp2, result);
		} else if (exp != Expression.nullSet) {
			result.add(exp);
		}
	}

	private static String[] name(NameClass nc) {
		if (!(nc instanceof SimpleNameClass))
			throw new DataTypeGenerator.GenerationException("no name to generate for " + nc);
		SimpleNameClass name = (SimpleNameClass) nc;
		return new String[] { name.namespaceURI.length() == 0 ? null : name.namespaceURI,
				name.localName };
	}

	private String value(Datatype dt, Node owner) {
		int idType = dt.getIdType();
		if (idType == Datatype.ID_TYPE_IDREF || idType == Datatype.ID_TYPE_IDREFS)
			return TMP_IDREF;
		ContextProviderImpl context = new ContextProviderImpl((Element) owner);
		String value = opt.dtGenerator.generate(dt, context);
		if (idType == Datatype.ID_TYPE_ID) {
			for (int i = 0; ids.contains(value); i++) {
				if (i == MAX_ID_TRIES)
					throw new DataTypeGenerator.GenerationException("no unused ID");
				value = opt.dtGenerator.generate(dt, context);
			}
			ids.add(value);
		}
		return value;
	}

	private void text(Node parent, StringBuffer text, String value) {
		if (text == null) {
			parent.appendChild(doc.createTextNode(value));
		} else {
			if (text.length() > 0)
				text.append(' ');
			text.append(value);
		}
	}
}
