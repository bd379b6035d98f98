/*
 * Loads an XML schema with MSV and answers the editor's questions about it: which elements exist,
 * which children and attributes each one allows, which content model applies at a given place in a
 * document, and which defaults the schema declares. init must run first. It resolves the location,
 * loads the grammar, reads the schema document again as DOM for the target namespace and the
 * defaults, and then walks the grammar to build one ElementSchema per element name. Later lookups
 * read the maps filled there, while getExpression replays the whole document through a new MSV
 * verifier on every call.
 */
package de.callalor.xe.schema;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ValueExp;
import com.sun.msv.grammar.util.ExpressionWalker;
import com.sun.msv.grammar.xmlschema.XMLSchemaGrammar;
import com.sun.msv.reader.GrammarReaderController;
import com.sun.msv.reader.util.GrammarLoader;
import com.sun.msv.util.xml.SAXEventGenerator;
import com.sun.msv.verifier.regexp.ExpressionAcceptor;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.msv.verifier.util.IgnoreErrorHandler;
import de.callalor.xe.data.xml.content.ContentRuleContainer;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An XML schema loaded with MSV: its grammar, the elements with their attributes and sub-elements,
 * the content model of an element in a document and the defaults of the schema document.
 */
public class MsvSchema implements ISchema {

	/**
	 * The XML Schema namespace; only declarations in this namespace are read for defaults.
	 */
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public String uri;
	public String source;
	XMLSchemaGrammar grammar;
	private String schemaLocation;
	private String targetNamespace;
	/**
	 * Set through setKey; when it is non-null, getTargetNamespace returns it instead of the schema
	 * document's namespace.
	 */
	private String key;
	/**
	 * Starts as true and is read by hasTargetNamespace, so it decides the no-namespace fallback in
	 * getElementSchema whether or not the schema document declares a targetNamespace.
	 */
	private boolean targetNamespaceEnabled = true;
	private ContentRuleContainer contentRules;
	/** "{namespace}localname" -> ElementSchema */
	private final Map elements = new LinkedHashMap();
	/**
	 * Filled by readSchemaDocument under the schema document's target namespace (null when it has
	 * none), so a lookup must pass that same namespace to find an entry.
	 */
	private final NodeMap elementDefaults = new NodeMap();
	private final AttributeMap attributeDefaults = new AttributeMap();

	public MsvSchema() {
	}

