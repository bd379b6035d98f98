/*
 * Builds new XML content from a schema grammar that is loaded through SchemaPool when the object
 * is constructed. generateDocument runs the MSV Generator on a root element's declaration into a
 * fresh DOM. It then adds namespace and schema-location attributes, wraps the result in a
 * NodeModel and fills in schema default values, and finally registers, ID-links, rule-assigns and
 * validates the document. generateChilds and generateChildsWithoutID run the same generation for
 * one element or attribute and import the result into an existing parent's DOM. Every generation
 * shares the single option object set up by init, and each call overwrites its pool and
 * insertComment fields.
 */
package de.callalor.xe.document;

import com.sun.msv.generator.DOMDecorator;
import com.sun.msv.generator.Generator;
import com.sun.msv.generator.Rand;
import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.grammar.util.RefExpRemover;

import de.callalor.xe.AppConfig;
import de.callalor.xe.data.ModelFactory;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NamespaceCollector;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.content.ContentRuleAssigner;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.AttributeDeclaration;
import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementDeclaration;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaPool;
import de.callalor.xe.schema.SchemaUtility;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.ui.SwingUtility;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the default implementation of a {@link DocumentGenerator} which
 * generates {@link XmlDocument}s from an MSV grammar.<br>
 * It creates a document with an root element. All other child elements and all
 * attributes are given random values or, if there are some, default values out
 * of the belonging xml schema document.
 */
public class DefaultDocumentGenerator implements DocumentGenerator {
    private String rootElement = null;
    private String schemaURI = null;

    /**
     * Declaration of the element most recently looked up; findDeclExpression returns declarations
     * directly instead of storing them here.
     */
    private ElementDeclaration rootElementDecl = null;
    private Grammar grammar = null;
    private MsvSchema schema = null;
    /**
     * Both parser factories are configured in init as namespace-aware and validating.
     */
    private SAXParserFactory factory;
    private DocumentBuilderFactory domFactory;
    private StoragePlugin storage = null;
    private MyDataTypeGeneratorImpl dtgi;
    /**
     * Generator settings shared by every Generator.generate call of this instance; each generating
     * method resets opt.pool from the grammar before use.
     */
    private MyGeneratorOption opt;
    private static int documentCounter = 0;

    /**
     * Creates a new filename for the document by putting a standard prefix
     * in front of the given name.
     * @param prefix
     *            the name to append to the standard prefix.
     * @return the filename
     */
    protected String createFilename(String prefix) {
        // Example: createFilename("order") yields "New order"; generateDocument passes the schema
        // file's base name as the prefix.
        return "New " + prefix;
    }

    /**
     * Returns a new {@link FileDescriptor} for the given filename.
     * @param filename
     *            the filename of the {@link FileDescriptor} to create.
     * @return the created {@link FileDescriptor}
     */
    protected FileDescriptor createFileDescriptor(String filename) {
        return new FileDescriptor(null, null, filename);
    }

    /**
     * The schema URI is passed to SchemaPool as both the namespace and the location, with "." as
     * the base, so a generator built from a document looks its schema up by target namespace.
     */
    private void init(String schemaURI, StoragePlugin storage) throws Exception {
        this.schemaURI = schemaURI;
        this.storage = storage;
        schema = SchemaPool.getInstance().getSchema(schemaURI, schemaURI,
                this.storage, ".");
        grammar = schema.getGrammar();

        domFactory = DocumentBuilderFactory.newInstance();
        domFactory.setNamespaceAware(true);
        domFactory.setValidating(true);
        factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(true);

        opt = new MyGeneratorOption();
        // A fresh Random per generator instance, so random values differ between instances rather
        // than repeating a fixed seed.
        opt.random = new Random();
        opt.width = new Rand.UniformRand(opt.random, new Integer(1));
        opt.cutBackDepth = new Integer(0);
        dtgi = new MyDataTypeGeneratorImpl();
        opt.dtGenerator = dtgi;
        // A missing grammar or schema makes construction fail, so a constructed generator always
        // has both.
        if (grammar == null || schema == null) {
            throw new Exception("Couldn't initialize DefaultDocumentGenerator");
        }
    }

