/*
 * Finds a short type name and namespace for a node of a schema-bound XML document by locating the
 * node's declaration in the MSV grammar and walking the matching expression with a visitor.
 * getDescriptor starts from the parent's expression, or the grammar's top level for a root, finds
 * the node's element or attribute declaration there and reports that declaration's name.
 * getContentDescriptor starts from the node's own expression and reports what its content is: an
 * XSD datatype, a sequence or a choice. Both strip references, run InternalTypeChecker in the
 * matching mode and fall back to "Unknown" when a step throws. Results are cached per schema and
 * tree path in the single shared instance, and nothing here ever removes them.
 */
package de.callalor.xe.schema;

import com.sun.msv.datatype.xsd.AnyURIType;
import com.sun.msv.datatype.xsd.BooleanType;
import com.sun.msv.datatype.xsd.DataTypeWithFacet;
import com.sun.msv.datatype.xsd.DateType;
import com.sun.msv.datatype.xsd.DoubleType;
import com.sun.msv.datatype.xsd.EntityType;
import com.sun.msv.datatype.xsd.EnumerationFacet;
import com.sun.msv.datatype.xsd.FinalComponent;
import com.sun.msv.datatype.xsd.FloatType;
import com.sun.msv.datatype.xsd.GDayType;
import com.sun.msv.datatype.xsd.GMonthDayType;
import com.sun.msv.datatype.xsd.GMonthType;
import com.sun.msv.datatype.xsd.GYearMonthType;
import com.sun.msv.datatype.xsd.GYearType;
import com.sun.msv.datatype.xsd.HexBinaryType;
import com.sun.msv.datatype.xsd.IDREFType;
import com.sun.msv.datatype.xsd.IDType;
import com.sun.msv.datatype.xsd.IntegerType;
import com.sun.msv.datatype.xsd.IntegerValueType;
import com.sun.msv.datatype.xsd.ListType;
import com.sun.msv.datatype.xsd.ListValueType;
import com.sun.msv.datatype.xsd.LongType;
import com.sun.msv.datatype.xsd.NameType;
import com.sun.msv.datatype.xsd.NcnameType;
import com.sun.msv.datatype.xsd.NegativeIntegerType;
import com.sun.msv.datatype.xsd.NmtokenType;
import com.sun.msv.datatype.xsd.NonPositiveIntegerType;
import com.sun.msv.datatype.xsd.NormalizedStringType;
import com.sun.msv.datatype.xsd.NumberType;
import com.sun.msv.datatype.xsd.PositiveIntegerType;
import com.sun.msv.datatype.xsd.QnameType;
import com.sun.msv.datatype.xsd.ShortType;
import com.sun.msv.datatype.xsd.SimpleURType;
import com.sun.msv.datatype.xsd.StringType;
import com.sun.msv.datatype.xsd.TimeType;
import com.sun.msv.datatype.xsd.TokenType;
import com.sun.msv.datatype.xsd.UnionType;
import com.sun.msv.datatype.xsd.UnsignedByteType;
import com.sun.msv.datatype.xsd.UnsignedIntType;
import com.sun.msv.datatype.xsd.UnsignedLongType;
import com.sun.msv.datatype.xsd.UnsignedShortType;
import com.sun.msv.datatype.xsd.XSDatatype;
import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ExpressionVisitorVoid;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;
import com.sun.msv.grammar.util.RefExpRemover;
import com.sun.msv.grammar.xmlschema.ElementDeclExp;

import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NodeModel;

import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Used only through getInstance, so every caller reads and fills the same two caches.
 */
public class ElementTypeChecker {

    private static final ElementTypeChecker instance = new ElementTypeChecker();

    /**
     * Facet flags are distinct powers of two from 1 to 128, so any set of them fits one int bit
     * mask; length plus enumeration, for example, is 1 | 128 = 129. Of these, the visitors below
     * add only the enumeration flag.
     */
    public static final int LengthFacet = 1;
    public static final int MaxExclusiveFacet = 2;
    public static final int MaxInclusiveFacet = 4;
    public static final int MinExclusiveFacet = 8;
    public static final int MinInclusiveFacet = 16;
    public static final int MinLengthFacet = 32;
    public static final int MaxLengthFacet = 64;
    public static final int EnumerationFacet = 128;

