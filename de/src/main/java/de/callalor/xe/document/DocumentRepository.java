/*
 * Process-wide singleton, created lazily on the first getInstance call, that maps each open
 * document's FileDescriptor to the document. DocumentFactory adds every document it creates, and
 * DefaultDocumentLoader removes ones that fail validation. Removing the last document that uses a
 * schema also drops that schema from SchemaPool.
 */
package de.callalor.xe.document;

import de.callalor.xe.schema.SchemaPool;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The <code>DocumentRepository</code> holds all {@link XmlDocument}s
 * currently loaded by the Application.
 */
public class DocumentRepository {

    private HashMap documents = null;
    private HashMap storages = null;
    private static DocumentRepository instance = null;

    protected DocumentRepository() {
        documents = new HashMap<>();
        storages = new HashMap<>();
    }

    public void add(XmlDocument document) {
        // Adding a document whose descriptor key is already present replaces the earlier document.
        documents.put(document.getFileDescriptor(), document);
    }

    public Iterator getDocuments() {
        return documents.values().iterator();
    }

    public void remove(XmlDocument xmlDoc) {
        XmlDocument doc = null;

        documents.remove(xmlDoc.getFileDescriptor());
        if (xmlDoc.getSchema() != null) {
            // keep the schema while another document still uses it
            for (Iterator it = documents.values().iterator(); it.hasNext();) {
                doc = (XmlDocument) it.next();
                // Schemas are compared by identity, so only the same schema object counts as still
                // in use.
                if (doc.getSchema() == xmlDoc.getSchema()) {
                    return;
                }
            }
            SchemaPool.getInstance().removeSchema(xmlDoc.getSchema());
        }
    }

    public static DocumentRepository getInstance() {
        if (DocumentRepository.instance == null) {
            DocumentRepository.instance = new DocumentRepository();
        }
        return DocumentRepository.instance;
    }

}
