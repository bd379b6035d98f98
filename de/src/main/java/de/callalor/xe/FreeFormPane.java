/*
 * An editing pane that builds its glyph tree on the Swing event thread. init shows a placeholder
 * label and queues a task that generates the root glyph from the document with DefaultGenerator2.
 * The task then swaps the label for the glyph's component and queues a scroll back to the top-left
 * corner. The pane creates its own command processor, menu manager and selection manager;
 * addWindow takes the frame's menu bar from that menu manager.
 */
package de.callalor.xe;

import de.callalor.xe.commands.CommandProcessor;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.menu.MenuManager;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A <code>JPanel</code> subclass that contains all the visible XML elements for editing.
 */
public class FreeFormPane extends Pane {

  private Glyph selectedGlyph = null;
  private boolean modified = false;

  public FreeFormPane( XmlDocument document, EditorFactory factory ) {
    super( document, factory );
    commandProcessor = new CommandProcessor();
    menuManager = new MenuManager( this );
    selectionManager = new SelectionManager( this );
    setLayout( new BorderLayout( 15, 15 ) );
  } // constructor
  
  public void init() {
    final JLabel feedback = new JLabel( "Building document ......" );
    add(feedback, BorderLayout.NORTH);
    invalidate();
    validate();
    repaint();
    // The initializer is given this pane as its RootAPI; super.run() must fill rootGlyph before
    // the rest of the task uses it.
    Runnable toDo= new MyInitializer(this) {
      public void run() {
      	super.run();
        remove(feedback);
        rootGlyph.update();
        
        add(rootGlyph.getComponent(), BorderLayout.CENTER);
        updateUI();
        // Queued as a further event so the scroll runs after this task has added the component; it
        // falls back to scrolling the pane if the glyph has no component.
        Runnable r = new Runnable() {
          public void run() {
            JComponent comp = rootGlyph.getComponent();
            if( comp != null ) {
              comp.scrollRectToVisible(new Rectangle(new Point(0, 0)));
            } else {
              FreeFormPane.this.scrollRectToVisible(new Rectangle(new Point(0, 0)));
            }
          } 
        };
        SwingUtilities.invokeLater(r);
      }
    };
    SwingUtilities.invokeLater(toDo);
  }
  
  /**
   * Generates the root glyph when run and keeps it for getGlyph.
   */
  class MyInitializer implements Runnable {
    
    Glyph rootGlyph = null;
    RootAPI api = null;
    
    MyInitializer(RootAPI api) {
      this.api = api;
    }
  
    public void run() {
      rootGlyph = DefaultGenerator2.getInstance().generate( FreeFormPane.this.getDocument(), api );
    } // run
    
    public Glyph getGlyph() {
      return rootGlyph;
    } // getGlyph
    
  };

} // FreeFormPane