    /**
     * Reported for a content model that is a sequence or a choice; the visitor stops there and
     * does not look at the members.
     */
    public static final String SEQUENCE = "sequence";
    public static final String CHOICE = "choice";

    // Spezial Defs
    public static final String UNKNOWN = "Unknown";

    /**
     * Type names written into descriptors by onData and onValue, one per MSV datatype class that
     * they test for.
     */
    public static final String STRING = "string";
    public static final String BOOLEAN = "boolean";
    public static final String INTEGER = "integer";
    public static final String DOUBLE = "double";
    public static final String FLOAT = "float";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ID = "id";
    public static final String IDREF = "idref";
    public static final String LONG = "long";
    public static final String NMTOKEN = "nmtoken";
    public static final String UNION = "union";
    /**
     * Reported by getDescriptor, without any grammar lookup, for a node whose parent is an
     * attribute.
     */
    public static final String ATTRIBUTE = "attribute";
    public static final String CONTAINER = "container";
    
    public static final String ENTITY = "entity";
    public static final String GDAY ="gday";
    public static final String GMONTHDAY = "gmonthday";
    public static final String GMONTH = "gmonth";
    public static final String GYEARMONTH = "gyearmonth";
    public static final String GYEAR = "gyear";
    public static final String HEXBINARY = "heybinary";
    public static final String INTEGERVALUE = "integervalue";
    public static final String LIST = "list";
    public static final String LISTVALUE = "listvalue";
    public static final String NAME = "name";
    public static final String NCNAME = "ncname";
    public static final String NEGATIVINTEGER = "negativinteger";
    public static final String NONPOSITIVEINTEGER = "nonpositiveinteger";
    public static final String NORMALIZEDSTRING = "normalizedstring";
    public static final String NUMBER = "number";
    public static final String POSITIVEINTEGER = "positiveinteger";
    public static final String QNAME = "qname";
    public static final String SHORT = "short";
    public static final String SIMPLEURI = "simpleuri";
    public static final String ANYURI = "anyuri";
    public static final String TOKEN = "token";
    public static final String UNSIGNEDBYTE = "unsignedbyte";
    public static final String UNSIGNEDINT = "unsignedint";
    public static final String UNSIGNEDLONG = "unsignedlong";
    public static final String UNSIGNEDSHORT = "unsignedshort";

    private static final boolean debug = false;

    /**
     * Both caches map an MsvSchema to a NodeMap of descriptors by namespace and cacheName.
     * contentDescriptorMaps holds getContentDescriptor results and descriptorMaps holds
     * getDescriptor results.
     */
    private HashMap contentDescriptorMaps = new HashMap();
    private HashMap descriptorMaps = new HashMap();

    /**
     * Private, so the shared instance is the only holder of the caches.
     */
    private ElementTypeChecker() {}

    public static ElementTypeChecker getInstance() {
        return instance;
    }

    /**
     * The names of the node and its ancestors, root first: "{ns}order/{ns}item/{ns}value". A
     * local declaration's type depends on its parent's, so the parents are part of the key.
     */
    private String cacheName(NodeModel node) {
        // Concatenating a null namespace yields the text "{null}", so nodes without a namespace
        // still get distinct keys. The recursion climbs to the root and rebuilds the whole path on
        // every cache read and write, so its cost grows with the node's depth.
        String name = "{" + node.getNamepaceURI() + "}" + node.getLocalName();
        return node.getParent() == null ? name : cacheName(node.getParent()) + "/" + name;
    }

    /**
     * Creates the per-schema NodeMap the first time a schema is seen and then stores the
     * descriptor under the node's namespace and path key.
     */
    private void putDescriptor(NodeModel node, TypeDescriptor typeDescriptor) {
        MsvSchema schema = node.getDocument().getSchema();
        if (this.descriptorMaps.containsKey(schema)) {
            NodeMap internalMap = (NodeMap) descriptorMaps.get(schema);
            internalMap.put(node.getNamepaceURI(), cacheName(node), typeDescriptor);
        } else {
            NodeMap internalMap = new NodeMap();
            internalMap.put(node.getNamepaceURI(), cacheName(node), typeDescriptor);
            descriptorMaps.put(schema, internalMap);
        }
    }