	/**
	 * Loads the schema. Keys: uri (namespace), source (location, relative ones are taken from
	 * workDir), storage, workDir.
	 */
	public void init(HashMap properties) throws Exception {
		uri = (String) properties.get("uri");
		source = (String) properties.get("source");
		String workDir = (String) properties.get("workDir");
		// A location mapped from source is used if source is given, otherwise one mapped from uri;
		// if the mapping yields nothing, source itself is used.
		String location = SchemaLocations.getInstance().mapFileName(source != null ? source : uri);
		if (location == null) {
			location = source;
		}
		if (location == null) {
			throw new PolloException("No schema location for namespace " + uri);
		}
		schemaLocation = resolve(location, workDir);
		final LocalEntityResolver resolver = new LocalEntityResolver(workDir);
		final StringBuffer errors = new StringBuffer();
		// Warnings are dropped, and errors are only collected so they can go into the exception
		// message below.
		GrammarReaderController controller = new GrammarReaderController() {
			public void warning(Locator[] locs, String msg) {
			}
			public void error(Locator[] locs, String msg, Exception nested) {
				errors.append(msg).append('\n');
			}
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
				return resolver.resolveEntity(publicId, systemId);
			}
		};
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		Object loaded = GrammarLoader.loadSchema(schemaLocation, controller, factory);
		// Anything other than an XMLSchemaGrammar, for example nothing loaded or another kind of
		// grammar, makes init fail with the collected errors.
		if (!(loaded instanceof XMLSchemaGrammar)) {
			throw new PolloException("Schema " + schemaLocation + " could not be loaded: " + errors);
		}
		grammar = (XMLSchemaGrammar) loaded;
		// readSchemaDocument parses schemaLocation, so it must come after resolve, and
		// collectElements walks grammar, so it must come after the assignment above.
		readSchemaDocument();
		collectElements();
	}

	/** A file location relative to workDir becomes an absolute file URL. */
	private static String resolve(String location, String workDir) throws PolloException {
		// Example: location "schemas/a.xsd" and workDir "file:/home/w" keep the path
		// "schemas/a.xsd"; it is relative, so it becomes /home/w/schemas/a.xsd and then a file
		// URL.
		String path = location.startsWith("file:") ? location.substring("file:".length()) : location;
		// Locations whose protocol is not file, such as http URLs, are returned unchanged.
		if (!location.startsWith("file:") && !"file".equals(URLFactory.createUrl(location).getProtocol())) {
			return location;
		}
		File file = new File(path);
		// An absolute path, or a missing or empty workDir, keeps the path as given;
		// getAbsolutePath then resolves a relative path against the current directory.
		if (!file.isAbsolute() && workDir != null && workDir.length() > 0) {
			String dir = workDir.startsWith("file:") ? workDir.substring("file:".length()) : workDir;
			file = new File(dir, path);
		}
		return URLFactory.createUrl(file.getAbsolutePath()).toString();
	}

	/** The target namespace and the defaults, read from the schema document itself (MSV drops defaults). */
	private void readSchemaDocument() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document xsd = dbf.newDocumentBuilder().parse(schemaLocation);
		String tns = xsd.getDocumentElement().getAttribute("targetNamespace");
		// An empty targetNamespace attribute means the schema has no target namespace, which is
		// stored as null.
		targetNamespace = tns.length() > 0 ? tns : null;
		NodeList decls = xsd.getElementsByTagNameNS(XSD, "element");
		for (int i = 0; i < decls.getLength(); i++) {
			Element decl = (Element) decls.item(i);
			if (decl.hasAttribute("default")) {
				elementDefaults.put(targetNamespace, decl.getAttribute("name"), decl.getAttribute("default"));
			}
		}
		decls = xsd.getElementsByTagNameNS(XSD, "attribute");
		for (int i = 0; i < decls.getLength(); i++) {
			Element decl = (Element) decls.item(i);
			if (!decl.hasAttribute("default")) {
				continue;
			}
			// Walks up from the attribute declaration to the nearest named element or named
			// complexType, passing anonymous types. If it reaches the schema root first, as for
			// top-level attributes or attribute groups, no default is recorded.
			for (Node n = decl.getParentNode(); n instanceof Element; n = n.getParentNode()) {
				Element owner = (Element) n;
				if (owner.getLocalName().equals("element") && owner.hasAttribute("name")) {
					attributeDefaults.put(targetNamespace, owner.getAttribute("name"), decl.getAttribute("name"), decl.getAttribute("default"));
					break;
				}
				if (owner.getLocalName().equals("complexType") && owner.hasAttribute("name")) {
					// every element of that named type
					NodeList users = xsd.getElementsByTagNameNS(XSD, "element");
					for (int j = 0; j < users.getLength(); j++) {
						Element user = (Element) users.item(j);
						String type = user.getAttribute("type");
						// The type reference loses any prefix, so "tns:AddressType" compares as
						// "AddressType"; an element with no type attribute gives "" and matches no
						// named type.
						if (type.substring(type.indexOf(':') + 1).equals(owner.getAttribute("name"))) {
							attributeDefaults.put(targetNamespace, user.getAttribute("name"), decl.getAttribute("name"), decl.getAttribute("default"));
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * A null and an empty namespace give the same key, so hash(null, "order") and hash("",
	 * "order") are both "{}order".
	 */
	private static String hash(String namespace, String localName) {
		return "{" + (namespace == null ? "" : namespace) + "}" + localName;
	}

	/** One ElementSchema per element name of the whole grammar, imports included. */
	private void collectElements() {
		// The visited set makes a recursive content model, or an element reached through several
		// parents, get walked only once.
		final Set visited = new HashSet();
		grammar.getTopLevel().visit(new ExpressionWalker() {
			public void onElement(ElementExp exp) {
				if (!visited.add(exp)) {
					return;
				}
				String[] name = SchemaUtility.getNameParts(exp.getNameClass());
				// When several declarations share a name, the first one reached supplies the
				// ElementSchema.
				if (name != null && !elements.containsKey(hash(name[0], name[1]))) {
					elements.put(hash(name[0], name[1]), createElementSchema(name, exp.contentModel));
				}
				// Descends explicitly, so element declarations nested inside other elements are
				// collected too.
				exp.contentModel.visit(this);
			}
		});
	}

	private ElementSchema createElementSchema(String[] name, Expression contentModel) {
		final ElementSchema es = new ElementSchema(name[0], name[1]);
		// records the attributes, sub-elements and texts of the content model without entering them
		contentModel.visit(new ExpressionWalker() {
			public void onElement(ElementExp exp) {
				String[] sub = SchemaUtility.getNameParts(exp.getNameClass());
				if (sub != null && !es.subelements.containsKey(hash(sub[0], sub[1]))) {
					es.subelements.put(hash(sub[0], sub[1]), new ElementSchema.SubElement(sub[0], sub[1]));
				}
			}
			public void onAttribute(AttributeExp exp) {
				String[] att = SchemaUtility.getNameParts(exp.getNameClass());
				if (att != null) {
					// MSV nests a type's attribute declarations last first: prepending gives schema order
					es.attributes.add(0, new AttributeSchema(att[0], att[1]));
				}
			}
			public void onData(DataExp exp) {
				es.subtexts.add(exp);
			}
			public void onValue(ValueExp exp) {
				es.subtexts.add(exp);
			}
			// A content model that accepts any text is recorded as the shared anyString
			// expression.
			public void onAnyString() {
				es.subtexts.add(Expression.anyString);
			}
		});
		return es;
	}

	public XMLSchemaGrammar getGrammar() {
		return grammar;
	}

	public String getTargetNamespace() {
		return key != null ? key : targetNamespace;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTargetNamespaceEnabled(boolean enabled) {
		targetNamespaceEnabled = enabled;
	}

	public boolean hasTargetNamespace() {
		return targetNamespaceEnabled;
	}

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public Iterator getSchemaElements() {
		return elements.values().iterator();
	}

	public ElementSchema getElementSchema(String namespaceURI, String localName) {
		ElementSchema es = (ElementSchema) elements.get(hash(namespaceURI, localName));
		// Without a target namespace, the lookup falls back to the element declared with no
		// namespace.
		if (es == null && !hasTargetNamespace()) {
			// the key of a schema without target namespace stands for "no namespace"
			es = (ElementSchema) elements.get(hash(null, localName));
		}
		return es;
	}

	/**
	 * The content model (with its attributes) of the element, as the verifier sees it at the
	 * element's place in the document.
	 */
	public Expression getExpression(Document doc, Element element) throws Exception {
		// A new verifier is built on every call, and its errors are ignored so that an invalid
		// document still yields a model.
		final PolloMsvVerifier verifier = new PolloMsvVerifier(new REDocumentDeclaration(grammar), new IgnoreErrorHandler());
		// Document-order index among elements only, for example for <a><b/><c><d/></c></a>: a=0,
		// b=1, c=2, d=3.
		final int index = preorderIndex(doc.getDocumentElement(), element, new int[1]);
		XMLFilterImpl counter = new XMLFilterImpl() {
			int count = 0;
			public void startElement(String ns, String local, String qName, Attributes atts) throws SAXException {
				// The flag is set before the start tag is forwarded, so the verifier handles the
				// target element's start with it set. The catch below expects it to end the walk
				// with StopValidationException.
				if (count++ == index) {
					verifier.setStopNow(true);
				}
				super.startElement(ns, local, qName, atts);
			}
		};
		counter.setContentHandler(verifier);
		try {
			SAXEventGenerator.parse(doc, counter);
		} catch (StopValidationException e) {
			// The acceptor's expression is the content model that applies at the target element.
			return ((ExpressionAcceptor) e.getAcceptor()).getExpression();
		}
		// Reached when the walk ends without stopping, for example when the element is not in doc
		// (index -1, which the counter never matches).
		throw new PolloException("No content model found for element " + element.getNodeName());
	}

	/** The content model of the attribute's owner element. */
	public Expression getExpression(Document doc, Attr attribute) throws Exception {
		return getExpression(doc, attribute.getOwnerElement());
	}

	/**
	 * count is shared across the recursion, so numbering continues across siblings and subtrees.
	 * Trace for d above: a, b and c are each checked and then counted, so d is found at 3. The
	 * method returns -1 when target is not below node.
	 */
	private static int preorderIndex(Node node, Element target, int[] count) {
		if (node == target) {
			return count[0];
		}
		count[0]++;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				int found = preorderIndex(child, target, count);
				if (found >= 0) {
					return found;
				}
			}
		}
		return -1;
	}

	public List getAllowedSubElements(Element element) {
		ElementSchema es = getElementSchema(element.getNamespaceURI(), element.getLocalName());
		// Returns a new list, so callers can change it; an element the schema does not know gives
		// an empty list.
		return es == null ? new ArrayList() : new ArrayList(es.subelements.values());
	}

	public Collection getAllowedSubTexts(Element element) {
		return new ArrayList();
	}

	public Collection getAttributesFor(Element element) {
		return new ArrayList();
	}

	public boolean isChildAllowed(Element parent, Element child) {
		ElementSchema es = getElementSchema(parent.getNamespaceURI(), parent.getLocalName());
		// Checks only that the child's name occurs in the parent's content model, not its position
		// or how often it may occur.
		return es != null && es.subelements.containsKey(hash(child.getNamespaceURI(), child.getLocalName()));
	}

	public String[] getPossibleAttributeValues(Element element, String namespace, String localname) {
		return new String[0];
	}

	public Collection validate(Document doc) throws ValidationNotSupportedException, Exception {
		throw new ValidationNotSupportedException();
	}

	public String getDefaultValue(String namespaceURI, String elementName) {
		// The namespace must equal the one the defaults were stored under (see elementDefaults),
		// not the key from setKey.
		return (String) elementDefaults.get(namespaceURI, elementName);
	}

	public String getDefaultValue(String namespaceURI, String parentName, String attributeName) {
		return (String) attributeDefaults.get(namespaceURI, parentName, attributeName);
	}

	public void setContentRules(ContentRuleContainer contentRules) {
		this.contentRules = contentRules;
	}

	public ContentRuleContainer getContentRules() {
		return contentRules;
	}

	public void dump() {
		grammar.getTopLevel().visit(new SchemaDumper(grammar));
	}
}
