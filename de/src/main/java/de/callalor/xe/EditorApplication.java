/*
 * Starts the editor and keeps track of its windows. main shows a progress splash, initializes the
 * user interface and parses the --new, --open, --root and --help options. It then creates the
 * singleton, whose constructor loads the plugins, and picks the storage plugin with the "file:"
 * prefix. After initializing the plugins it either creates a document from a schema, opens a file
 * or loads the welcome document. Every document reaches newWindow, which builds a Pane, an
 * Outliner and an EditorFrame, registers the frame in the shared windows set and initializes the
 * pane on its own thread. closeWindow and exitApplication ask frames to close and end the JVM once
 * none are left.
 */
package de.callalor.xe;

import de.callalor.uitools.splash.SplashScreenViewer;
import de.callalor.uitools.splash.StandardSplashScreen;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.DefaultDocumentGenerator;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.DocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.layout.DefaultLayoutBundleBuilder;
import de.callalor.xe.layout.DefaultLayoutElementFactory;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.outliner.Outliner;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaPool;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;
import de.callalor.xe.util.TextAreaWriter;
import de.callalor.xe.util.cmdline.ArgProcessor;
import de.callalor.xe.util.cmdline.ArgReqArgType;
import de.callalor.xe.util.cmdline.GenericArgType;
import de.callalor.xe.util.cmdline.WordArgType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * This is the main Application class. An instance of this class is returned by the static method
 * <code><a href="EditorApplication.html#getInstance()">getInstance()</a></code>.
 */
public class EditorApplication implements EditorFactory { 
	
  /**
   * Localized titles, dialog texts and the welcome title; SplashWindow also reads its project name
   * from this bundle.
   */
  static ResourceBundle res = 
    ResourceBundle.getBundle( "properties.de.callalor.xe.EditorApplication" );
  static ArgProcessor argProcessor;
  /**
   * Every argument type passed through add, in registration order.
   */
  static Vector vArgs = new Vector();
  /**
   * Buffers handed to the argument types at registration; the code itself reads option values
   * through getArgument.
   */
  static StringBuffer openName = new StringBuffer( "" );
  static StringBuffer schemaName = new StringBuffer( "" );
  static StringBuffer rootElement = new StringBuffer( "" );
  static boolean cmdHelp = false;
  /**
   * The option fields are assigned in main and read later by createNewDocument, openDocument and
   * the dispatch in main, so argument processing must come first.
   */
  static GenericArgType newArg; // --new
  static GenericArgType openArg; // --open
  static GenericArgType rootArg; // --root
  static WordArgType cmdHelpArg; // "help"
  /**
   * Created lazily by getInstance.
   */
  private static EditorApplication instance = null;

  /**
   * Frames registered by addWindow and removed when they close; a HashSet, so the iteration order
   * of the frames is not defined.
   */
  private Collection windows;

  /**
   * Milliseconds closeSplash waits before hiding the splash window: 20 000 after an error, 2 000
   * otherwise.
   */
  public final static int PAUSE_ERROR = 20 * 1000;
  public final static int PAUSE_OK = 2 * 1000;
  private static ImageIcon splashImage;
  /**
   * Created in main; closeSplash sets it back to null.
   */
  public static SplashWindow splashWindow;

  private final static String imagesPrefix = "/images";

  /**
   * Protected so that instances come from getInstance; a plugin loading IOException is only
   * printed and construction goes on with an empty window set.
   */
  protected EditorApplication() {
    try {
      DefaultPluginManager.getInstance().loadPlugIns( 
          AppConfig.getInstance().getPluginFolder() );
    }
    catch(IOException e) {
      System.out.println("EditorApplication::constructor()->" + e.toString());
    }
    // end of try-catch
    windows = new HashSet();
  }

  /**
   * Creates (and displays) a new editing window for the given document. Whether the new window is
   * maximized depends on the <code>maximized</code> flag.
   */
  public void newWindow( XmlDocument doc, boolean maximized ) {
    PaneFactory paneFactory = new PaneFactory();
    // The pane gets this application as its EditorFactory, so it can open further windows through
    // newWindow.
    Pane editPane = paneFactory.createPane( doc, this );
    Outliner outliner = new Outliner( editPane );
    addWindow( editPane, outliner, maximized );
  } // newWindow