    private void putContentDescriptor(NodeModel node, TypeDescriptor typeDescriptor) {
        MsvSchema schema = node.getDocument().getSchema();
        if (this.contentDescriptorMaps.containsKey(schema)) {
            NodeMap internalMap = (NodeMap) contentDescriptorMaps.get(schema);
            internalMap.put(node.getNamepaceURI(), cacheName(node), typeDescriptor);
        } else {
            NodeMap internalMap = new NodeMap();
            internalMap.put(node.getNamepaceURI(), cacheName(node), typeDescriptor);
            contentDescriptorMaps.put(schema, internalMap);
        }
    }

    /**
     * Returns the descriptor for the node's own declaration, which in ELEMENT mode is the declared
     * element's name, or ATTRIBUTE when the parent is an attribute, or Unknown. It is computed
     * once per schema and path and then served from descriptorMaps.
     */
    public TypeDescriptor getDescriptor(NodeModel node) {
        MsvSchema schema = node.getDocument().getSchema();
        if (descriptorMaps.containsKey(schema)) {
            NodeMap internalMap = (NodeMap) descriptorMaps.get(schema);
            // Cached descriptors are keyed by schema, namespace and the names of the node and its
            // ancestors, so a node gets the result computed for its own place in the tree.
            String name = cacheName(node);
            if (internalMap.containsKey(node.getNamepaceURI(), name)) { return (TypeDescriptor) internalMap
                    .get(node.getNamepaceURI(), name); }
        }
        TypeDescriptor typeDescriptor = null;
        try {
            Document doc = node.getNode().getOwnerDocument();
            Expression parentExpression = null;
            // A root node is searched for in the grammar's top-level expression, and any other
            // node in its parent element's expression. If the parent is neither an element nor an
            // attribute, parentExpression stays null.
            if (node.getParent() == null) {
                parentExpression = schema.getGrammar().getTopLevel();
            } else if (node.getParent().getNode() instanceof Element) {
                parentExpression = schema.getExpression(doc, (Element) node.getParent().getNode());
            } else if (node.getParent().getNode() instanceof Attr) {
                // An attribute parent ends the lookup at once; this result is cached like any
                // other.
                typeDescriptor = new TypeDescriptor(this, ATTRIBUTE, "http://www.w3.org/2001/XMLSchema");
                putDescriptor(node, typeDescriptor);
                return typeDescriptor;
            }
            Expression declaration = null;
            // When isNodeModel() holds, the name is searched among the child elements of parentExpression;
            // otherwise it is searched among its attributes.
            if (new ModelTypeChecker(node).isNodeModel()) {
                SubElementFinder subElementFinder = new SubElementFinder(parentExpression);
                declaration = subElementFinder.find(node.getNamepaceURI(), node.getLocalName());
            } else {
                AttributeFinder attributeFinder = new AttributeFinder(parentExpression);
                declaration = attributeFinder.find(node.getNamepaceURI(), node.getLocalName());
            }
            // This Unknown result is returned without being cached, so every later call for the
            // same node repeats the grammar search.
            if (declaration == null) {
                return new TypeDescriptor(this, UNKNOWN, "");
            }
            // References are rewritten with the grammar's own expression pool before visiting, so
            // the visitor mostly meets the referenced expressions themselves rather than wrappers;
            // onRef still handles any that remain.
            RefExpRemover refModell = new RefExpRemover(schema.getGrammar().getPool(), true);
            declaration = declaration.visit(refModell);
            // ELEMENT mode makes onElement report the declaration's name instead of descending
            // into its content.
            InternalTypeChecker internalTypeCheker = new InternalTypeChecker(node, InternalTypeChecker.ELEMENT);
            typeDescriptor = internalTypeCheker.getDescriptor(declaration);
        } catch (Exception e) {}
        if (typeDescriptor == null) typeDescriptor = new TypeDescriptor(this, UNKNOWN, "");
        putDescriptor(node, typeDescriptor);
        return typeDescriptor;
    }

