/*
 * Stands in for MSV's instance generator (com.sun.msv.generator), which no registry serves;
 * written from its callers in this project.
 */
package com.sun.msv.generator;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.util.ExpressionWalker;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the element and attribute declarations reachable from an expression.
 */
public class ElementDeclCollector {

	/** Returns { element expressions, attribute expressions }, each in the order met. */
	public static Set[] collect(Expression exp) {
		final Set elements = new LinkedHashSet();
		final Set attributes = new LinkedHashSet();
		exp.visit(new ExpressionWalker() {
			public void onElement(ElementExp e) {
				if (elements.add(e))
					super.onElement(e);
			}

			public void onAttribute(AttributeExp a) {
				if (attributes.add(a))
					super.onAttribute(a);
			}
		});
		return new Set[] { elements, attributes };
	}
}
