package de.callalor.xe.plugins.debug;

import com.sun.msv.grammar.Expression;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.transformers.AbstractTransformer;
import de.callalor.xe.schema.tools.StringElementFactory;

import org.w3c.dom.Element;

public class ExpressionDumper extends AbstractTransformer {
  /**
   * @see de.callalor.xe.plugins.transformers.TransformerPlugin#getTransformerMenuItem()
   */
  
  public String getTransformerMenuItem () {
    return "Dump Expression";
  }

  /**
   * @see de.callalor.xe.plugins.transformers.TransformerPlugin#isValid(de.callalor.xe.data.xml.NodeModel)
   */
  
  public boolean isValid (NodeModel nodeModel) {
    return true;
  }

  /**
   * Debug method. Builds the string element for the schema expression
   * implied by the given model.
   *
   * @see de.callalor.xe.plugins.transformers.TransformerPlugin#transformNode(de.callalor.xe.RootAPI, de.callalor.xe.data.xml.NodeModel)
   */
  
  public boolean transformNode (RootAPI api, NodeModel nodeModel) {
    Expression expression = null;
    try {
      // The node is cast to Element, so this expects an element node to be selected.
      expression = nodeModel.getDocument().getSchema().getExpression (
                                              nodeModel.getDocument().getDOMDocument(),
                                              (Element) nodeModel.getNode());
    }
    catch (Exception ex) {
      System.out.println ("In ContextMenuProvider.visitNodeModel an exception was thrown:");
      ex.printStackTrace();
      return false;
    }
    // Builds the string element from the document's schema and the expression and prints it.
    StringElementFactory fact = new StringElementFactory (nodeModel.getDocument().getSchema(), expression);
    System.out.println (fact.create());
    return false;
  }

  /**
   * @see de.callalor.xe.plugins.transformers.TransformerPlugin#getImageFilename()
   */
  
  public String getImageFilename () {
    return null;
  }
}