    /**
     * Returns a descriptor for what the node may contain: an XSD type name such as "integer", a
     * user-defined type name in the node's namespace, "sequence", "choice" or Unknown. The result
     * is cached in contentDescriptorMaps per schema and path.
     */
    public TypeDescriptor getContentDescriptor(NodeModel node) {
        MsvSchema schema = node.getDocument().getSchema();
        if (contentDescriptorMaps.containsKey(schema)) {
            NodeMap internalMap = (NodeMap) contentDescriptorMaps.get(schema);
            String name = cacheName(node);
            if (internalMap.containsKey(node.getNamepaceURI(), name)) { return (TypeDescriptor) internalMap
                    .get(node.getNamepaceURI(), name); }
        }
        TypeDescriptor typeDescriptor = null;
        try {
            Document doc = node.getNode().getOwnerDocument();
            Expression expression = null;
            // For an element its own expression is the start point; for an attribute the schema's
            // expression is narrowed with AttributeFinder to the declaration that matches the
            // attribute's namespace and local name. Any other node type leaves expression null.
            if (node.getNode() instanceof Element) {
                expression = schema.getExpression(doc, (Element) node.getNode());
            } else if (node.getNode() instanceof Attr) {
                Expression attributeExp = schema.getExpression(doc, (Attr) node.getNode());
                expression = new AttributeFinder(attributeExp).find(node.getNamepaceURI(), node.getLocalName());
            }
            // Unlike in getDescriptor, a missing expression here is cached as Unknown.
            if (expression == null) {
                typeDescriptor = new TypeDescriptor(this, UNKNOWN, "");
                putContentDescriptor(node, typeDescriptor);
                return typeDescriptor;
            }
            RefExpRemover refModell = new RefExpRemover(schema.getGrammar().getPool(), true);
            expression = expression.visit(refModell);
            // CONTENT mode makes onElement descend into the element's content model.
            InternalTypeChecker internalTypeCheker = new InternalTypeChecker(node, InternalTypeChecker.CONTENT);
            typeDescriptor = internalTypeCheker.getDescriptor(expression);
        } catch (Exception e) {}
        if (typeDescriptor == null) typeDescriptor = new TypeDescriptor(this, UNKNOWN, "");
        putContentDescriptor(node, typeDescriptor);
        return typeDescriptor;
    }

    /**
     * A one-shot visitor: each lookup builds a new one whose descriptor starts as Unknown with an
     * empty namespace, and handlers overwrite its type and namespace. Handlers with empty bodies
     * leave the starting value, so repetitions, mixed content, lists, concur and interleave
     * expressions all end as Unknown.
     */
    private class InternalTypeChecker implements ExpressionVisitorVoid {

        private NodeModel node = null;

        private TypeDescriptor typeDescriptor = null;

        /**
         * Chooses what onElement does, CONTENT or ELEMENT; fixed by the constructor for the whole
         * run.
         */
        private int mode = InternalTypeChecker.CONTENT;

        public static final int CONTENT = 1;

        public static final int ELEMENT = 2;

        private InternalTypeChecker(NodeModel node, int mode) {
            this.mode = mode;
            this.node = node;
            this.typeDescriptor = new TypeDescriptor(ElementTypeChecker.this, UNKNOWN, "");
        }

        /**
         * Occurrence wrappers are peeled first because onOneOrMore does nothing; without peeling,
         * a repeated item would stay Unknown.
         */
        public TypeDescriptor getDescriptor(Expression ref) {
            ref = ref.peelOccurence();
            ref.visit(this);
            return this.typeDescriptor;
        }

        /**
         * An attribute has no sequence or element structure of its own, so its value's content
         * model is visited directly.
         */
        public void onAttribute(AttributeExp rp) {
            Expression result = rp.getContentModel();
            result = result.peelOccurence();
            result.visit(this);
        }

        public void onChoice(ChoiceExp rp) {
            this.typeDescriptor.setType(CHOICE);
            this.typeDescriptor.setNamespace("http://www.w3.org/2001/XMLSchema");
            return;
        }

        /**
         * In CONTENT mode the element is looked through to its content; in ELEMENT mode the result
         * is the element declaration's own local name and namespace.
         */
        public void onElement(ElementExp rp) {
            Expression result = rp.contentModel;
            result = result.peelOccurence();
            if (this.mode == InternalTypeChecker.CONTENT) result.visit(this);
            else if (this.mode == InternalTypeChecker.ELEMENT) {
                ElementDeclExp.XSElementExp target = null;
                // Only XML Schema element declarations carry the name used here; any other element
                // expression leaves the descriptor unchanged.
                if (rp instanceof ElementDeclExp.XSElementExp) {
                    target = (ElementDeclExp.XSElementExp) rp;
                    typeDescriptor.setType(target.elementName.localName);
                    typeDescriptor.setNamespace(target.elementName.namespaceURI);
                }
            }
        }

