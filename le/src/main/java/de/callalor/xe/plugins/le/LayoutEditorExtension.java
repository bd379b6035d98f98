package de.callalor.xe.plugins.le;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;

import java.util.ResourceBundle;

/**
 * Invoked to start the Wysiwyg Layout-Editor
 * 
 */
public class LayoutEditorExtension extends CallalorStandardExtension
{
  /** The resource bundle object */
  static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

  /**
   * Constructs a new <code>LayoutEditorExtension</code> object
   */
  public LayoutEditorExtension()
  {
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#getMenuItem()
   */
  public String getMenuItem()
  {
    return res.getString("edit_current");
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#invoke(RootAPI)
   */
  public void invoke(RootAPI context)
  {
    // The constructor builds and shows the frame, and no reference is kept. Each invocation opens
    // a separate, independent editor.
    new LayoutEditor(context);
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#getName()
   */
  public String getName()
  {
    return "Layout Editor"; //$NON-NLS-1$
  }

  /**
   * Returns the top level menu item
   * @return top level menu item
   */
  public String getTopLevelMenuItem()
  {
    // Uses the same "layout" key as CreateLayoutExtension, so both report the same top-level menu
    // name.
    return res.getString("layout");
  }

  /**
   * @see de.callalor.xe.plugins.extensions.CallalorStandardExtension#getCvsRevision()
   */
  public String getCvsRevision()
  {
    return "$Revision: 1.4 $"; //$NON-NLS-1$
  }
}