    public DefaultDocumentGenerator(XmlDocument document) throws Exception {
        // Reuses the document's storage and takes the schema by its target namespace.
        init(document.getSchema().getTargetNamespace(), document.getStorage());
    }

    public DefaultDocumentGenerator(String schemaURI, StoragePlugin storage) throws Exception {
        init(schemaURI, storage);
    }

    /**
     * Linear scan over every element declaration of the schema, comparing elementName exactly; the
     * first match wins. The generate methods catch the thrown exception so that they can fall back
     * to an attribute lookup.
     */
    protected ElementDeclaration findDeclExpression(String elementName)
            throws Exception {
        ElementDeclaration d = null;
        // first, find an element with localname == elementName
        for (Iterator iter = SchemaUtility.getAllElementDecl(schema); iter.hasNext();) {
            d = (ElementDeclaration) iter.next();
            if (d.elementName.equals(elementName)) {
                return d;
            }
        }
        // no... throw exception
        throw new Exception("No declaration expression found for element "
                + elementName + " with schemaURI " + schemaURI);
    }

    /**
     * Recursive walk that overwrites values only with non-empty schema defaults. Attributes are
     * looked up by (namespace, parent local name, attribute local name), and an attribute without
     * a parent is left untouched. Elements are looked up by (namespace, local name) before their
     * children and attributes are visited.
     */
    public void initWithDefaultValues(NodeModel nm) {
        ModelTypeChecker checker = new ModelTypeChecker(nm);
        String defaultValue;
        String namespaceURI;
        if (checker.isAttributeModel()) {
            namespaceURI = nm.getNamepaceURI();
            if (nm.getParent() != null) {
                // if the namespaceURI is not assigned, take it from the parent
                if (namespaceURI == null || namespaceURI.length() <= 0) {
                    namespaceURI = nm.getParent().getNamepaceURI();
                }
                defaultValue = schema.getDefaultValue(namespaceURI, nm
                        .getParent().getLocalName(), nm.getLocalName());
                if (defaultValue != null && defaultValue.length() > 0) {
                    nm.setNodeValue(defaultValue);
                }
            }
        } else if (checker.isNodeModel()) {
            defaultValue = schema.getDefaultValue(nm.getNamepaceURI(), nm
                    .getLocalName());

            if (defaultValue != null && defaultValue.length() > 0) {
                nm.setNodeValue(defaultValue);
            }

            if (nm.hasChildren()) {
                for (Iterator iter = nm.getChildren(); iter.hasNext();) {
                    initWithDefaultValues((NodeModel) iter.next());
                }
            }
            if (nm.hasAttributes()) {
                for (Iterator iter = nm.getAttributes(); iter.hasNext();) {
                    initWithDefaultValues((NodeModel) iter.next());
                }
            }
        }
    }

