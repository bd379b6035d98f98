/*
 * A window for one document, with the outliner on the left and the scrolled pane on the right of a
 * split pane. Window-closing events go to EditorApplication.closeWindow, which calls close() to
 * decide whether the frame may go. close() asks about unsaved changes, stores the document through
 * its storage if wanted and removes it from DocumentRepository when closing goes ahead. The frame
 * also listens to its pane, so close(Pane) lets the pane close its own window.
 */
package de.callalor.xe;

import de.callalor.xe.document.DocumentRepository;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.outliner.Outliner;
import de.callalor.xe.tools.FileDescriptor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * A <code>JFrame</code> subclass that contains a <code>Outliner</code> and <code>Pane</code>.
 */
public class EditorFrame extends JFrame implements PaneListener {

  private static ResourceBundle res =
    ResourceBundle.getBundle( "properties.de.callalor.xe.EditorFrame" );
  
  
  /**
   * Taken from the pane at the end of the constructor; close() depends on it.
   */
  XmlDocument doc = null;
  private JSplitPane splitPane;
  private JScrollPane scrollPane;
  private Pane pane;

  /**
   * Constructs a new <code>EditorFrame</code> with the given title <code>String</code>, 
   * <code>Pane</code> and <code>Outliner</code>.
   */
  public EditorFrame( String title, Pane pane, Outliner outliner  ) {
    super( title );
    
    URL url = this.getClass().getClassLoader().getResource("images/de/callalor/xe/windowLogo.gif");
    ImageIcon img = new ImageIcon(url);
    setIconImage(img.getImage());
    
    this.pane = pane;
    if( this.pane != null ) {
      this.pane.addPaneListener( this );
    }
    splitPane = new JSplitPane();
    splitPane.setOneTouchExpandable( true );
    scrollPane = new JScrollPane();
    // Scrolls 20 pixels per unit step in both directions.
    scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
    scrollPane.getVerticalScrollBar().setUnitIncrement(20);
    scrollPane.getViewport().add(pane, BorderLayout.CENTER);
    splitPane.setRightComponent( scrollPane );
    outliner.setMinimumSize(new Dimension(190, 100));
    splitPane.setLeftComponent( outliner );
    getContentPane().add( splitPane, BorderLayout.CENTER );
    // Makes window events reach processWindowEvent even when no listener is registered.
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    doc = pane.getDocument();
  } // constructor
  
  /**
   * Processes window event and overrides behaviour.
   */
  protected void processWindowEvent( WindowEvent ev ) {
  	// super is not called, so JFrame's default close operation is skipped; the frame closes only
  	// if closeWindow disposes it.
  	if( ev.getID() == WindowEvent.WINDOW_CLOSING ) {
  		EditorApplication.getInstance().closeWindow( this );
  	} else if ( ev.getID() == WindowEvent.WINDOW_OPENED ) {	
  		
  	}
  }

  /**
   * Returns whether the frame may close. An unmodified document is just removed from the
   * repository. For a modified one, Yes saves first, No discards the changes, and Cancel or
   * closing the dialog keeps the window.
   */
  public boolean close() {
  	if(doc.isModified()) {
      // ask the user if he wants to save changes ..
      int answer = JOptionPane.showConfirmDialog(
        this, res.getString("save.changed.document"), res.getString("save.changed.document.title"),
        JOptionPane.YES_NO_CANCEL_OPTION );
      if (answer == JOptionPane.YES_OPTION) {
        // the document can only be stored if it has content
        if(doc.getContent()!=null)
        {
          // (re)store the document 
          String handle = doc.getStorage().storeDocument(pane);
          if(handle!=null && handle.length()>0)
          {
        	// update the document => new handle
            FileDescriptor oldFd = pane.getDocument().getFileDescriptor();
            // The new descriptor uses the handle as its URL, keeps the old description and has no
            // stream.
            FileDescriptor newFd = new FileDescriptor(handle,null,oldFd.getDescription());
            doc.setFileDescriptor(newFd);
        	
            // mark the document unmodified only if the storage reports success
            if(doc.getStorage().wasStored())
              doc.setModified(false);
            else
              return false;
            
            System.out.println("EditorFrame.close() --> document saved to : " + pane.getDocument().getFileDescriptor().getUrl());
            DocumentRepository.getInstance().remove(doc);            
            return true;
          }
          else
          {
            System.out.println("EditorFrame.close() --> no handle returned ..");
            return false;	
          }
        }
        else
        {
          System.out.println("EditorFrame.close() --> " + doc.getStorage().getStoreMenuItem() + " ->Error in document!");
          return false;
        }  
      } else if(answer != JOptionPane.CANCEL_OPTION && answer != JOptionPane.CLOSED_OPTION) {
      	System.out.println("EditorFrame.close() --> close without saving CHANGED document !!");
      	DocumentRepository.getInstance().remove(doc);
        return true;
      } else {
      	System.out.println("EditorFrame.close() --> aborted by user.");
        return false;
      }
    } else {
      DocumentRepository.getInstance().remove(doc);
      return true;
    } // end of else
  } // close 
  
  /**
   * Called by the pane. Only this frame's own pane is accepted, and the listener is detached only
   * after closeWindow succeeds; null or a foreign pane gives false.
   */
  public boolean close( Pane closingPane ) {
    if( closingPane != null ) {
      if( !closingPane.equals( this.pane ) ) {
        System.out.println( "EditorFrame.close(Pane): the passed pane is not managed by this frame (wrong instance)!!" );
      } else {
        if( EditorApplication.getInstance().closeWindow( this ) ) {
          this.pane.removePaneListener( this );
          return true;
        } else {
          return false;
        } // end of else
      }
    } else {
      System.out.println( "EditorFrame.close(Pane): the passed pane is null????" );
    } // end of else
    return false;
  } // close
  
} // EditorFrame
