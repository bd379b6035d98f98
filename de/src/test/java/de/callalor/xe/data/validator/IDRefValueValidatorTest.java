/*
 * Checks that the validator ValueValidatorFactory returns for an IDREF attribute accepts a value
 * only when it names an id present in the same document. An order with items i1 and i2 is parsed
 * namespace-aware and wrapped in an XmlDocument with order.xsd from the test resources, so the
 * schema can tell the factory that ref is an IDREF.
 */
package de.callalor.xe.data.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.callalor.xe.data.ModelFactory;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.schema.SchemaPool;
import java.io.File;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The value check of an IDREF as ValueValidatorFactory gives it to the form's fields. */
public class IDRefValueValidatorTest {

	@Test
	public void refersToAnIdOfAnotherElement() throws Exception {
		String dir = new File(IDRefValueValidatorTest.class.getResource("/schema/order.xsd").toURI()).getParent();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document dom = dbf.newDocumentBuilder().parse(new InputSource(new StringReader("<order xmlns='urn:XE-Test:Schema'>"
				+ "<customer>c</customer><pickup>2020-01-01</pickup><item id='i1'/><item id='i2' ref='i1'/></order>")));
		XmlDocument doc = new XmlDocument(ModelFactory.getInstance().createNodeModel(dom.getDocumentElement(), true),
				SchemaPool.getInstance().getSchema(null, "order.xsd", null, dir), null, null);
		// Child 3 counts from zero over customer, pickup, item and item, so it is the second item,
		// the one carrying ref.
		NodeModel ref = doc.getRootNode().getChild(3).getAttribute("ref");
		assertTrue(ValueValidatorFactory.getValidator(ref, "i1").isValid());
		// No element has the id i3, so the same attribute must be invalid for that value.
		assertFalse(ValueValidatorFactory.getValidator(ref, "i3").isValid());
	}
}
