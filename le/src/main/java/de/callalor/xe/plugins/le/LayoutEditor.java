package de.callalor.xe.plugins.le;

import de.callalor.xe.RootAPI;
import de.callalor.xe.SelectionManager;
import de.callalor.xe.commands.Command;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.le.command.CommandProcessor;
import de.callalor.xe.plugins.le.ui.AttributePanel;
import de.callalor.xe.plugins.le.ui.GlyphMarker;
import de.callalor.xe.plugins.le.ui.LayoutEditorFrame;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.ui.SwingUtility;

/**
 * The main (global) object of the LayoutEditor plugin.
 * It is the part which connects the other modules together.
 * 
 */
public class LayoutEditor extends ObserverableSubjectImpl
{
  /** The RootAPI */
  private RootAPI                  context                   = null;
  /** The LayoutEditor main frame */
  private LayoutEditorFrame        lef                       = null;
  /** The CommandProcessor object (see Command-Pattern) */
  private CommandProcessor         commandProcessor          = new CommandProcessor();
  /** Maps LayoutElements to Glyphs */
  private LayoutElementGlyphMapping layoutElementGlyphMapping = null;
  /** State which can be shared between objects */
  private Object                   state                     = null;


  /**
   * Constructs a new <code>LayoutEditor</code> object
   */
  public LayoutEditor(RootAPI context)
  {
    // The context must not be null: the schema, document and root-frame accessors all dereference
    // it.
    this.context = context;

    // The mapping is created before the frame because the frame receives this object in its
    // constructor; getLayoutElementGlyphMapping would return null if called before this line.
    layoutElementGlyphMapping = new LayoutElementGlyphMapping();
    commandProcessor = new CommandProcessor();

    lef = new LayoutEditorFrame(this);

    // The frame is sized and centred before it is shown, so it first appears at its final
    // position.
    SwingUtility.centerResize(lef);

    lef.setVisible(true);
  }

  /**
   * Returns the attribute panel which shows the (layout)
   * attributes of the selected glyph
   * @return the attribute panel of the layout-editor
   */
  public AttributePanel getAttributePanel()
  {
    return lef.getLayoutEditorPanel().getAttributePanel();
  }


  /**
   * Retrieves the layout editor main frame
   * @return LayoutEditor main frame
   */
  public LayoutEditorFrame getFrame()
  {
    return lef;
  }

  /**
   * Returns the glyph marker of the preview pane
   * @return glyph marker
   */
  public GlyphMarker getMarker()
  {
    // Walks frame, panel, preview panel and pane. This is only valid after the constructor has
    // assigned lef.
    return lef.getLayoutEditorPanel().getPreviewPanel().getPane().getMarker();
  }

  /**
   * Returns the loaded DTD (schema)
   * Convenience method
   * @return DTD (schema)
   */
  public MsvSchema getSchema()
  {
    // The schema is read from the current document on every call rather than cached, so it follows
    // document changes.
    return context.getDocument().getSchema();
  }


  /**
   * Returns the loaded sample XML document
   * Convenience method
   * @return sample XML document
   */
  public XmlDocument getDocument()
  {
    return context.getDocument();
  }

  /**
   * Executes the command passed
   * @param command  Command to execute
   */
  public void execute(Command command)
  {
    commandProcessor.execute(command);
  }

  /**
   * Returns the CommandProcessor object responsible for undo
   * and redo
   * @return CommandProcessor object
   */
  public CommandProcessor getCommandProcessor()
  {
    return commandProcessor;
  }

  /**
   * Returns the SelectionManager of the preview-pane
   * @return the SelectionManager of the preview-pane
   */
  public SelectionManager getSelectionManager()
  {
    return lef.getLayoutEditorPanel().getPreviewPanel().getPane().getSelectionManager();
  }

  /**
   * Returns the LayoutElementGlyphMapping object
   * @return LayoutElementGlyphMapping object
   */
  public LayoutElementGlyphMapping getLayoutElementGlyphMapping()
  {
    return layoutElementGlyphMapping;
  }

  /**
   * Sets the globally shared state
   * @param state  Globally shared state
   */
  public void setSelectedState(Object state)
  {
    // This only stores the value and does not call notifyObservers. Callers must notify observers
    // themselves.
    this.state = state;
  }

  /**
   * Returns the globally shared state
   * @return globally shared state
   */
  public Object getSelectedState()
  {
    return state;
  }

  /**
   * @see ObserverableSubject#getState()
   */
  public Object getState()
  {
    // Observers receive the same object as getSelectedState.
    return getSelectedState();
  }

  /**
   * Enables the root frame of the application
   */
  public void enableEditorPane()
  {
    // This toggles the whole root frame. A disable without a matching enable leaves the main
    // window unusable.
    context.getRootFrame().setEnabled(true);
  }

  /**
   * Disables the root frame of the application
   */
  public void disableEditorPane()
  {
    context.getRootFrame().setEnabled(false);
  }

}
