package de.callalor.xe.layout;

/**
 * Interface for marking a <code>LayoutElement</code> as representing a physical data structure.
 * Control-LayoutElements should represent data fields in the layout as close as possible
 * with respect to the supported datatypes
 *
 */
public interface Control extends LayoutElement{}
