package de.callalor.xe.plugins.html;

import de.callalor.xe.AppConfig;
import de.callalor.xe.data.xml.NodeModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class has the capability of returning the correct XSL stylesheet file
 * upon the <CODE>NodeModel</CODE> you give it. This is done using the
 * "stylesheets.properties" file.
 *
 * @see de.callalor.xe.plugins.html.ExportHtmlExtension
 * @see XslSolver
 */
public class EditorXslSolver implements XslSolver {
   /**
    * Shared by all instances. Each constructor reloads it, so the latest successful load applies
    * to every solver.
    */
   private static ResourceBundle stylesheetResources = null;
   /**The node to transform*/
   private NodeModel node = null;

   /**
    * Creates a new EditorXslSolver and opens the "stylesheets.properties" file.
    *
    * @param node The node which should be transformed. The document object is
    *     needed to compute the URI (which is neccessary to find the correct
    *     XSL stylesheet).
    */
   public EditorXslSolver(NodeModel node) {
      FileInputStream propertyFileStream = null;
      try {
         propertyFileStream = new FileInputStream(
              AppConfig.getInstance().getWorkingFolder() + File.separator
            + "xsl" + File.separator + "stylesheets.properties");
         // On a load failure the exception is only printed, and the field keeps its earlier value,
         // which is null until some load succeeds.
         stylesheetResources = new PropertyResourceBundle(propertyFileStream);
      }
      catch (Exception ex) {
         System.out.println("EditorXslSolver.EditorXslSolver()->" + ex.toString());
      }
      finally {
         if (propertyFileStream != null) {
            try { propertyFileStream.close(); } catch (Exception closeEx) { }
         }
      }
      this.node = node;
   }
   /**
    * Returns the file (and path) of the stylesheet. This method checks the
    * "stylesheets.properties" file for an entry with the
    * key which is equivalent to the TargetNamespace of the file which is being
    * transformed.
    */
   public String getXsl() throws Exception {
      String xsl = null;
      Enumeration keys = stylesheetResources.getKeys();
      String key = null;
      String NamespaceURI = node.getDocument().getSchema().getTargetNamespace();
      String basenamespace = null;
      // Keys are compared case-insensitively. If several keys differ only in case, the first one
      // the enumeration yields is used.
      while (keys.hasMoreElements()) {
         basenamespace = (String)keys.nextElement();
         if (basenamespace.equalsIgnoreCase(NamespaceURI)) {
            key = basenamespace;
            break;
         }
      }
      try {
         // With no match, key is still null and getString(null) throws, so control falls through
         // to the "_DEFAULT_" entry.
         xsl = stylesheetResources.getString(key);
         System.out.println("EditorXslSolver.getXsl(): Found " + xsl + " for NamespaceURI " + node.getDocument().getSchema().getTargetNamespace());
      }
      catch (Exception ex) {
	      try {
            xsl = stylesheetResources.getString("_DEFAULT_");
            System.err.println("EditorXslSolver.getXsl(): using default!");
         }
         catch (Exception ex1) {
         System.out.println("EditorXslSolver.getXsl()->No default stylesheet with key \"_DEFAULT_\" available!");
         }
      }
      // Property values are paths relative to the "xsl" folder, e.g. "doc.xsl" becomes
      // workingFolder/xsl/doc.xsl.
      if (xsl != null) return (AppConfig.getInstance().getWorkingFolder()
                                + File.separator + "xsl"
                                + File.separator + xsl);
      else             return null;
   }
}
