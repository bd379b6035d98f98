package de.callalor.xe;

import de.callalor.xe.document.XmlDocument;

/**
 * creates EditorPanes
 */
public class PaneFactory{

    /**
     * get a new Pane instance
     */
    public Pane createPane(XmlDocument doc, EditorFactory factory){
        // Always returns a FreeFormPane, whatever the document; callers see only Pane.
        return new FreeFormPane(doc, factory);
    }
}
