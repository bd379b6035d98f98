package de.callalor.xe.plugins.le;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.plugins.le.ui.CreateNewDialog;

import java.util.ResourceBundle;

/**
 * This class is used to provide an additional menu item
 * to create a new layout for the current DTD.
 * 
 */
public class CreateLayoutExtension extends CallalorStandardExtension
{
  /** The resource bundle object */
  static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

  /**
   * Constructs a new <code>CreateLayoutExtension</code> object
   */
  public CreateLayoutExtension()
  {
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#getMenuItem()
   */
  public String getMenuItem()
  {
    // The label comes from the shared "le" bundle; a missing "create_new" key makes getString
    // throw MissingResourceException.
    return res.getString("create_new");
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#invoke(de.callalor.xe.RootAPI)
   */
  public void invoke(RootAPI context)
  {
    // A new dialog is built on every invocation, so nothing from an earlier use carries over.
    CreateNewDialog cnd = new CreateNewDialog(context, false);
    cnd.show();
  }

  /**
   * Returns the top level menu item
   * @return top level menu item
   */
  public String getTopLevelMenuItem()
  {
    // Uses the same "layout" key as LayoutEditorExtension, so both report the same top-level menu
    // name.
    return res.getString("layout");
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#getName()
   */
  public String getName()
  {
    return "Layout Builder"; //$NON-NLS-1$
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#getCvsRevision()
   */
  public String getCvsRevision()
  {
    return "$Revision: 1.4 $"; //$NON-NLS-1$
  }
}
