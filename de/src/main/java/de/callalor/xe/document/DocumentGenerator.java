package de.callalor.xe.document;

import de.callalor.xe.data.xml.NodeModel;

/**
 * The <code>DocumentGenerator</code> is used to generate new
 * {@link XmlDocument}s.
 */
public interface DocumentGenerator {

    /**
     * Generates an {@link XmlDocument} with given root element.
     * @param rootElement
     *            the name of the root element as a string.
     * @return the generated document
     */
    public abstract XmlDocument generateDocument(String rootElement) throws Exception;

    /**
     * Generates the child of the given parent as given by childName. The parent
     * must have an {@link XmlDocument} assigned.
     * @param parent
     *            the parent of the child to generate.
     * @param childName
     *            the name of the child to generate.
     * @return the generated child
     */
    public abstract NodeModel generateChilds(NodeModel parent, String childName) throws Exception;

    /**
     * Replaces node values with non-empty schema defaults. In DefaultDocumentGenerator this
     * recurses through children and attributes.
     */
    public abstract void initWithDefaultValues(NodeModel nm);
}
