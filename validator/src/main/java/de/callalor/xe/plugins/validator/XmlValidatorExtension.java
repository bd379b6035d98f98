/*
 * Adds a menu action that validates the current document and shows a localized confirmation dialog
 * when validation passes. The menu text comes from a resource bundle, and the placement under
 * Document/XML comes from menu constants.
 */
package de.callalor.xe.plugins.validator;

import de.callalor.xe.RootAPI;
import de.callalor.xe.document.DocumentValidator;
import de.callalor.xe.menu.MenuConstants;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.ui.SwingUtility;

import java.util.ResourceBundle;

public class XmlValidatorExtension extends CallalorStandardExtension {

   /**
    * Loaded once when the class is loaded and shared by all instances; a missing key makes
    * getString throw MissingResourceException.
    */
   static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.validator.XmlValidatorExtension");

   public String getMenuItem() {
      return res.getString("menu.item");
   }

   public void invoke(RootAPI api) {
      boolean isOK = new DocumentValidator(api).validate(api.getDocument(), true);
      // A dialog appears only on success; this method shows nothing when validation fails.
      if (isOK) {
         SwingUtility.showInfoDialog(api == null ? null : api.getRootFrame(), res.getString("message.valid"));
      }
   }

   public String getName() {
      return "XML document validator";
   }

   public String getCvsRevision() {
      return "$Revision: 1.3 $";
   }

   public String getTopLevelMenuItem() {
      return MenuConstants.DOCUMENT;
   }

   public String getCategory() {
      return MenuConstants.XML;
   }


}
