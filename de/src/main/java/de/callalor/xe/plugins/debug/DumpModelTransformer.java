/*
 * Transformer offered for every node, since isValid always returns true. It passes the selected
 * node model to NodeUtility.dumpNodeModel with the flag set to false.
 * RecursiveDumpModelTransformer differs only in passing true.
 */
package de.callalor.xe.plugins.debug;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.plugins.transformers.CallalorStandardTransformer;

/**
 *  Transformer plugin for dumping the node model of the selected node out
 *  to the console.
 */
public class DumpModelTransformer extends CallalorStandardTransformer {

  private static String cvsRevision =  "$Revision: 1.2 $";

  public DumpModelTransformer () {
  }

  public String getTransformerMenuItem () {
    return "Dump Model";
  }

  public boolean isValid (NodeModel nodeModel) {
    return true;
  }

  /**
   * Null means no button is created for this transformer in the transformation buttons bar.
   */
  public String getImageFilename () {
    return null;
  }

  public boolean transformNode (RootAPI api, NodeModel nodeModel) {

    NodeUtility.dumpNodeModel (nodeModel, false);

    // Returns false whatever the dump printed.
    return false;
  }
  
  public String getName () {
    return "Model";
  }

  public String getCategory () {
    return "Dump";
  }

  public String getCvsRevision () {
    return cvsRevision;
  }
}
