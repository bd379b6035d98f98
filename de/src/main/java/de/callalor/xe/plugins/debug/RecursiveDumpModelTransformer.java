/*
 * Transformer offered for every node. It prints the selected node model through
 * NodeUtility.dumpNodeModel with the flag set to true, which is its only behavioural difference
 * from DumpModelTransformer. getName and getCvsRevision return its plugin name and the revision
 * string held in cvsRevision.
 */
package de.callalor.xe.plugins.debug;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.plugins.transformers.CallalorStandardTransformer;

/**
 *  Transformer plugin for recursively dumping the node model of the selected
 *  node out to the console.
 */
public class RecursiveDumpModelTransformer extends CallalorStandardTransformer {

  private static String cvsRevision =  "$Revision: 1.1 $";
  
  public RecursiveDumpModelTransformer () {
  }
  
  public String getTransformerMenuItem () {
    return "Dump Model (recursive)";
  }
  
  public boolean isValid (NodeModel nodeModel) {  
    return true;
  }
  
  public String getImageFilename () {
    return null;
  }
  
  public boolean transformNode (RootAPI rootAPI, NodeModel nodeModel) {
    
    NodeUtility.dumpNodeModel (nodeModel, true);
    
    // Returns false whatever the dump printed.
    return false;
  }
  
  public String getName () {
    return "Debug Tool (Recursive model dumper)";
  }

  public String getCvsRevision () {
    return cvsRevision;
  }
}
