package de.callalor.xe.document;

import de.callalor.xe.RootAPI;

/**
 * The <code>DocumentLoader</code> is a (special) Factory which loads
 * {@link XmlDocument}s and populates them to the
 * {@link de.callalor.xe.document.DocumentRepository} through the
 * {@link DocumentFactory}.
 */
public interface DocumentLoader {

    /**
     * In DefaultDocumentLoader this equals load(null). May return null when no usable schema
     * location is found.
     */
    public XmlDocument load() throws Exception;

    /**
     * Returns the loaded {@link XmlDocument}.
     * @param root
     *            the application, may be <code>null</code>.
     * @return the loaded document
     */
    public XmlDocument load(RootAPI root) throws Exception;
}