    /**
     * Generates an {@link XmlDocument} with the given root element from the
     * configured grammar.
     */
    public XmlDocument generateDocument(String rootElement) throws Exception {
        // An unknown root name throws here, before any DOM is created.
        Expression declExpr = findDeclExpression(rootElement).exp;

        // create a DOM as a sink.
        Document result = domFactory.newDocumentBuilder().newDocument();

        // The generator must use the grammar's own expression pool; RefExpRemover expands
        // reference expressions so the generator walks their targets directly.
        opt.pool = grammar.getPool();
        Expression exp = declExpr.visit(new RefExpRemover(
                grammar.getPool(), true));

        try {
            // Any generation failure is printed and turned into a null result, so callers must
            // check for null instead of relying on an exception.
            Generator.generate(exp, result, opt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // set the xmlns:xsi attribute
        result.getDocumentElement().setAttributeNS(
                "http://www.w3.org/2000/xmlns/", "xmlns:xsi",
                "http://www.w3.org/2001/XMLSchema-instance");

        // Without a target namespace the elements stay unqualified, and no default xmlns is
        // written.
        if (schema.hasTargetNamespace()) {
            result.getDocumentElement().setAttributeNS(
                    "http://www.w3.org/2000/xmlns/", "xmlns",
                    schema.getTargetNamespace());
            // set the default namespace recursively
            DOMDecorator.decorate(result);
        }

        // Now write down the schema location
        String location = schema.getSchemaLocation();

        // -> try to strip the workingfolder and replace
        // it with ".."
        String scheme = "file:";
        // Example: location "file:/home/u/work/schemas/a.xsd" with working folder "/home/u/work"
        // gives path "/home/u/work/schemas/a.xsd", wfIndex 0, and so "file:../schemas/a.xsd".
        // Without "file:" or the folder, the location stays as it is.
        int index = location.indexOf(scheme);
        String wf = AppConfig.getInstance().getWorkingFolder();
        if (index != -1) {
            String path = location.substring(index + scheme.length());
            int wfIndex = path.indexOf(wf);
            if (wfIndex != -1) {
                location = scheme + ".."
                        + path.substring(wfIndex + wf.length());
            }
        }

        // The value is "namespace location" separated by a space, which is the two-token form
        // DefaultDocumentLoader splits again when loading.
        if (schema.hasTargetNamespace()) {
            result.getDocumentElement().setAttributeNS(
                    "http://www.w3.org/2001/XMLSchema-instance",
                    "xsi:schemaLocation",
                    schema.getTargetNamespace() + " " + location);
        } else {
            result.getDocumentElement().setAttributeNS(
                    "http://www.w3.org/2001/XMLSchema-instance",
                    "xsi:noNamespaceSchemaLocation", location);
        }

        // create a nodemodel for the resulting document
        NodeModel nm = ModelFactory.getInstance().createNodeModel(
                result.getDocumentElement(), true);

        // ModelFactory can return null; in that case nothing has been registered yet.
        if (nm == null) {
            throw new Exception("Couldn't create root NodeModel");
        }
        initWithDefaultValues(nm);

        // create a document from the generated content
        String xsdPath = schema.getSchemaLocation();
        // Uses the unstripped location. Example: ".../schemas/order.xsd" gives "order". The path
        // must contain a dot after its last slash, otherwise substring throws.
        String schemaName = xsdPath.substring(xsdPath.lastIndexOf("/") + 1,
                xsdPath.lastIndexOf("."));

        // DocumentFactory.create also adds the new document to DocumentRepository.
        XmlDocument doc = DocumentFactory.getInstance().create(
                nm, schema, createFileDescriptor(createFilename(schemaName)), storage);

        // A failed link only shows a dialog; generation still continues and returns the document.
        if (!new IDLinker(doc.getRootNode()).link()) {
            SwingUtility.showErrorDialog("No IDs found! Can't link IDREFs");
        }
        ContentRuleAssigner.assign(nm, schema);

        // validate the document
        new DocumentValidator().validate(doc, true);

        // Marks the new, unsaved document as changed.
        doc.setModified(true);

        // put the IDs and IDREFs of this
        // document to the IDPool
        IDPool.getInstance().getIDs(doc);

        return doc;
    }

    /**
     * Two passes. The first reads the parent's element schema to learn which namespace the named
     * attribute has. The second scans all attribute declarations, matching on namespace and local
     * name when the name class yields parts, and on attributeName otherwise. The first match is
     * returned.
     */
    protected AttributeDeclaration findAttributeDeclExpression(NodeModel parent,
            String attributeName) throws Exception {
        // Stays null when the parent's element schema does not list the attribute.
        String namespaceURI = null;
        AttributeDeclaration d = null;

        for (Iterator iter = this.schema.getElementSchema(
                parent.getNamepaceURI(), parent.getLocalName()).attributes
                .iterator(); iter.hasNext();) {
            AttributeSchema a = (AttributeSchema) iter.next();
            if (a.localName.equals(attributeName)) {
                namespaceURI = a.namespaceURI;
                break;
            }
        }
        for (Iterator iter = SchemaUtility.getAllAttributeDecl(this.schema); iter
                .hasNext();) {
            d = (AttributeDeclaration) iter.next();
            // get the namespace and local name of this attribute
            String[] part = SchemaUtility.getNameParts(d.exp.getNameClass());
            if (part != null) {
                // compare the namespaces if both are known, otherwise
                // both must be absent
                if (namespaceURI != null && part[0] != null) {
                    if (d != null && part[1].equals(attributeName)
                            && part[0].equals(namespaceURI)) {
                        return d;
                    }
                } else if (d != null && part[1].equals(attributeName)
                        && part[0] == namespaceURI) {
                    return d;
                }
            } else if (d != null && d.attributeName.equals(attributeName)) {
                // return found attribute declaration
                return d;
            }
        }
        // no... throw exception
        throw new Exception("No declaration expression found for attribute "
                + parent + " with schemaURI " + schemaURI);
    }

    public void addNamespacePrefixes(NodeModel clone, NodeModel nm) {
        // The clone only supplies the NamespaceCollector of its document; the prefixes are applied
        // to nm and its subtree.
        addNamespacePrefixes(clone.getDocument().getNamespaceCollector(), nm);
    }

    /**
     * Elements get a prefix only when their namespace differs from the collector's default and
     * they have an owner document. Attributes get any non-empty prefix the collector knows,
     * whatever the default is. Children are handled recursively. nm must have a non-null namespace
     * URI here.
     */
    private void addNamespacePrefixes(NamespaceCollector resolver, NodeModel nm) {
        // if the element is not in the default namespace,
        // add its prefix to the element
        String namepaceURI = nm.getNamepaceURI();
        resolver.getDefaultNamespace();
        if (!namepaceURI.equals(resolver.getDefaultNamespace())) {
            if (nm.getDocument() != null) {
                String prefix = resolver.getNamespacePrefix(namepaceURI);
                if (prefix != null && prefix.length() != 0) {
                    nm.getNode().setPrefix(prefix);
                }
            } else {
                System.out.println("DefaultDocumentGenerator.addNamespacePrefixes->Node "
                        + nm.getNodeName() + " has no owner XmlDocument");
            }
        }
        String prefix = null;
        NodeModel attribute = null;
        // if this element has attributes supply
        // them
        if (nm.hasAttributes()) {
            for (Iterator iter = nm.getAttributes(); iter.hasNext();) {
                attribute = (NodeModel) iter.next();
                prefix = resolver.getNamespacePrefix(attribute.getNamepaceURI());
                if (prefix != null && !prefix.equals("")) {
                    attribute.getNode().setPrefix(prefix);
                }
            }
        }
        // if this element has children call this
        // method recursively
        if (nm.hasChildren()) {
            for (Iterator iter = nm.getChildren(); iter.hasNext();) {
                addNamespacePrefixes(resolver, (NodeModel) iter.next());
            }
        }

    }

    /**
     * Generates the child of the given parent as given by childName without
     * taking the IDs of the parent's document into account.
     */
    public NodeModel generateChildsWithoutID(NodeModel parent, String childName)
            throws Exception {
        Expression decl = null;
        boolean isAttribute = false;
        try {
            // Element declarations take priority; when the name matches no element, the exception
            // is swallowed and the attribute path is tried.
            decl = findDeclExpression(childName).exp;
        } catch (Exception ex) {
        }
        if (decl == null) {
            // Throws when the parent declares no such attribute either, so an unknown name
            // propagates as an exception.
            decl = findAttributeDeclExpression(parent, childName).exp;
            if (decl != null) {
                // The generator emits elements, so the attribute is wrapped in a holder element;
                // the generated attribute is read back off that holder further down.
                decl = SchemaUtility.coatAttributeExp("unused",
                        "AttributeHolder", (AttributeExp) decl);
                isAttribute = true;
            }
        }

        opt.pool = grammar.getPool();
        Expression exp = decl.visit(new RefExpRemover(
                grammar.getPool(), true));

        Document result = domFactory.newDocumentBuilder().newDocument();
        opt.insertComment = true;
        try {
            // An empty set means no IDs of the parent's document are passed to the generator.
            Generator.generate(exp, result, opt, new HashSet(0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        NodeModel nm = null;
        // get the root element
        if (!isAttribute) {
            // importNode only makes a deep copy owned by the parent's document; it does not insert
            // the copy into the parent's tree.
            Node node = parent.getNode().getOwnerDocument().importNode(
                    result.getDocumentElement(), true);
            nm = ModelFactory.getInstance().createNodeModel(node, true);
            // The document must be set before addNamespacePrefixes, because element prefixes are
            // skipped for models without a document.
            nm.setDocument(parent.getDocument());
            // now add the appropriate namespace prefixes to the
            // nodemodel
            addNamespacePrefixes(parent, nm);

        } else {
            // The attribute is looked up on the holder element by its plain qualified name.
            Attr attr = result.getDocumentElement().getAttributeNode(childName);
            Node node = parent.getNode().getOwnerDocument().importNode(attr,
                    true);
            nm = ModelFactory.getInstance().createAttributeModel((Attr) node);
            // add namespace prefix to attribute
            if (nm != null) {
                String prefix = parent.getDocument()
                        .getNamespaceCollector().getNamespacePrefix(
                                nm.getNamepaceURI());
                if (prefix != null && !prefix.equals("")) {
                    nm.getNode().setPrefix(prefix);
                }
            }
        }

        if (nm == null) {
            throw new Exception("Couldn't create root NodeModel");
        }
        // Attribute defaults are keyed by the parent's local name, so the parent must be set
        // before initWithDefaultValues.
        nm.setParent(parent);
        initWithDefaultValues(nm);
        return nm;
    }

    public NodeModel generateChilds(NodeModel parent, String childName)
            throws Exception {

        // The document's known IDs are fetched before generating and handed to the generator,
        // unlike generateChildsWithoutID.
        Set ids = IDPool.getInstance().getIDs(parent.getDocument());

        Expression decl = null;
        boolean isAttribute = false;
        try {
            decl = findDeclExpression(childName).exp;
        } catch (Exception ex) {
        }
        if (decl == null) {
            decl = findAttributeDeclExpression(parent, childName).exp;
            if (decl != null) {
                decl = SchemaUtility.coatAttributeExp("unused",
                        "AttributeHolder", (AttributeExp) decl);
                isAttribute = true;
            }
        }

        opt.pool = grammar.getPool();
        Expression exp = decl.visit(new RefExpRemover(
                grammar.getPool(), true));

        Document result = domFactory.newDocumentBuilder().newDocument();
        opt.insertComment = true;
        try {
            Generator.generate(exp, result, opt, ids);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        NodeModel nm = null;
        // get the root element
        if (!isAttribute) {
            Node node = parent.getNode().getOwnerDocument().importNode(
                    result.getDocumentElement(), true);
            nm = ModelFactory.getInstance().createNodeModel(node, true);
            nm.setDocument(parent.getDocument());
            // now add the appropriate namespace prefixes to the
            // nodemodel
            addNamespacePrefixes(parent, nm);
        } else {
            Attr attr = result.getDocumentElement().getAttributeNode(childName);
            Node node = parent.getNode().getOwnerDocument().importNode(attr,
                    true);
            nm = ModelFactory.getInstance().createAttributeModel((Attr) node);
            System.out
                    .println("DefaultDocumentGenerator.generateChilds->Creating Attribute: "
                            + nm.getLocalName()
                            + " Namespace: "
                            + nm.getNamepaceURI());

            String prefix = null;
            // add namespace prefix to attribute
            if (nm != null) {
                prefix = parent.getDocument().getNamespaceCollector()
                        .getNamespacePrefix(nm.getNamepaceURI());
                if (prefix != null && !prefix.equals("")) {
                    nm.getNode().setPrefix(prefix);
                }
            }
        }

        if (nm == null) {
            throw new Exception("Couldn't create root NodeModel");
        }
        nm.setParent(parent);
        initWithDefaultValues(nm);

        // IDs are collected from the parent's subtree; only a non-empty set is appended to the
        // document's entry in IDPool.
        Set newIds = IDCollector.getIds(parent);
        if (newIds.size() > 0) {
            IDPool.getInstance().appendIDs(parent.getDocument(), newIds);
        }
        return nm;
    }
}
