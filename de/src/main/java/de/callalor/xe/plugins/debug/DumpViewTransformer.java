/*
 * Prints an indented tree for each glyph that observes the selected node model, covering the glyph
 * and its descendants. Each line shows the glyph's XPath, node value, class and root-view flag.
 * transformNode finds the observing glyphs and starts the recursion, dumpGlyphs prints and
 * descends, and getInsets turns the shared recursionDepth counter into indentation.
 */
package de.callalor.xe.plugins.debug;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.plugins.transformers.CallalorStandardTransformer;
import de.callalor.xe.view.View;

import java.util.Iterator;

public class DumpViewTransformer extends CallalorStandardTransformer {
  
  /**
   * Current nesting level during a dump. transformNode resets it at the start of each run, and
   * dumpGlyphs raises and lowers it in matched pairs.
   */
  private int recursionDepth = 0;
  
  public String getTransformerMenuItem () {
    return "Dump Views";
  }

  public boolean isValid (NodeModel nodeModel) {
    return true;
  }

  public boolean transformNode (RootAPI api, NodeModel nodeModel) {
    recursionDepth = 0;
    
    Iterator it = nodeModel.getObservers();
    Glyph glyph = null;
    View view = null;
    System.out.println ("DUMPING views .....................................................................");
    while (it.hasNext()) {
      view = (View) it.next();
      if (view instanceof Glyph) {
        glyph = (Glyph) view;
        // A top-level glyph with no children is skipped entirely, but child glyphs are printed
        // even when they are leaves.
        if (glyph.getChildren().hasNext())
          dumpGlyphs(glyph);
      }
    }
    return false;
  }
  
  private String getInsets () {
    StringBuffer buffer = new StringBuffer();
    // Indents two spaces per level. dumpGlyphs increments before printing, so a top glyph at depth
    // 1 gets 2 spaces and its grandchild at depth 3 gets 6.
    for (int i = 0; i < recursionDepth; i++)
      buffer.append("  ");
    return buffer.toString();
  }
  
  private void dumpGlyphs (Glyph glyph) {
    recursionDepth++;
    Iterator it = glyph.getChildren();
    Glyph g = null;
    NodeModel nodeModel = (NodeModel) glyph.getModel();
    System.out.println (
      getInsets()+glyph  + 
      "  ("+nodeModel.getXPath()+" := "+nodeModel.getNodeValue()+")"+
      ", ClassName: "+glyph.getClass().toString()+ 
      ", isRootView: "+String.valueOf (glyph.isRootView ())
    );
    while (it.hasNext()) {
      g = (Glyph) it.next();
      dumpGlyphs (g);
    }
    recursionDepth--;
  }

  public String getImageFilename () {
    return null;
  }
  
  public String getName () {
    return "View Dumper"; 
  }

  public String getCategory () {
    return "Dump";
  }
  
  public String getCvsRevision () {
    return "$Revision: 1.3 $";
  }
}
