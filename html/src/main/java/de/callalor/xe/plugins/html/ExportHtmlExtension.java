package de.callalor.xe.plugins.html;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.menu.MenuConstants;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;

import java.util.ResourceBundle;

/**
 * This extension provides support for converting XML to HTML files. It uses
 * XSLT with external "stylesheet" translation files to do the job. The
 * stylesheets have to be stored in the corresponding properties file.
 *
 * @see EditorXslSolver
 */
public class ExportHtmlExtension extends CallalorStandardExtension {
   /**Resource access*/
   private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.html.Html");

   /**
    * Returns the name of this extension
    * @return The name of this extension("XML to HTML converter")
    */
   public String getName() {
      // The extension name is fixed text; only the menu label comes from the resource bundle.
      return "XML to HTML converter";
   }

   /**
    * Returns this extension's CVS revision Tag
    * @return The extension's CVS revision tag
    */
   public String getCvsRevision() {
      return "$Revision: 1.2 $";
   }

   /**
    * Returns the top level menu name for this extension
    * @return The top level menu name
    *
    * @see MenuConstants
    */
   public String getTopLevelMenuItem() {
      return MenuConstants.DOCUMENT;
   }

   /**
    * Returns the sub menu item for this extension
    * @return The sub menu item
    *
    * @see MenuConstants
    */
   public String getMenuItem() {
      // The "Export_to_HTML" key must exist in the Html bundle, otherwise getString throws
      // MissingResourceException.
      return res.getString("Export_to_HTML");
   }

   /**
    * Invokes this extension. This method will keep everything together.
    */
   public void invoke(RootAPI rootAPI) {
      // The whole document is exported, starting at its root node.
      NodeModel node = rootAPI.getDocument().getRootNode();
      EditorXslSolver resolver = new EditorXslSolver(node);
      XmlTransformer xsltWrapper = new XmlTransformer(resolver);
      String htmlFile = null;
      try {
        htmlFile = xsltWrapper.transform(node.getNode());
        // A null result means no file was written and the transformer has already shown the user a
        // dialog, so nothing is displayed.
        if (htmlFile != null)
          HtmlViewer.show(htmlFile);
      }
      catch (Exception ex) {
         // Failures are logged here and not rethrown, so the menu action never propagates an
         // exception.
         System.out.println("ExportHtmlTransformer.transformDocument(): " + ex);
         ex.printStackTrace();
      }
   }
}