  /**
   * Outputs the passed <code>NodeModel</code> to the console. This method is useful for debugging
   * purposes only.
   */
  public void printNodeModel( NodeModel nm ) {
    // Prints depth-first: the node itself, then its attributes, then each child recursively.
    System.out.println( "Node Name: " + nm.getNodeName() 
      + ", Namespace: " + nm.getNamepaceURI() 
      + " , Value: " + nm.getNodeValue()
      + "\n" );
    if( nm.hasAttributes() ) {
      Iterator it = nm.getAttributes();
      while( it.hasNext() ) {
        AttributeModel am = (AttributeModel)it.next();
        printAttributeModel( am );
      }
    } // end of if
    if( nm.hasChildren() ) {
      Iterator it = nm.getChildren();
      while( it.hasNext() ) {
        NodeModel nmChild = (NodeModel)it.next();
        printNodeModel( nmChild );
      }
    } // end of if
  } // printNodeModel

  /**
   * Outputs the passed <code>AttributeModel</code> to the console. This method is useful for
   * debugging purposes only.
   */
  public void printAttributeModel( AttributeModel am ) {
    System.out.println( "Attribute Name: " + am.getNodeName()
      + " , Value: " + am.getNodeValue()
      + "\n" );
  } // printAttributeModel

  /**
   * Reads xe.xml from the import folder and titles it with the bundle's welcome string instead of
   * its path; a missing file throws FileNotFoundException to the caller.
   */
  private static void loadWelcomeDocument( StoragePlugin sp )
      throws Exception {
    String suppliedFile = AppConfig.getInstance().getImportFolder() + File.separator
      + "xe.xml";
    DocumentLoader docLoader = new DefaultDocumentLoader( new FileDescriptor( "file:" 
        + suppliedFile, new FileInputStream( suppliedFile ), res.getString( "title.welcomeString" ) ), sp );
    XmlDocument doc = docLoader.load();
    // A null result from the loader opens no window.
    if( doc != null ) {
      EditorApplication.getInstance().newWindow( doc, false );
    }
  }

  private static void createNewDocument( StoragePlugin sp )
      throws Exception
  {
    // The schema URL is the storage prefix plus the --new argument, e.g. "file:" and "order.xsd"
    // give "file:order.xsd".
    String fullSchemaURL  = sp.getProtocolPrefix() + newArg.getArgument();
    MsvSchema schema = SchemaPool.getInstance().getSchema( "", fullSchemaURL, sp, 
        AppConfig.getInstance().getWorkingFolder() );
    // A stored layout is looked up by the schema's target namespace and a layout file name derived
    // from the schema location.
    LayoutBundle layoutBundle = LayoutBundlePool.getInstance().getLayoutBundle(
        schema.getTargetNamespace(), LayoutUtility.layoutFilename( schema.getSchemaLocation() ), 
        sp );

    // Without a stored layout, a default one is built from the schema and the --root element and
    // then added to the pool.
    if( layoutBundle == null ) {
      System.out.println( "EditorApplication.load->USING DEFAULT LAYOUT" );
      DefaultLayoutBundleBuilder ldb = new DefaultLayoutBundleBuilder(
          new DefaultLayoutElementFactory(), rootArg.getArgument(), schema );
      layoutBundle = ldb.build();
      
      if( layoutBundle == null ) {
      	SwingUtility.showErrorDialog("Couldn't create default layout for this document");
      	// Returns without opening a window; main carries on normally.
      	return;
      }
      LayoutBundlePool.getInstance().addLayoutBundle( layoutBundle );
    }

    DefaultDocumentGenerator ddg = new DefaultDocumentGenerator( schema.getTargetNamespace(), sp );
    XmlDocument doc = ddg.generateDocument( rootArg.getArgument() );
    EditorApplication.getInstance().newWindow( doc,
        AppConfig.getInstance().isOpenCreatedDocsMaximized() );
  }

  /**
   * Turns a relative path into an absolute one when it starts with a letter followed by a letter
   * or the separator. The base directory is taken from the absolute path of a dummy file name,
   * which is never created. E.g. "docs/a.xml" run from /home/u becomes "/home/u/docs/a.xml", while
   * "C:\a.xml" stays as is because ':' matches neither test.
   */
  private static String checkURL(String suppliedFile) {
    if(Character.isLetter(suppliedFile.charAt(0))) {
      if(Character.isLetter(suppliedFile.charAt(1))
          || ("" + suppliedFile.charAt(1)).equals(File.separator)) {
        String tmp = new File("tmp" + (int)(Math.random()*1000)).getAbsolutePath();
        String base = tmp.substring(0, tmp.lastIndexOf(File.separator) + 1);
        suppliedFile = base + suppliedFile;
      }
    }
    return suppliedFile;
  }
  
