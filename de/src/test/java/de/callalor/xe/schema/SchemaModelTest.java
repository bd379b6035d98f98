/*
 * Loads test schemas through SchemaPool and MsvSchemaFactory and checks the model built from them:
 * the sub-element and attribute lists of ElementSchema, default values, target namespaces, content
 * models for nodes of a parsed document, multiplicity counts and the type of local elements. Every
 * schema comes from the folder holding /schema/order.xsd, passed as the working directory so that
 * relative sources such as "order.xsd" resolve there. SchemaPool is a singleton, so a schema
 * loaded by one test can be served from the pool in another.
 */
package de.callalor.xe.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.msv.grammar.util.ExpressionPrinter;
import de.callalor.xe.data.ModelFactory;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.schema.tools.DefaultMultiplicityGrabber;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** The schema model as SchemaPool, SchemaUtility and DefaultMultiplicityGrabber use it. */
public class SchemaModelTest {

	private static final String NS = "urn:XE-Test:Schema";

	private static String dir() throws Exception {
		// Going through toURI turns the resource URL into a file path, whose parent is the schema
		// folder.
		return new File(SchemaModelTest.class.getResource("/schema/order.xsd").toURI()).getParent();
	}

	/**
	 * Turns an iterator of sub-elements and attributes into strings: a sub-element gives its local
	 * name, an attribute gives "localName:namespaceURI", so an unqualified attribute id shows as
	 * "id:null"; any other object makes the cast fail.
	 */
	private static List names(Iterator it) {
		List result = new ArrayList();
		while (it.hasNext()) {
			Object next = it.next();
			result.add(next instanceof ElementSchema.SubElement ? ((ElementSchema.SubElement) next).localName
					: ((AttributeSchema) next).localName + ":" + ((AttributeSchema) next).namespaceURI);
		}
		return result;
	}

	@Test
	public void schemaWithNamespaceAndImport() throws Exception {
		// loaded twice without a uri: the second load finds the first in the pool, whatever the case
		MsvSchema schema = SchemaPool.getInstance().getSchema(null, "order.xsd", null, dir());
		// The "file:" prefix on the working directory must still find the pool entry of the first
		// load; assertSame demands the identical object.
		assertSame(schema, SchemaPool.getInstance().getSchema(null, "order.xsd", null, "file:" + dir()));
		assertEquals(NS, schema.getTargetNamespace());
		// The location is the absolute file URL of the schema, not the relative source passed in.
		assertEquals(new File(dir(), "order.xsd").toURI().toURL().toString(), schema.getSchemaLocation());

		ElementSchema order = schema.getElementSchema(NS, "order");
		// The expected list also fixes the order in which the model reports the sub-elements.
		assertEquals("[customer, note, pickup, ship, item]", names(order.getSubElements()).toString());
		assertEquals("[status:null]", names(order.getAttributes()).toString());
		// Index 3 is ship, which comes from the imported types schema, so its namespace is that
		// schema's and not NS.
		assertEquals("urn:xe-test:types", ((ElementSchema.SubElement) new ArrayList(order.subelements.values()).get(3)).namespaceURI);
		assertEquals("[id:null, ref:null]", names(SchemaUtility.getElementSchema(schema, "item").getAttributes()).toString());
		assertNotNull(schema.getElementSchema("urn:xe-test:types", "ship"));
		// Lookups go by namespace and local name, so the order element cannot be found without its
		// namespace.
		assertNull(schema.getElementSchema(null, "order"));

		// Two names ask for an element's default value, three for the default of an attribute on
		// that element; an element without a default gives null.
		assertEquals("none", schema.getDefaultValue(NS, "note"));
		assertEquals("open", schema.getDefaultValue(NS, "order", "status"));
		assertNull(schema.getDefaultValue(NS, "customer"));
	}

	@Test
	public void contentModelOfAnElementInADocument() throws Exception {
		MsvSchema schema = SchemaPool.getInstance().getSchema(null, "order.xsd", null, dir());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(
				"<order xmlns='" + NS + "'><customer>c</customer><pickup>2020-01-01</pickup><item id='i1'/></order>")));
		Element order = doc.getDocumentElement();
		Element item = (Element) order.getElementsByTagNameNS(NS, "item").item(0);

		// The id attribute must resolve to the same content model as its owning item; both
		// expressions are compared as printed text.
		String itemModel = ExpressionPrinter.printContentModel(schema.getExpression(doc, item));
		assertEquals(itemModel, ExpressionPrinter.printContentModel(schema.getExpression(doc, item.getAttributeNode("id"))));
		DefaultMultiplicityGrabber grabber = new DefaultMultiplicityGrabber(schema.getGrammar());
		// After parsing the order's content model, the counts say customer occurs once as
		// required, note once as optional and pickup once inside a choice.
		grabber.parse(schema.getExpression(doc, order));
		assertEquals(1, grabber.getRequiredCount(NS, "customer"));
		assertEquals(1, grabber.getOptionalCount(NS, "note"));
		assertEquals(1, grabber.getChoiceCount(NS, "pickup"));
	}

	@Test
	public void typeOfALocalElementFollowsItsParent() throws Exception {
		MsvSchema schema = SchemaPool.getInstance().getSchema(null, "parents.xsd", null, dir());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document dom = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(
				"<entry xmlns='urn:xe-test:parents'><count><value>2</value></count><since><value>2020-01-01</value></since></entry>")));
		// Both inner elements are named value, so their types can only differ by parent: the
		// checker must report integer under count and date under since.
		NodeModel entry = new XmlDocument(ModelFactory.getInstance().createNodeModel(dom.getDocumentElement(), true), schema, null, null).getRootNode();
		assertEquals("integer", ElementTypeChecker.getInstance().getContentDescriptor(entry.getChild(0).getChild(0)).getType());
		assertEquals("date", ElementTypeChecker.getInstance().getContentDescriptor(entry.getChild(1).getChild(0)).getType());
	}

	@Test
	public void schemaWithoutNamespace() throws Exception {
		// Without a target namespace the schema reports its file name in place of the namespace,
		// and hasTargetNamespace tells the real case.
		MsvSchema schema = SchemaPool.getInstance().getSchema(null, "file:note.xsd", null, dir());
		assertEquals("note.xsd", schema.getTargetNamespace());
		assertFalse(schema.hasTargetNamespace());
		assertEquals("[to]", names(schema.getElementSchema(schema.getTargetNamespace(), "note").getSubElements()).toString());
		// A lookup with a null namespace finds the same element, and its sub-element has a null
		// namespace.
		assertNull(((ElementSchema.SubElement) schema.getElementSchema(null, "note").subelements.values().iterator().next()).namespaceURI);
	}

	@Test
	public void missingAndBrokenSchemas() throws Exception {
		// Each source must fail with PolloException: one file does not exist, the other cannot be
		// read as a schema; the factory takes the source and working directory from the properties
		// map.
		for (String source : new String[] { "missing.xsd", "broken.xsd" }) {
			HashMap properties = new HashMap();
			properties.put("source", source);
			properties.put("workDir", dir());
			try {
				new MsvSchemaFactory().getSchema(properties);
				fail(source + " loaded");
			} catch (PolloException e) {
			}
		}
	}
}
