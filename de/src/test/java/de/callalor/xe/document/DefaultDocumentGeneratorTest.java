/*
 * Builds documents and nodes from generator-order.xsd with DefaultDocumentGenerator and checks
 * what it fills in: a valid root in the schema's target namespace, two items with distinct ids, a
 * ref naming one of them, attribute values from the allowed choices and dates of the form
 * yyyy-mm-dd. Each test makes a fresh generator from the resource URL. Items and refs are looked
 * up with a null namespace, so the checks expect these local elements to be unqualified.
 */
package de.callalor.xe.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.callalor.xe.data.xml.NodeModel;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * New documents and new nodes from a schema (needs a display: a new document is validated with
 * the validation dialog at hand; the timeouts end a test that would wait at an open dialog).
 */
public class DefaultDocumentGeneratorTest {

    private static DefaultDocumentGenerator generator() throws Exception {
        // The schema is given as a URL string from the test classpath; a missing resource makes
        // getResource return null and toString throw.
        return new DefaultDocumentGenerator(DefaultDocumentGeneratorTest.class
                .getResource("/generator-order.xsd").toString(), null);
    }

    @Test(timeout = 60000)
    public void newDocumentIsValid() throws Exception {
        XmlDocument doc = generator().generateDocument("order");
        assertTrue(new DocumentValidator().validate(doc, false));
        Element root = (Element) doc.getRootNode().getNode();
        assertEquals("urn:xe:test:generator", root.getNamespaceURI());
        // A null namespace matches only elements without a namespace, so qualified items would
        // give a count of zero.
        NodeList items = root.getElementsByTagNameNS(null, "item");
        assertEquals(2, items.getLength());
        String id = ((Element) items.item(0)).getAttribute("id");
        assertNotEquals(id, ((Element) items.item(1)).getAttribute("id"));
        String ref = root.getElementsByTagNameNS(null, "ref").item(0).getTextContent();
        // The generated ref must equal one of the two item ids, whichever the generator picked.
        assertTrue(ref.equals(id) || ref.equals(((Element) items.item(1)).getAttribute("id")));

        // the saved text keeps the local elements out of the default namespace
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Parsing the saved text again checks the serialized form: items written without a prefix
        // under a default namespace declaration would fall into that namespace and not be found by
        // the null-namespace lookup.
        Document saved = factory.newDocumentBuilder().parse(
                new InputSource(new StringReader(doc.getContent())));
        assertEquals(2, saved.getElementsByTagNameNS(null, "item").getLength());
    }

    @Test(timeout = 60000)
    public void newElementAndAttribute() throws Exception {
        DefaultDocumentGenerator generator = generator();
        XmlDocument doc = generator.generateDocument("order");
        // The new item must get a status from the allowed values and an id that the document does
        // not hold yet.
        NodeModel item = generator.generateChilds(doc.getRootNode(), "item");
        Element element = (Element) item.getNode();
        assertEquals("item", element.getLocalName());
        assertTrue(element.getAttribute("status").matches("open|closed"));
        assertTrue(!IDCollector.getIds(doc.getRootNode()).contains(element.getAttribute("id")));

        // For child 2, "due" names an attribute, so the same call yields an Attr node whose
        // generated value must look like a date such as 2020-01-01.
        NodeModel due = generator.generateChilds(doc.getRootNode().getChild(2), "due");
        assertTrue(due.getNode() instanceof Attr);
        assertTrue(due.getNodeValue().matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test(timeout = 60000)
    public void idsOfElementsWithoutChildElements() throws Exception {
        XmlDocument doc = generator().generateDocument("order");
        Element item = (Element) ((Element) doc.getRootNode().getNode()).getElementsByTagNameNS(null, "item").item(0);
        assertTrue(IDCollector.getIds(doc.getRootNode()).contains(item.getAttribute("id")));
    }

    /**
     * The schema has no root element named invoice, so generation must throw.
     */
    @Test(expected = Exception.class)
    public void unknownRootElement() throws Exception {
        generator().generateDocument("invoice");
    }
}