  /**
   * Loads an existing XML document.
   */
  private static void openDocument( StoragePlugin sp )
      throws Exception {
    // The path is resolved first so that the "file:" URL in the descriptor is absolute.
    String suppliedFile = checkURL(openArg.getArgument());
    FileInputStream fileInputStream = null;
    DocumentLoader docLoader;
    try {
      docLoader = new DefaultDocumentLoader( new FileDescriptor( "file:" 
        + suppliedFile, new FileInputStream( suppliedFile ), suppliedFile ), sp );
    }
    catch(FileNotFoundException e) {
      // A missing file is reported in a dialog, and the welcome document is loaded in its place.
      JOptionPane.showMessageDialog( null , suppliedFile + " \n" + 
        res.getString( "filenotfound.msg" ) );
        loadWelcomeDocument( sp );
        return;
    }
    XmlDocument doc = docLoader.load();
    if( doc != null ) {
      EditorApplication.getInstance().newWindow( doc,
          AppConfig.getInstance().isOpenLoadedDocsMaximized() );
    }
  }

  /**
   * Starts this application.
   */
  public static void main( String args[] ) {
    String vmVersion = System.getProperty( "java.version" );
    System.out.println( 
      "EditorApplication.main()->Using java virtual machine version " + vmVersion );

    // Progress splash with three steps, which main advances to 1, 2 and 3 as startup proceeds.
    StandardSplashScreen sp = new StandardSplashScreen( 
      ImageLoader.getInstance().loadImage( 
        EditorApplication.class, "images/pontonxe-104.png" ), 3 );
    SplashScreenViewer.getInstance().setSplashScreen( sp );
    sp.setSubTitle1("The Form Based XML Editor");
    sp.setSubTitle2("Copyright 2001 - 2004 by Example Vendor Inc.");
    SplashScreenViewer.getInstance().show();
    sp.setMaximum( 3 );
    sp.setNote("Initializing User Interface...");
    sp.setProgress( 1 );
    // The user interface is initialized before the arguments are read, so even --help shows the
    // splash first.
    UserInterface.getInstance().init();

    // add arguments to processor and process
    argProcessor = new ArgProcessor( args );
    // Each assignment inside the call keeps the argument type in a static field, so wasSet and
    // getArgument can be asked later.
    add( argProcessor, newArg = new ArgReqArgType( "--new", schemaName ) );
    add( argProcessor, openArg = new ArgReqArgType( "--open", openName ) );
    add( argProcessor, rootArg = new ArgReqArgType( "--root", rootElement ) );
    add( argProcessor, cmdHelpArg = new WordArgType( "--help", false ) );
    try {
      // A parse failure prints the exception and ends main before any plugin or document is
      // loaded.
      argProcessor.process();
    }
    catch(Exception e) {
      System.out.println( "Exception in argProcessor.process!! " + e );
      e.printStackTrace( System.out );
      return;
    }

    // --help prints the usage and exits with status 0 before the plugins are loaded.
    if( cmdHelpArg.wasSet() ) {
      printHelp();
      System.exit(0);
    }

    try {
      splashImage = new ImageIcon( 
          ImageLoader.getInstance().loadImageByPrefix( imagesPrefix, EditorApplication.class, "xe_splash.png" ) );
      splashWindow = new SplashWindow( splashImage );

      // Writes a line into the splash window's log area.
      splashWindow.getPrintWriter().println("Adding Plugins ...");
      sp.setNote("Starting up ...");
      sp.setProgress( 2 );

      // Creating the singleton loads the plugins, so it must come before getStoragePlugins is
      // queried.
      getInstance();

      sp.setNote("Starting up ...");
      sp.setProgress( 3 );
      // Null if no plugin has the "file:" prefix; the value goes unchecked to the document
      // routines.
      StoragePlugin localSp = getLocalFileStoragePlugin( 
          DefaultPluginManager.getInstance().getStoragePlugins() );
      SplashScreenViewer.getInstance().close( false );
      // initialize all the loaded plugins
      if( getInstance().windows.iterator().hasNext() ) {
        DefaultPluginManager.getInstance().initializePlugins( 
          (JFrame)(getInstance().windows.iterator().next() ) );
      } else {
        DefaultPluginManager.getInstance().initializePlugins( null );
      } // end of else

      // --new takes precedence over --open; with neither option the welcome document is shown.
      if( newArg.wasSet() ) {
        createNewDocument( localSp );
      } else if( openArg.wasSet() ) {
        openDocument( localSp );
      } else {
        loadWelcomeDocument( localSp );
      }
    }
    catch(Exception e) {
      // Any startup exception is printed and ends the JVM with status -1.
      System.out.println( "EditorApplication::main()->" + e.toString() );
      e.printStackTrace();
      System.exit( -1 );
    }
  } // main

