package de.callalor.xe.plugins.transformers;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.Plugin;

/**
 * TransformerPlugin.java
 *
 *
 */

public interface TransformerPlugin 
  extends Plugin {
  
  /**
   * Prepares the menu item and return it.
   *
   * @return the menu item
   */
  public String getTransformerMenuItem ();

  /**
   * Decides whether this transformer applies to the node in question.
   *
   * @param nodeModel The model being checked.
   * @return true if applicable, false otherwise
   */
  public boolean isValid (NodeModel nodeModel);
  

  /**
   * Returns the image which shall appear on a corresponding button in the
   * TransformationButtonsBar.
   * The returned name is handed over to ImageUtility.get(imageName).
   * If null is returned, no button will be created.
   */
  public String getImageFilename ();
  

  /**
   * Transform the node. Don't worry to destroy all descripancies. Call
   * api's init...Reference methods 
   * 
   * Do the undo/redo stuff here!
   *
   * @param nodeModel The affected node model.
   * 
   */
  public boolean transformNode (RootAPI rootAPI, NodeModel nodeModel);
}
