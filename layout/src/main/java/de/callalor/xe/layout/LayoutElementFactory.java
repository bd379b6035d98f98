package de.callalor.xe.layout;

/**
 * Used for the construction of the layout model
 * this factory interface is implemented by 'ElementNode' classes
 * todo this should be internal, like UIFactory
 */
public interface LayoutElementFactory {

    /**
     * Each method creates an element under the given parent, using the given data source type,
     * layouter type and attributes.
     */
    public LayoutElementDecoration createLayoutElement(Decoration parent,
            String dataSourceType,
            String layouterType,
            LayoutAttribute attributes[]);

    public Decoration createContainer(Decoration parent,
            String dataSourceType,
            String layouterType,
            LayoutAttribute attributes[]);

    public Control createControl(Decoration parent,
            String dataSourceType,
            String layouterType,
            LayoutAttribute attributes[]);

    // only decoration proxy can be created and these also only for decorations
    public DecorationProxy createReference(Decoration parent,
            Decoration child);

}