        public void onOneOrMore(OneOrMoreExp rp) {}

        public void onMixed(MixedExp rp) {}

        public void onList(ListExp rp) {}

        /**
         * References and other wrappers are transparent: the wrapped expression is peeled and
         * visited in their place.
         */
        public void onRef(ReferenceExp rp) {
            rp.exp.peelOccurence().visit(this);
        }

        public void onOther(OtherExp rp) {
            rp.exp.peelOccurence().visit(this);
        }

        public void onEpsilon() {}

        public void onNullSet() {}

        public void onAnyString() {
            this.typeDescriptor.setType(STRING);
            this.typeDescriptor.setNamespace("http://www.w3.org/2001/XMLSchema");
        }

        public void onSequence(SequenceExp rp) {
            this.typeDescriptor.setType(SEQUENCE);
            this.typeDescriptor.setNamespace("http://www.w3.org/2001/XMLSchema");
            return;
        }

        /**
         * Maps a datatype to a name. A facet-restricted type is replaced by its base type, so a
         * string restricted by an enumeration comes out as "string" with the enumeration flag set.
         */
        public void onData(DataExp rp) {
            XSDatatype value = null;
            if (rp.dt instanceof DataTypeWithFacet) {
                // Here EnumerationFacet names two things: after instanceof it is the MSV class,
                // while as the argument it is the int constant 128 of the outer class, because in
                // an expression a field hides a type of the same name.
                if (rp.dt instanceof EnumerationFacet) this.typeDescriptor.addFacet(EnumerationFacet);
                DataTypeWithFacet dataTypeWithFacetValue = (DataTypeWithFacet) rp.dt;
                value = dataTypeWithFacetValue.getBaseType();
            } else value = (XSDatatype) rp.dt;
            // A FinalComponent datatype is reported by its own name, with the node's namespace,
            // instead of being mapped to a built-in name.
            if (value instanceof FinalComponent) {
                this.typeDescriptor.setType(value.getName());
                this.typeDescriptor.setNamespace(this.node.getNamepaceURI());
                return;
            }
            // The XSD namespace is set before the class tests, so a datatype that matches none of
            // them ends with this namespace and the type that was there before, which is Unknown
            // on a fresh visitor.
            this.typeDescriptor.setNamespace("http://www.w3.org/2001/XMLSchema");
            // The first matching test wins, so where a datatype object is an instance of several
            // tested classes this order decides the name; reordering the tests can change results.
            if (value instanceof NmtokenType) {
                this.typeDescriptor.setType(NMTOKEN);
                return;
            } else if (value instanceof BooleanType) {
                this.typeDescriptor.setType(BOOLEAN);
                return;
            } else if (value instanceof IntegerType) {
                this.typeDescriptor.setType(INTEGER);
                return;
            } else if (value instanceof DoubleType) {
                this.typeDescriptor.setType(DOUBLE);
                return;
            } else if (value instanceof FloatType) {
                this.typeDescriptor.setType(FLOAT);
                return;
            } else if (value instanceof DateType) {
                this.typeDescriptor.setType(DATE);
                return;
            } else if (value instanceof TimeType) {
                this.typeDescriptor.setType(TIME);
                return;
            } else if (value instanceof IDType) {
                this.typeDescriptor.setType(ID);
                return;
            } else if (value instanceof IDREFType) {
                this.typeDescriptor.setType(IDREF);
                return;
            } else if (value instanceof LongType) {
                this.typeDescriptor.setType(LONG);
                return;
            } else if (value instanceof UnionType) {
                this.typeDescriptor.setType(UNION);
                return;
            }
            else if (value instanceof EntityType) {
                this.typeDescriptor.setType(ENTITY);
                return;
            } else if (value instanceof GDayType) {
                this.typeDescriptor.setType(GDAY);
                return;
            } else if (value instanceof GMonthDayType) {
                this.typeDescriptor.setType(GMONTHDAY);
                return;
            } else if (value instanceof GMonthType) {
                this.typeDescriptor.setType(GMONTH);
                return;
            } else if (value instanceof GYearMonthType) {
                this.typeDescriptor.setType(GYEARMONTH);
                return;
            } else if (value instanceof GYearType) {
                this.typeDescriptor.setType(GYEAR);
                return;
            } else if (value instanceof HexBinaryType) {
                this.typeDescriptor.setType(HEXBINARY);
                return;
            } else if (value instanceof IntegerValueType) {
                this.typeDescriptor.setType(INTEGERVALUE);
                return;
            } else if (value instanceof ListType) {
                this.typeDescriptor.setType(LIST);
                return;
            } else if (value instanceof ListValueType) {
                this.typeDescriptor.setType(LISTVALUE);
                return;
            } else if (value instanceof NameType) {
                this.typeDescriptor.setType(NAME);
                return;
            } else if (value instanceof NcnameType) {
                this.typeDescriptor.setType(NCNAME);
                return;
            } else if (value instanceof NegativeIntegerType) {
                this.typeDescriptor.setType(NEGATIVINTEGER);
                return;
            } else if (value instanceof NonPositiveIntegerType) {
                this.typeDescriptor.setType(NONPOSITIVEINTEGER);
                return;
            } else if (value instanceof NormalizedStringType) {
                this.typeDescriptor.setType(NORMALIZEDSTRING);
                return;
            } else if (value instanceof NumberType) {
                this.typeDescriptor.setType(NUMBER);
                return;
            } else if (value instanceof PositiveIntegerType) {
                this.typeDescriptor.setType(POSITIVEINTEGER);
                return;
            } else if (value instanceof QnameType) {
                this.typeDescriptor.setType(QNAME);
                return;
            } else if (value instanceof ShortType) {
                this.typeDescriptor.setType(SHORT);
                return;
            } else if (value instanceof SimpleURType) {
                this.typeDescriptor.setType(SIMPLEURI);
                return;
            } else if (value instanceof TokenType) {
                this.typeDescriptor.setType(TOKEN);
                return;
            } else if (value instanceof UnsignedByteType) {
                this.typeDescriptor.setType(UNSIGNEDBYTE);
                return;
            } else if (value instanceof UnsignedIntType) {
                this.typeDescriptor.setType(UNSIGNEDINT);
                return;
            } else if (value instanceof UnsignedLongType) {
                this.typeDescriptor.setType(UNSIGNEDLONG);
                return;
            } else if (value instanceof UnsignedShortType) {
                this.typeDescriptor.setType(UNSIGNEDSHORT);
                return;
            } else if (value instanceof AnyURIType) {
                this.typeDescriptor.setType(ANYURI);
                return;
            } else if (value instanceof StringType) {
                this.typeDescriptor.setType(STRING);
                return;
            }
        }