  protected static void printHelp() {
    System.out.println("Sample X/E V1.0.4");
    System.out.println("XML Schema based, form oriented and extendable XML editor.");
    System.out.println("© 2001 - 2004 Example Vendor Inc.");
    System.out.println("");
    System.out.println("java de.callalor.xe.EditorApplication [--new <schemafile> --root rootElement]");
    System.out.println("                                                             [--open filename] [--help]");
    System.out.println("");
    System.out.println("  --help  : Prints this text.");
    System.out.println("  --new  : Creates a new document based on the given schema-file and rootElement.");
    System.out.println("  --root  : Allows you to specify the root element for a newly created document.");
    System.out.println("  --open  : Opens a given contract document.");
    System.out.println("");
  }

  /**
   * Returns the first plugin whose prefix equals "file:" ignoring case (so "FILE:" matches too),
   * skips null prefixes and returns null when none match.
   */
  public static StoragePlugin getLocalFileStoragePlugin( 
      Iterator pi ) throws Exception {
    while( pi.hasNext() ) {
      StoragePlugin sp = (StoragePlugin)pi.next();
      String prefix = sp.getProtocolPrefix();
      if( prefix != null ) {
        if( prefix.equalsIgnoreCase( "file:" ) ) {
          return sp;
        }
      }
    }
    return null;
  } // getLocalFileStoragePlugin

  /**
   * Registers the type with the processor for parsing and records it in vArgs.
   */
  protected static void add( ArgProcessor processor, GenericArgType arg ) {
    processor.add( arg );
    vArgs.addElement( arg );
  } // add

  private void addWindow( final Pane editPane, final Outliner outliner, boolean maximized ) {
  	FileDescriptor fd = editPane.getDocument().getFileDescriptor();
  	// The title uses the descriptor's description, or the bundle's "title.new" when the document
  	// has no descriptor.
  	String s = fd != null ? fd.getDescription() : res.getString( "title.new" );
  	JFrame frame = new EditorFrame(
      res.getString( "title.editorName" ) + " " + s,
      editPane, outliner );
    frame.setJMenuBar( editPane.getMenuManager().getMenu() );
    // The outliner is filled from the pane's root model before pack, so its size counts in the
    // frame's layout.
    outliner.populate( (NodeModel)editPane.getRootModel() );
    frame.pack();
    if( maximized ) {
      frame.setExtendedState( Frame.MAXIMIZED_BOTH );
    } else {
      SwingUtility.centerResize( frame );
    }
    frame.setVisible( true );
    // The frame joins the windows set only after it is visible.
    windows.add( frame );
    // The pane is initialized off the calling thread after a 100 ms pause; an interrupt just ends
    // the pause early. FreeFormPane.init in turn posts its work back to the event thread.
    final Runnable toDo= new Runnable() {
      public void run() {
        try { Thread.sleep(100); } catch( Exception ex ) {}
        editPane.init();
      }
    };
    Thread thread= new Thread(toDo, "Pane initializer thread");
    thread.start();
  } // addWindow

  /**
   * Exits the application (which is just the JVM).
   */
  public void exitApplication() {
    List elist;
    synchronized( windows ) {
      // Copies the set under its lock, so the loop below can remove frames from windows while
      // iterating the copy.
      elist = new ArrayList( windows );
    }
    if( !elist.isEmpty() ) {
      EditorFrame editdoc = null;
      for( Iterator it = elist.iterator(); it.hasNext(); ) {
        editdoc = (EditorFrame)it.next();
        editdoc.toFront();
        // The first frame that refuses to close stops the exit. Frames closed before it stay
        // closed and the JVM keeps running.
        if( editdoc.close() ) {
          editdoc.dispose();
          windows.remove( editdoc );
        } else {
          return;
        }
      } // end of for
    }
    // Reached only when there were no windows or every frame agreed to close.
    System.exit( 0 );
  } // exitApplication

  /**
   * Closes a given editing window.
   */
  public boolean closeWindow( EditorFrame doc ) {
    // Closing the last window calls exitApplication, which finds the set empty and exits the JVM.
    if( doc.close() ) {
      doc.dispose();
      windows.remove( doc );
      if( windows.isEmpty() ) {
        exitApplication();
      }
      return true;
    } else {
      return false;
    }
  } // closeWindow

