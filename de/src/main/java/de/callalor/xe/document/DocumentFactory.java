package de.callalor.xe.document;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.tools.FileDescriptor;

/**
 * The <code>DocumentFactory</code> is used for creating new
 * {@link de.callalor.xe.document.XmlDocument} objects. When a document is
 * created, it is added to the {@link DocumentRepository}.
 */
public class DocumentFactory {

    private static DocumentFactory instance = null;

    /**
     * Every created document is put into the repository under its file descriptor. A document with
     * an equal descriptor replaces the earlier one there.
     */
    public XmlDocument create(NodeModel nm, MsvSchema schema, FileDescriptor fd, StoragePlugin storage) {
        XmlDocument xmlDoc = null;
        xmlDoc = new XmlDocument(nm, schema, fd, storage);

        // add this document to the repository
        DocumentRepository.getInstance().add(xmlDoc);
        return xmlDoc;
    }

    /**
     * The single instance is created on the first call.
     */
    public static DocumentFactory getInstance() {
        if (DocumentFactory.instance == null) {
            DocumentFactory.instance = new DocumentFactory();
        }
        return DocumentFactory.instance;
    }
}