        /**
         * Applies to a fixed value the same mapping that onData applies to a datatype: base type
         * for a faceted type, own name for a FinalComponent, otherwise the first matching built-in
         * class.
         */
        public void onValue(ValueExp rp) {
            XSDatatype value = null;
            if (rp.dt instanceof DataTypeWithFacet) {
                if (rp.dt instanceof EnumerationFacet) this.typeDescriptor.addFacet(EnumerationFacet);
                DataTypeWithFacet dataTypeWithFacetValue = (DataTypeWithFacet) rp.dt;
                value = dataTypeWithFacetValue.getBaseType();
            } else value = (XSDatatype) rp.dt;
            if (value instanceof FinalComponent) {
                this.typeDescriptor.setType(value.getName());
                this.typeDescriptor.setNamespace(this.node.getNamepaceURI());
                return;
            }
            this.typeDescriptor.setNamespace("http://www.w3.org/2001/XMLSchema");
            if (value instanceof NmtokenType) {
                this.typeDescriptor.setType(NMTOKEN);
                return;
            } else if (value instanceof BooleanType) {
                this.typeDescriptor.setType(BOOLEAN);
                return;
            } else if (value instanceof IntegerType) {
                this.typeDescriptor.setType(INTEGER);
                return;
            } else if (value instanceof DoubleType) {
                this.typeDescriptor.setType(DOUBLE);
                return;
            } else if (value instanceof FloatType) {
                this.typeDescriptor.setType(FLOAT);
                return;
            } else if (value instanceof DateType) {
                this.typeDescriptor.setType(DATE);
                return;
            } else if (value instanceof TimeType) {
                this.typeDescriptor.setType(TIME);
                return;
            } else if (value instanceof IDType) {
                this.typeDescriptor.setType(ID);
                return;
            } else if (value instanceof IDREFType) {
                this.typeDescriptor.setType(IDREF);
                return;
            } else if (value instanceof LongType) {
                this.typeDescriptor.setType(LONG);
                return;
            } else if (value instanceof UnionType) {
                this.typeDescriptor.setType(UNION);
                return;
            }
            else if (value instanceof EntityType) {
                this.typeDescriptor.setType(ENTITY);
                return;
            } else if (value instanceof GDayType) {
                this.typeDescriptor.setType(GDAY);
                return;
            } else if (value instanceof GMonthDayType) {
                this.typeDescriptor.setType(GMONTHDAY);
                return;
            } else if (value instanceof GMonthType) {
                this.typeDescriptor.setType(GMONTH);
                return;
            } else if (value instanceof GYearMonthType) {
                this.typeDescriptor.setType(GYEARMONTH);
                return;
            } else if (value instanceof GYearType) {
                this.typeDescriptor.setType(GYEAR);
                return;
            } else if (value instanceof HexBinaryType) {
                this.typeDescriptor.setType(HEXBINARY);
                return;
            } else if (value instanceof IntegerValueType) {
                this.typeDescriptor.setType(INTEGERVALUE);
                return;
            } else if (value instanceof ListType) {
                this.typeDescriptor.setType(LIST);
                return;
            } else if (value instanceof ListValueType) {
                this.typeDescriptor.setType(LISTVALUE);
                return;
            } else if (value instanceof NameType) {
                this.typeDescriptor.setType(NAME);
                return;
            } else if (value instanceof NcnameType) {
                this.typeDescriptor.setType(NCNAME);
                return;
            } else if (value instanceof NegativeIntegerType) {
                this.typeDescriptor.setType(NEGATIVINTEGER);
                return;
            } else if (value instanceof NonPositiveIntegerType) {
                this.typeDescriptor.setType(NONPOSITIVEINTEGER);
                return;
            } else if (value instanceof NormalizedStringType) {
                this.typeDescriptor.setType(NORMALIZEDSTRING);
                return;
            } else if (value instanceof NumberType) {
                this.typeDescriptor.setType(NUMBER);
                return;
            } else if (value instanceof PositiveIntegerType) {
                this.typeDescriptor.setType(POSITIVEINTEGER);
                return;
            } else if (value instanceof QnameType) {
                this.typeDescriptor.setType(QNAME);
                return;
            } else if (value instanceof ShortType) {
                this.typeDescriptor.setType(SHORT);
                return;
            } else if (value instanceof SimpleURType) {
                this.typeDescriptor.setType(SIMPLEURI);
                return;
            } else if (value instanceof TokenType) {
                this.typeDescriptor.setType(TOKEN);
                return;
            } else if (value instanceof UnsignedByteType) {
                this.typeDescriptor.setType(UNSIGNEDBYTE);
                return;
            } else if (value instanceof UnsignedIntType) {
                this.typeDescriptor.setType(UNSIGNEDINT);
                return;
            } else if (value instanceof UnsignedLongType) {
                this.typeDescriptor.setType(UNSIGNEDLONG);
                return;
            } else if (value instanceof UnsignedShortType) {
                this.typeDescriptor.setType(UNSIGNEDSHORT);
                return;
            } else if (value instanceof AnyURIType) {
                this.typeDescriptor.setType(ANYURI);
                return;
            } else if (value instanceof StringType) {
                this.typeDescriptor.setType(STRING);
                return;
            }
        }

        public void onConcur(ConcurExp rp) {}

        /**
         * Prints a message and leaves the descriptor unchanged, so interleaved content reports
         * Unknown.
         */
        public void onInterleave(InterleaveExp rp) {
            System.out.println("InternalTypeChecker.onInterleave()->called but not handled");
        }
    }

}
