/*
 * Opens an XML file and turns it into a registered XmlDocument. The file is parsed into a DOM, and
 * the schema namespace and location are read from xsi:schemaLocation (two tokens) or
 * xsi:noNamespaceSchemaLocation. The root NodeModel is then built, and the location is checked
 * with XsdPathChecker, which may repair it or end the load with null. The schema is loaded through
 * SchemaPool relative to the file's folder, and a layout bundle is generated from it if none
 * exists. When validation is enabled, an invalid document with stop-on-error set is removed from
 * the repository and null is returned.
 */
package de.callalor.xe.document;

import de.callalor.xe.AppConfig;
import de.callalor.xe.RootAPI;
import de.callalor.xe.data.ModelFactory;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.data.xml.content.ContentRuleAssigner;
import de.callalor.xe.layout.DefaultLayoutBundleBuilder;
import de.callalor.xe.layout.DefaultLayoutElementFactory;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaLocations;
import de.callalor.xe.schema.SchemaPool;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XmlUtility;
import de.callalor.xe.ui.SwingUtility;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the default implementation of a {@link DocumentLoader} which loads
 * {@link XmlDocument}s from a given file-URL. The loaded XML document is
 * validated against its (maybe specified by 'schemaLocation') schema.
 */
public class DefaultDocumentLoader implements DocumentLoader {
    private boolean debug = false;
    private FileDescriptor fd = null;
    private StoragePlugin storage = null;
    private static ResourceBundle res;
    static {
        // Holds user-facing message texts; only "stopOnError" is read here.
        res = ResourceBundle.getBundle("properties.de.callalor.xe.document.DocumentLoader");
    }

    public DefaultDocumentLoader(FileDescriptor fd, StoragePlugin storage) {
        this.fd = fd;
        this.storage = storage;
    }

    public XmlDocument load() throws Exception {
        // With no application, error dialogs get a null owner frame.
        return load(null);
    }

    public XmlDocument load(RootAPI root) throws Exception {

        Node doc = null;

        // build the DOM-Tree from the xml-file
        try {
            // Parse failures are printed and rethrown with a "not valid" prefix, so no document is
            // created or registered.
            doc = XmlUtility.loadNode(this.fd, new DefaultHandler());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception("XML Document isn't valid: "
                    + ex.getMessage());
        }
        NodeModel nm = null;

        MsvSchema schema = null;
        Node namedItem = null;
        String location = null;
        String namespaceURI = null;

        // Example: the value "urn:x order.xsd" gives namespace "urn:x" and location "order.xsd".
        // Only the first two tokens are read, so further pairs are ignored.
        if ((namedItem = doc.getAttributes().getNamedItemNS(
                "http://www.w3.org/2001/XMLSchema-instance",
                "schemaLocation")) != null) {

            // schemaLocation
            StringTokenizer st = new StringTokenizer(namedItem.getNodeValue());

            namespaceURI = st.hasMoreTokens() ? st.nextToken() : null;
            if (namespaceURI != null) {
                location = st.hasMoreTokens() ? st.nextToken() : null;
                if (location == null) {
                    throw new Exception(
                            "The 'schemaLocation' attribute must have to two parameters, but only one has been specified");
                }
            } else {
                throw new Exception(
                        "The 'schemaLocation' attribute must have to two parameters, but no one has been specified");
            }

            nm = ModelFactory.getInstance().createNodeModel(doc, namespaceURI, true);

        } else if ((namedItem = doc.getAttributes().getNamedItemNS(
                "http://www.w3.org/2001/XMLSchema-instance",
                "noNamespaceSchemaLocation")) != null) {
            // noNamespaceSchemaLocation
            namespaceURI = namedItem.getNodeValue();

            if (namespaceURI != null) {
                location = namedItem.getNodeValue();
            } else {
                throw new Exception(
                        "The 'noNamespaceSchemaLocation' attribute must have one parameter");
            }
            nm = ModelFactory.getInstance().createNodeModel(doc, namespaceURI, true);
        } else {
            System.out.println("DefaultDocumentLoader.load() Could not find schema declaration in document!");
            XsdPathChecker checker = new XsdPathChecker();
            if (!checker.check(this.fd.getUrl(), location)) {
                SchemaLocations.getInstance().removeMapping(namespaceURI);
                location = checker.fix(this.fd.getUrl(), doc);
                namespaceURI = doc.getNamespaceURI();
                nm = ModelFactory.getInstance().createNodeModel(doc, namespaceURI, true);
            }
        }

        // This check runs for every branch; if the checker cannot fix the path, load returns null
        // before any document exists.
        XsdPathChecker checker = new XsdPathChecker();
        if (!checker.check(this.fd.getUrl(), location)) {
            SchemaLocations.getInstance().removeMapping(namespaceURI);
            location = checker.fix(this.fd.getUrl(), doc);

            if (location == null) {
                return null;
            }
        }

        // create the xml schema object
        try {
            String baseUrl = this.fd.getUrl();

            // Example: "file:/data/docs/a.xml" gives "file:/data/docs". Backslashes are tried only
            // when there is no slash, and an index of 0 leaves the URL unchanged.
            if (baseUrl != null) {
                int index = baseUrl.lastIndexOf("/");
                if (index == -1) {
                    index = baseUrl.lastIndexOf("\\");
                }
                if (index > 0) {
                    baseUrl = baseUrl.substring(0, index);
                }
            }
            schema = SchemaPool.getInstance().getSchema(
                    namespaceURI, location, this.storage, baseUrl);
        } catch (Exception e1) {
            e1.printStackTrace();
            throw e1;
        }
        schema.getGrammar().getTopLevel();

        // create a new document
        XmlDocument xmlDoc = DocumentFactory.getInstance().create(nm, schema,
                this.fd, this.storage);

        // A layout bundle is generated from the schema only when the pool has none for this
        // namespace and layout file; it is built around the root element's local name.
        if (LayoutBundlePool.getInstance().getLayoutBundle(schema.getTargetNamespace(), LayoutUtility.layoutFilename(schema.getSchemaLocation()), storage) == null) {
            DefaultLayoutElementFactory factory = new DefaultLayoutElementFactory();

            LayoutBundle lb = new DefaultLayoutBundleBuilder(factory, nm.getLocalName(), schema).build();

            LayoutBundlePool.getInstance().addLayoutBundle(lb);
        }

        // When validation is disabled, content rules are never assigned here.
        if (AppConfig.getInstance().isEnableValidation()) {
            // validate the document
            boolean valid = new DocumentValidator(root).validate(xmlDoc,
                    true);

            // take a look at the application configuration options
            if (!valid) {
                // Without stop-on-error, an invalid document stays registered and is returned
                // without content rules.
                if (AppConfig.getInstance().isStopLoadingOnError()) {
                    SwingUtility.showErrorDialog(root != null ? root.getRootFrame() : null,
                            res.getString("stopOnError"));
                    DocumentRepository.getInstance().remove(xmlDoc);
                    xmlDoc = null;
                }
            } else {
                ContentRuleAssigner.assign(xmlDoc.getRootNode(), schema);

                if (this.debug) {
                   NodeUtility.dumpNodeModel(xmlDoc.getRootNode(), true);
                }
            }
        }

        return xmlDoc;
    }

}
