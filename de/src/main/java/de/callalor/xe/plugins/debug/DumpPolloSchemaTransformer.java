/*
 * Transformer available for any node. It looks up the element schema that matches the node's
 * namespace URI and local name in the document's schema, then tells that element schema to dump
 * itself.
 */
package de.callalor.xe.plugins.debug;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.transformers.CallalorStandardTransformer;

/**
 * This plugin is a dumper for pollo schema definitions.
 *
 *
 */
public class DumpPolloSchemaTransformer extends CallalorStandardTransformer {

  public DumpPolloSchemaTransformer() {
  }

  public String getTransformerMenuItem() {
    return "Dump Pollo Schema Definition";
  }

  public boolean isValid(NodeModel nodeModel) {
    return true;
  }

  public String getImageFilename() {
    return null;
  }

  public boolean transformNode(RootAPI rootAPI, NodeModel nodeModel) {
    // The element schema is looked up by namespace and local name together, so both parts are read
    // from the node.
    String ns = nodeModel.getNamepaceURI();
    String localName = nodeModel.getLocalName();
    rootAPI
        .getDocument()
        .getSchema().getElementSchema(ns, localName).dump();
    return false;
  }
}