  public void showNotImplementedMsg() {
    JOptionPane.showMessageDialog( null, res.getString( "notYetImplemented.message" ),
      res.getString( "notYetImplemented.title" ),
      JOptionPane.INFORMATION_MESSAGE );
  } // showNotImplementedMsg

  /**
   * The first call constructs the instance and so loads the plugins.
   */
  public static EditorApplication getInstance() {
    if( instance == null ) {
      instance = new EditorApplication();
    }
    return instance;
  } // getInstance

  /**
   * Waits PAUSE_ERROR or PAUSE_OK, then hides and disposes the splash window. Setting the field to
   * null makes later calls return at once.
   */
  private static void closeSplash( boolean error ) {
    if( splashWindow == null ) {
      return;
    }

    if( error ) {
      try {
        Thread.currentThread().sleep( PAUSE_ERROR );
      }
      catch(InterruptedException e) {};
    } else {
      try {
        Thread.currentThread().sleep( PAUSE_OK );
      }
      catch(InterruptedException e) {};
    }
    splashWindow.setVisible( false );
    splashWindow.dispose();
    splashWindow = null;
  } // closeSplash

  /**
   * Clamps the preferred size to the screen and centres the window, e.g. a 506-pixel-wide window
   * on a 1280-pixel screen gets x = (1280 - 506) / 2 = 387. It then waits one second before
   * bringing the window to the front. splashWindow must already exist.
   */
  private static void showSplash() {
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    splashWindow.pack();
    Dimension wDim = splashWindow.getPreferredSize();
    if( wDim.height > screenDim.height ) {
      wDim.height = screenDim.height;
    }
    if( wDim.width > screenDim.width ) {
			wDim.width = screenDim.width;
		}
    splashWindow.setLocation( 
      ( screenDim.width - wDim.width ) / 2, ( screenDim.height - wDim.height ) / 2 );
    splashWindow.pack();
    splashWindow.setVisible( true );
    try {
      Thread.currentThread().sleep( 1000 );
    }
    catch(InterruptedException e) {}
    splashWindow.toFront();
    splashWindow.requestFocus();
  } // showSplash

  /**
   * A <code>JWindow</code> that shows a splash screen to the user.
   */
  public static class SplashWindow extends JWindow {

    /**
     * Read from the resource bundle when the nested class is initialized.
     */
    public static final String projectName = res.getString("project.name");
    private JLabel label;
    private ImageIcon icon;
    private JTextArea logArea;
    private JScrollPane logScrollPane = new JScrollPane();
    private Writer taw;

    /**
     * Creates a new <code>SplashWindow</code> with the given <code>ImageIcon</code>.
     */
    public SplashWindow( ImageIcon icon ) {
      this.icon = icon;
      initialize();
    } // constructor

    /**
     * Image label in the centre and a read-only, wrapping log area of 6 rows by 10 columns in a
     * scroll pane at the bottom; the TextAreaWriter feeds text into that area.
     */
    private void initialize() {
      getContentPane().setLayout( new BorderLayout() );
      getContentPane().add( getLabel(), BorderLayout.CENTER );

      logArea = new JTextArea( 6, 10 );
      logArea.setLineWrap( true );
      logArea.setText( "" );
      logArea.setLocation( 1, 1 );
      logArea.setEditable( false );
      getContentPane().add( logScrollPane, BorderLayout.SOUTH );
      logScrollPane.getViewport().add( logArea, null );
      taw = new TextAreaWriter( logArea, logScrollPane );
    } // initialize

    /**
     * Created on first use with a fixed size of 506 by 206 pixels on a dark blue opaque
     * background.
     */
    private JLabel getLabel() {
      if( label == null ) {
        label = new JLabel( icon );
        label.setBackground( Color.blue.darker() );
        label.setOpaque( true );
        label.setPreferredSize( new Dimension( 506, 206 ) );
        label.setSize( new Dimension( 506, 206 ) );
        label.setMinimumSize( new Dimension( 506, 206 ) );
      }
      return label;
    } // getLabel

    /**
     * Returns a <code>PrintWriter</code> to the <code>JTextArea</code> that is part of this
     * <code>SplashWindow</code>. This allows to output text during splash screen display.
     */
    public PrintWriter getPrintWriter() {
      // Each call wraps the same TextAreaWriter in a new PrintWriter.
      return new PrintWriter( taw );
    } // getPrintWriter

  } // SplashWindow

} // EditorApplication
