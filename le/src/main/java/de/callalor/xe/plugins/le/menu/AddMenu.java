package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * Base for the add menus. The offered data sources are computed once, in the constructor, so later
 * layout changes only show up in a newly built menu.
 */
public abstract class AddMenu {

    protected LayoutElement layoutElement = null;

    protected LayoutEditor layoutEditor = null;

    protected Vector allowedDataSources = new Vector();

    protected int insertIndex = -1;

    public AddMenu(LayoutElement layoutElement, LayoutEditor layoutEditor) {
        setLayoutElement(layoutElement);
        setLayoutEditor(layoutEditor);
        // This must follow both setters, because getDataSources reads the layout element and the
        // editor. The layout element must be a Decoration with a non-null data source type.
        allowedDataSources = getDataSources();
    }

    public AddMenu(LayoutElement layoutElement, LayoutEditor layoutEditor, int insertIndex) {
        this(layoutElement, layoutEditor);
        // Set after the data sources are collected. -1 means no position was given.
        this.insertIndex = insertIndex;
    }

    public LayoutEditor getLayoutEditor() {
        return layoutEditor;
    }

    public LayoutElement getLayoutElement() {
        return layoutElement;
    }

    public void setLayoutEditor(LayoutEditor layoutEditor) {
        this.layoutEditor = layoutEditor;
    }

    public void setLayoutElement(LayoutElement layoutElement) {
        this.layoutElement = layoutElement;
    }

    protected Vector getDataSources() {

        Vector used = new Vector(5);
        String parentDs = layoutElement.getDataSourceType();

        // Collect the data sources already used by child elements.
        Iterator iter = ((Decoration) layoutElement).getElements();
        while (iter.hasNext()) {
            LayoutElement subElement = (LayoutElement) iter.next();
            // Children that share the parent's data source are not recorded, so the parent's own
            // data source always stays on offer.
            if (!parentDs.equals(subElement.getDataSourceType())) {
                used.addElement(subElement.getDataSourceType());
            }
        }
        Vector allowed = new Vector();

        // Distinguish between the ds of this layoutElement and direct child elements.
        // The datasource of this layoutElement can be used by child elements.
        // But duplicate entries must be prevented.
        allowed.addElement(layoutElement.getDataSourceType());

        // Find out in the schema what elements and attributes are
        // below this layoutelement element.

        MsvSchema schema = getLayoutEditor().getDocument().getSchema();

        String targetNScurrent = schema.getTargetNamespace();

        // For a prefixed name such as "ns:order", the namespace comes from the document's binding
        // of the text before the first ':'. Otherwise the schema's target namespace is used.
        if (layoutElement.getDataSourceType().indexOf(":") != -1) {
            String prefix = layoutElement.getDataSourceType().substring(0, layoutElement.getDataSourceType().indexOf(":"));
            targetNScurrent = getLayoutEditor().getDocument().getNamespaceURI(prefix);

            System.out.println("Namespace via Prefix:" + targetNScurrent);

        }

        ElementSchema elementSchema = schema.getElementSchema(targetNScurrent, layoutElement.getDataSourceType());

        // If the schema has no matching element, only the parent's data source is offered.
        if (elementSchema != null) {

            // Add the elements attributes to the allowed datasource entries.
            Iterator attributes = elementSchema.getAttributes();
            while (attributes.hasNext()) {
                AttributeSchema attrib = (AttributeSchema) attributes.next();
                // Prefix with '@' to indicate an attribute and not
                // a deeper nested element.
                String attribDs = elementSchema.localName + "/@" + attrib.localName;
                if (!used.contains(attribDs)) {
                    allowed.addElement(attribDs);
                }
            }

            // Add the parents child elements to the allowed datasource entries.
            Iterator subelements = elementSchema.getSubElements();
            while (subelements.hasNext()) {
                ElementSchema.SubElement subs = (ElementSchema.SubElement) subelements.next();
                String subDs = subs.localName;
                if (!used.contains(subDs)) {
                    allowed.addElement(subDs);
                }
            }
        }

        return allowed;
    }

    protected Iterator getAllowedDataSources() {
        return allowedDataSources.iterator();
    }

    public abstract JMenu getMenu();
}
