/*
 * Collects, from one schema content-model expression, which child elements and attributes are
 * required, optional, repeatable or alternatives, and answers editing questions about a document
 * node from that. parse() clears the shared maps and runs the inner Grabber walker over the
 * expression to fill them. Most queries return empty or fixed answers until parse() has run.
 * Occurrence bounds are not stored; they are derived by counting matching keys across the
 * required, optional and choice maps. Present children and attributes of a NodeModel are matched
 * by local name only, while the maps are keyed by namespace and local name.
 */
package de.callalor.xe.schema.tools;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.BinaryExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;
import com.sun.msv.grammar.util.ExpressionWalker;
import com.sun.msv.grammar.xmlschema.ElementDeclExp;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.schema.NodeMap;
import de.callalor.xe.schema.SchemaUtility;
import de.callalor.xe.tools.OrderedMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DefaultMultiplicityGrabber implements MultiplicityGrabber {

	/**
	 * Attribute maps keyed by namespace and local name; the walker first puts each attribute into
	 * required and all, and an epsilon visited right after it moves it from required to optional.
	 */
	private NodeMap optionalAttributes = new NodeMap();
	private NodeMap requiredAttributes = new NodeMap();
	private NodeMap allAttributes = new NodeMap();

	/**
	 * Element maps filled by the walker: required holds names seen outside a choice, choice those
	 * under a choice that has more than an epsilon branch, optional those followed by an epsilon,
	 * infinite those directly under a one-or-more, and all the first declaration of each name.
	 */
	private NodeMap requiredElements = new NodeMap();
	private NodeMap optionalElements = new NodeMap();
	private NodeMap infiniteElements = new NodeMap();
	private NodeMap allElements = new NodeMap();
	private NodeMap choiceElements = new NodeMap();

	private Expression rootExp = null;
	private Grammar grammar = null;

	/**
	 * Set by parse() and cleared by init(); while false, the query methods that check it return
	 * empty iterators or a fixed true or false.
	 */
	private boolean parseDone = false;

	public DefaultMultiplicityGrabber(Grammar grammar) {
		this.grammar = grammar;
	}
	
	/**
	 * Runs at the start of each parse() so results from an earlier expression don't mix into the
	 * next one.
	 */
	private void init() {
		optionalAttributes.clear();
		requiredAttributes.clear();
		allAttributes.clear();
		requiredElements.clear();
		optionalElements.clear();
		infiniteElements.clear();
		allElements.clear();
		choiceElements.clear();
		parseDone = false;
	}

	/**
	 * Maps each child's local name to NodeUtility.getOccurence of that child; when several
	 * children share a name the value from the last one wins, and namespaces are not part of the
	 * key.
	 */
	protected HashMap collectPresentNodes(NodeModel model) {
		HashMap map = new HashMap();
		Iterator iterator = model.getChildren();
		while (iterator.hasNext()) {
			NodeModel childElement = (NodeModel) iterator.next();
			int occurence = NodeUtility.getOccurence(childElement);
			map.put(childElement.getLocalName(), new Integer(occurence));
		}
		return map;
	}

	/**
	 * Holds only local names.
	 */
	protected Vector collectPresentAttributes(NodeModel model) {
		Vector vec = new Vector();
		Iterator iterator = model.getAttributes();
		while (iterator.hasNext()) {
			NodeModel attributeModel = (NodeModel) iterator.next();
			vec.add(attributeModel.getLocalName());
		}
		return vec;
	}

	/**
	 * With no choice in the content model, an element is offered when it is unbounded, not yet
	 * present, or present fewer times than its max. With a choice, an element is offered only
	 * while it is unbounded or stays below its own max, once a choice member is present. If no choice member is
	 * present, every known element is offered.
	 */
	public Iterator getInsertableElements(NodeModel model) {
		if (!parseDone) {
			return Collections.EMPTY_LIST.iterator();
		}
		Vector insertables = new Vector();
		HashMap present = collectPresentNodes(model);
		String key = null;
		String localname = null;
		String ns = null;
		int maxOccurs = 0;
		Integer presentCount = null;
		// Without choice members each known name is offered when it is infinite, absent, or
		// present fewer times than getMaxOccurs. Example: a name with one required and one
		// optional entry has max 2, so present once it is offered, present twice only if infinite.
		if (choiceElements.isEmpty() /* all elements are requiered */ ) {
			Iterator keyset = allElements.keySet().iterator();
			while (keyset.hasNext()) {
				Object obj = keyset.next();
				if (obj instanceof OrderedMap.OrderedKey) {
					OrderedMap.OrderedKey realKey = (OrderedMap.OrderedKey) obj;
					key = (String) realKey.getKey();
					localname = NodeMap.getLocalnameFromHash(key);
					ns = NodeMap.getNamespaceFromHash(key);
					if (infiniteElements.containsKey(key)) {
						insertables.add(localname);
					}
					presentCount = (Integer) present.get(localname);
					maxOccurs = getMaxOccurs(ns, localname);
					if (presentCount != null) { // one element was found
						if (presentCount.intValue() < maxOccurs) {
							if (!insertables.contains(localname)) insertables.add(localname);
						}
					} else {
						if (!insertables.contains(localname)) insertables.add(localname);
					}
				} // end if
			} // end while
		} else {
			// Becomes 1 once any present child is a choice member; from then on only those present
			// members can be offered, so names outside the choice are left out.
			int addAll = 0;
			Iterator iterator = model.getChildren();
			while (iterator.hasNext()) {
				NodeModel child = (NodeModel) iterator.next();
				if (choiceElements.containsKey(child.getNamepaceURI(), child.getLocalName())) {
					addAll = 1;
					// Not null here, since the child itself was counted by collectPresentNodes.
					presentCount = (Integer) present.get(child.getLocalName());
					maxOccurs = getMaxOccurs(child.getNamepaceURI(), child.getLocalName());
					if (presentCount.intValue() < maxOccurs || infiniteElements.containsKey(child.getNamepaceURI(), child.getLocalName())) {
						if (!insertables.contains(child.getLocalName())) insertables.add(child.getLocalName());
					}
				}
			}
			// No choice member is present yet, so every name in allElements is offered with no
			// occurrence limit applied.
			if (addAll == 0) {
				Iterator keyset = allElements.keySet().iterator();
				while (keyset.hasNext()) {
					Object obj = keyset.next();
					if (obj instanceof OrderedMap.OrderedKey) {
						OrderedMap.OrderedKey realKey = (OrderedMap.OrderedKey) obj;
						key = (String) realKey.getKey();
						localname = NodeMap.getLocalnameFromHash(key);
						ns = NodeMap.getNamespaceFromHash(key);
						if (!insertables.contains(localname)) insertables.add(localname);
					}
				}
			}
		}
		return insertables.iterator();
	}

	/**
	 * Same selection as getInsertableElements but without comparing present counts to bounds:
	 * every known name, or only the present choice members once one of them exists.
	 */
	public Iterator getElements(NodeModel model) {
		if (!parseDone) {
			return Collections.EMPTY_LIST.iterator();
		}
		Vector insertables = new Vector();
		HashMap present = collectPresentNodes(model);
		String key = null;
		String localname = null;
		String ns = null;
		if (choiceElements.isEmpty() /* all elements are requiered */ ) {
			Iterator keyset = allElements.keySet().iterator();
			while (keyset.hasNext()) {
				Object obj = keyset.next();
				if (obj instanceof OrderedMap.OrderedKey) {
					OrderedMap.OrderedKey realKey = (OrderedMap.OrderedKey) obj;
					key = (String) realKey.getKey();
					localname = NodeMap.getLocalnameFromHash(key);
					ns = NodeMap.getNamespaceFromHash(key);
					if (infiniteElements.containsKey(key)) {
						insertables.add(localname);
					}
					if (!insertables.contains(localname)) insertables.add(localname);
				} // end if
			} // end while
		} else {
			int addAll = 0;
			Iterator iterator = model.getChildren();
			while (iterator.hasNext()) {
				NodeModel child = (NodeModel) iterator.next();
				if (choiceElements.containsKey(child.getNamepaceURI(), child.getLocalName())) {
					addAll = 1;
					if (!insertables.contains(child.getLocalName())) insertables.add(child.getLocalName());
				}
			}
			if (addAll == 0) {
				Iterator keyset = allElements.keySet().iterator();
				while (keyset.hasNext()) {
					Object obj = keyset.next();
					if (obj instanceof OrderedMap.OrderedKey) {
						OrderedMap.OrderedKey realKey = (OrderedMap.OrderedKey) obj;
						key = (String) realKey.getKey();
						localname = NodeMap.getLocalnameFromHash(key);
						ns = NodeMap.getNamespaceFromHash(key);
						if (!insertables.contains(localname)) insertables.add(localname);
					}
				}
			}
		}
		return insertables.iterator();
	}

	/**
	 * After parse() an attribute is removable exactly when it is not in requiredAttributes, which
	 * covers optional attributes and names never declared; before parse() the answer is false.
	 */
	public boolean isRemoveableAttribute(String namespace, String localname) {
		if (parseDone) {
			if (requiredAttributes.containsKey(namespace, localname)) {
				return false;
			}
			return true;
		}
		System.out.println("DefaultMultiplicityGrabber->You need to parse an exception before you can query");
		return false;
	}

	public boolean isRemoveableElement(NodeModel model) {
		if (!parseDone) {
			System.out.println("DefaultMultiplicityGrabber->You need to parse an exception before you can query");
			return true;
		}
		// Re-parses with the parent's content model, or the grammar's top level for a root,
		// replacing whatever this grabber held, so later queries answer for the parent's children.
		// If the lookup throws, the trace is printed and the earlier maps stay in use.
		try {
			Expression rootExp = null;
			if (model.getParent() == null) {
				rootExp = model.getDocument().getSchema().getGrammar().getTopLevel();
			} else {
				rootExp = model.getDocument().getSchema().getExpression(model.getNode().getOwnerDocument(), (org.w3c.dom.Element) model.getParent().getNode());
			}
			parse(rootExp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A node without a parent is never removable.
		if (model.getParent() == null) {
			return false;
		}
		HashMap present = collectPresentNodes(model.getParent());
		int minOccurs = 0;
		Integer presentCount = (Integer) present.get(model.getLocalName());
		minOccurs = getMinOccurs(model.getNamepaceURI(), model.getLocalName());
		// Removable only while more siblings share this local name than the minimum. Example: min
		// 1 with 2 present gives true, with 1 present gives false.
		if (presentCount.intValue() > minOccurs) {
			return true;
		}
		return false;
	}

	/**
	 * Counts keys in requiredElements whose decoded namespace and local name equal the arguments;
	 * equals is called on ns and localname, so neither may be null.
	 */
	public int getRequiredCount(String ns, String localname) {
		OrderedMap.OrderedKey oKey = null;
		String key = null;
		Iterator keys = null;
		Object nextKey = null;
		String tmpNS = null;
		String tmpLocalname = null;
		int count = 0;
		keys = requiredElements.keySet().iterator();
		while (keys.hasNext()) {
			nextKey = keys.next();
			if (nextKey instanceof OrderedMap.OrderedKey) {
				oKey = (OrderedMap.OrderedKey) nextKey;
				key = (String) oKey.getKey();
				tmpNS = NodeMap.getNamespaceFromHash(key);
				tmpLocalname = NodeMap.getLocalnameFromHash(key);
				if (ns.equals(tmpNS) && localname.equals(tmpLocalname)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Same counting as getRequiredCount, over optionalElements.
	 */
	public int getOptionalCount(String ns, String localname) {
		OrderedMap.OrderedKey oKey = null;
		String key = null;
		Iterator keys = null;
		Object nextKey = null;
		String tmpNS = null;
		String tmpLocalname = null;
		int count = 0;
		keys = optionalElements.keySet().iterator();
		while (keys.hasNext()) {
			nextKey = keys.next();
			if (nextKey instanceof OrderedMap.OrderedKey) {
				oKey = (OrderedMap.OrderedKey) nextKey;
				key = (String) oKey.getKey();
				tmpNS = NodeMap.getNamespaceFromHash(key);
				tmpLocalname = NodeMap.getLocalnameFromHash(key);
				if (ns.equals(tmpNS) && localname.equals(tmpLocalname)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Same counting as getRequiredCount, over choiceElements.
	 */
	public int getChoiceCount(String ns, String localname) {
		OrderedMap.OrderedKey oKey = null;
		String key = null;
		Iterator keys = null;
		Object nextKey = null;
		String tmpNS = null;
		String tmpLocalname = null;
		int count = 0;
		keys = choiceElements.keySet().iterator();
		while (keys.hasNext()) {
			nextKey = keys.next();
			if (nextKey instanceof OrderedMap.OrderedKey) {
				oKey = (OrderedMap.OrderedKey) nextKey;
				key = (String) oKey.getKey();
				tmpNS = NodeMap.getNamespaceFromHash(key);
				tmpLocalname = NodeMap.getLocalnameFromHash(key);
				if (ns.equals(tmpNS) && localname.equals(tmpLocalname)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * For a choice member the minimum is choice count minus optional count, e.g. two choice
	 * entries and one optional gives 1; otherwise it is the required count, so a name only in
	 * optionalElements gets 0.
	 */
	public int getMinOccurs(String ns, String localname) {
		int min = 0;
		if (!choiceElements.containsKey(ns, localname)) {
			min = getRequiredCount(ns, localname);
		} else {
			min = getChoiceCount(ns, localname) - getOptionalCount(ns, localname);
		}
		return min;
	}

	/**
	 * Outside a choice the maximum is required plus optional, e.g. one of each gives 2; for a
	 * choice member it is the choice count. Infinity is not reflected here, so callers check
	 * isInfinite separately, as getInsertableElements does.
	 */
	public int getMaxOccurs(String ns, String localname) {
		int max = 0;
		if (!choiceElements.containsKey(ns, localname)) {
			max = getRequiredCount(ns, localname) + getOptionalCount(ns, localname);
		} else {
			max = getChoiceCount(ns, localname);
		}
		return max;
	}

	public boolean isInfinite(String ns, String localname) {
		if (infiniteElements.containsKey(ns, localname)) {
			return true;
		}
		return false;
	}

	public boolean isChoice(String ns, String localname) {
		if (choiceElements.containsKey(ns, localname)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns local names of declared attributes not yet on the node; each is inserted at index 0,
	 * so the result runs in reverse of allAttributes key order. Namespaces are ignored when
	 * matching.
	 */
	public Iterator getInsertableAttributes(NodeModel model) {
		if (!parseDone) {
			System.out.println("DefaultMultiplicityGrabber->You need to parse an exception before you can query");
			return Collections.EMPTY_LIST.iterator();
		}
		Vector ret = new Vector();
		Vector presentAttributes = collectPresentAttributes(model);
		Iterator keys = null;
		Object nextKey = null;
		keys = allAttributes.keySet().iterator();
		while (keys.hasNext()) {
			nextKey = keys.next();
			if (nextKey instanceof OrderedMap.OrderedKey) {
				OrderedMap.OrderedKey oKey = (OrderedMap.OrderedKey) nextKey;
				String key = (String) oKey.getKey();
				if (!presentAttributes.contains(NodeMap.getLocalnameFromHash(key))) {
					ret.insertElementAt(NodeMap.getLocalnameFromHash(key), 0);
				}

			}
		}
		return ret.iterator();
	}

	/**
	 * parseDone is set even when grammar is null and nothing was walked, so queries then see empty
	 * maps instead of the not-parsed answers.
	 */
	public void parse(Expression expr) {
		init();
		if (grammar != null) {
			expr.visit(new Grabber(grammar));
		} else {
			System.out.println("DefaultMultiplicityGrabber.collect()->Grammar is null -> Aborting ...");
		}
		parseDone = true;
	}
	
	/**
	 * Yields the map's own key objects, which the other methods unwrap as OrderedMap.OrderedKey,
	 * not plain local names.
	 */
	public Iterator getChoiceElements(){
		if (!parseDone) {
			System.out.println("DefaultMultiplicityGrabber->You need to parse an exception before you can query");
			return Collections.EMPTY_LIST.iterator();
		}
		return choiceElements.keySet().iterator();
	}

	public Iterator getRequiredAttributes() {
		if (!parseDone) {
			System.out.println("DefaultMultiplicityGrabber->You need to parse an exception before you can query");
			return Collections.EMPTY_LIST.iterator();
		}
		return requiredAttributes.keySet().iterator();
	}

	public Iterator getOptionalAttributes() {
		if (!parseDone) {
			System.out.println("DefaultMultiplicityGrabber->You need to parse an exception before you can query");
			return Collections.EMPTY_LIST.iterator();
		}
		return optionalAttributes.keySet().iterator();
	}

	public void dump() {
		if (!parseDone) {
			System.out.println("DefaultMultiplicityGrabber->You need to parse an exception before you can query");
			return;
		}
		Iterator keys = null;
		/* REQUIRED ELEMENTS */
		System.out.println("Required elements:");
		keys = requiredElements.keySet().iterator();
		while (keys.hasNext()) {
			System.out.println("|- " + keys.next());
		}
		/* OPTIONAL ELEMENTS */
		System.out.println("Optional elements:");
		keys = optionalElements.keySet().iterator();
		while (keys.hasNext()) {
			System.out.println("|- " + keys.next());
		}
		System.out.println("Infinite elements:");
		keys = infiniteElements.keySet().iterator();
		while (keys.hasNext()) {
			System.out.println("|- " + keys.next());
		}
		
		System.out.println("All elements:");
		keys = allElements.keySet().iterator();
		while (keys.hasNext()) {
			System.out.println("|- " + keys.next());
		}
		
		System.out.println("Choice elements:");
		keys = choiceElements.keySet().iterator();
		while (keys.hasNext()){
			System.out.println("|- " + keys.next());
		}
		
		/* REQUIRED ATTRIBUTES */
		System.out.println("Required attributes:");
		keys = requiredAttributes.keySet().iterator();
		while (keys.hasNext()) {
			System.out.println("|- " + keys.next());
		}
		/* OPTIONAL ATTRIBUTES */
		System.out.println("Optional attributes:");
		keys = optionalAttributes.keySet().iterator();
		while (keys.hasNext()) {
			System.out.println("|- " + keys.next());
		}
	} // end dump

	/**
	 * Prints each collected local name with the value collectPresentNodes stored for it.
	 */
	private void dumpExisting(HashMap existing) {
		Iterator keys = existing.keySet().iterator();
		Object nextKey = null;
		System.out.println("Existing elements:");
		while (keys.hasNext()) {
			nextKey = keys.next();
			System.out.println("[" + existing.get(nextKey) + "]" + " " + nextKey);
		}
	}

	/**
	 * internal visitor class - collects all information necessary for getInsertableElements()
	 * 
	 * @see MultiplicityGrabber
	 */
	private class Grabber extends ExpressionWalker {

		/**
		 * firstLastVisited is the most recently visited expression and secondLastVisited the one
		 * before; onEpsilon reads the former to decide which declaration an epsilon makes
		 * optional.
		 */
		private Expression firstLastVisited = null;
		private Expression secondLastVisited = null;
		private Grammar grammar = null;
		/**
		 * True while walking the children of a choice whose second branch is not epsilon; saved
		 * and restored around each such choice so nested choices unwind correctly.
		 */
		private boolean isChoice = false;

		public Grabber(Grammar grammar) {
			this.grammar = grammar;
		}

		public void onAnyString() {
			super.onAnyString();
		}

		/**
		 * Every attribute starts as required; an optional attribute, walked as a choice of the
		 * attribute and epsilon, is then moved to optional by onEpsilon.
		 */
		public void onAttribute(AttributeExp exp) {
			String[] name = SchemaUtility.getNameParts(exp.nameClass);
			requiredAttributes.put(name[0], name[1], exp);
			allAttributes.put(name[0], name[1], exp);
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			super.onAttribute(exp);
		}

		public void onBinExp(BinaryExp exp) {
			super.onBinExp(exp);
		}

		public void onChoice(ChoiceExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			// A choice with an epsilon second branch means optional, not alternatives: super walks
			// exp1 then the epsilon. Example: for choice(a, epsilon), a is recorded as required,
			// then onEpsilon moves it to optional.
			if (exp.exp2 == Expression.epsilon){
				super.onChoice(exp);
				return;
			}
			Expression child = null;
			Iterator iterator = exp.children();
			boolean wasChoice = isChoice;
			isChoice = true;
			// isChoice stays set for the whole loop, so elements found under any child, however
			// deeply nested in sequences, go to choiceElements.
			while (iterator.hasNext()) {
				child = (Expression) iterator.next();
				child.visit(this);
			} // end while
			isChoice = wasChoice;
		}

		public void onConcur(ConcurExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			super.onConcur(exp);
		}

		/**
		 * Left empty so the data types of attributes and elements add nothing to the maps.
		 */
		public void onData(DataExp exp) {
		}

		public void onElement(ElementExp exp) {
			// Only XML Schema element declarations are recorded, and super is not called, so the
			// element's own content model is not walked and its children stay out of the maps.
			// allElements keeps the first expression seen per name.
			if (exp instanceof ElementDeclExp.XSElementExp) {
				String[] nameParts = SchemaUtility.getNameParts(exp.getNameClass());
				if(isChoice){
					choiceElements.put(nameParts[0], nameParts[1], exp);
				} else {
					requiredElements.put(nameParts[0], nameParts[1], exp);
				}
				if(!allElements.containsKey(nameParts[0], nameParts[1])){
					allElements.put(nameParts[0], nameParts[1], exp);
				}
			}
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;

		}

		public void onEpsilon() {
			if (firstLastVisited != null) {
				if (firstLastVisited instanceof AttributeExp) {
					String[] nameParts = SchemaUtility.getNameParts(((AttributeExp) firstLastVisited).nameClass);
					optionalAttributes.put(nameParts[0], nameParts[1], firstLastVisited);
					if (requiredAttributes.containsKey(nameParts[0], nameParts[1])) {
						requiredAttributes.remove(nameParts[0], nameParts[1]);
					}
					

				}
				// A choice member stays in choiceElements and is also added to optional, which
				// lowers its getMinOccurs by one.
				if (firstLastVisited instanceof ElementDeclExp.XSElementExp) {
					ElementDeclExp.XSElementExp tmpEl = (ElementDeclExp.XSElementExp) firstLastVisited;
					optionalElements.put(tmpEl.elementName.namespaceURI, tmpEl.elementName.localName, firstLastVisited);
					if(!choiceElements.containsKey(tmpEl.elementName.namespaceURI, tmpEl.elementName.localName)){
						if (requiredElements.containsKey(tmpEl.elementName.namespaceURI, tmpEl.elementName.localName)) {
							requiredElements.remove(tmpEl.elementName.namespaceURI, tmpEl.elementName.localName);
						}
					}
				}
			}// end if firstLastVisited != null
			super.onEpsilon();
		}

		public void onInterleave(InterleaveExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			super.onInterleave(exp);
		}

		public void onList(ListExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			super.onList(exp);
		}

		public void onMixed(MixedExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			super.onMixed(exp);
		}

		public void onNullSet() {
			super.onNullSet();
		}

		public void onOneOrMore(OneOrMoreExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			// Only a one-or-more whose body is directly an element declaration marks it infinite,
			// storing secondLastVisited as the value; super then visits the body, which records
			// the element as required or choice.
			if (exp.exp instanceof ElementDeclExp.XSElementExp) {
				ElementDeclExp.XSElementExp e = (ElementDeclExp.XSElementExp) exp.exp;
				infiniteElements.put(e.elementName.namespaceURI, e.elementName.localName, secondLastVisited);
			}
			super.onOneOrMore(exp);
		}

		public void onOther(OtherExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			super.onOther(exp);
		}

		public void onRef(ReferenceExp exp) {
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			// super walks into the referenced expression, so declarations reached through named
			// references are recorded as well.
			super.onRef(exp);
		}

		public void onSequence(SequenceExp exp) {
			Expression child = null;
			secondLastVisited = firstLastVisited;
			// Marks the sequence as last visited, then walks its children in order itself instead
			// of calling super.
			firstLastVisited = exp;
			Iterator iterator = exp.children();
			while (iterator.hasNext()) {
				child = (Expression) iterator.next();
				child.visit(this);
			} // end while
		}

		public void onValue(ValueExp exp) {
			System.out.println("Grabber.onValue()->");
			secondLastVisited = firstLastVisited;
			firstLastVisited = exp;
			super.onValue(exp);
		}
	}
}
