package de.callalor.xe.plugins.storages;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.Plugin;
import de.callalor.xe.tools.FileDescriptor;

/**
 * StoragePlugin.java
 *
 *
 */

public interface StoragePlugin
extends Plugin {

  /**
   * Each menu item string pairs with its action below: open, new, store and store-as.
   */
  public String getOpenMenuItem();
  
  public FileDescriptor openDocument (RootAPI rootAPI);
  
  public String getNewMenuItem ();

  public String createDocument(RootAPI rootAPI);
  
  public String getStoreMenuItem();
  
  public String getStoreAsMenuItem();
  
  public String storeDocument (RootAPI rootAPI);
  
  public String storeDocumentAs(RootAPI rootAPI);

	public String handleForURI(RootAPI rootAPI, String absoluteURL);
  
  /**
   * Sometime after a save, this method returns true. Then, the menu can
   * be enabled again.
   *
   * This happens, for instance, when a save is to be done from a property
   * sheet which is in the midst of an edit. The edit will be canceled
   * by the return to the main window. When the user switches to the property
   * sheet, the edit will come back an the menu becomes enabled again. Software
   * has to be intelligent enough to move the save activity to a different
   * thread of execution (one which handles the queue of edit events) than the
   * main thread.
   * <P>
   * Handling of this problem must be delegated to the plugin (tbd).
   */
 public boolean wasStored();

  /**
   * Returns the protocol prefix this plugin writes into it's references to documents.
   * (in notation "<prefix>document")
   * For example the local file plugin may return "file://"
   * The id for a remote storage must look different, althou it does not need
   * to be an URL.
   * @return the prefix or an empty string, never null !
   */
	public String getProtocolPrefix();

  /**
   * The document storage plugin is responsible for reading in a document from the outside world
   * what so ever this may be. It is not necessary to do care about into which window
   * the contents goes.
   * Window handling (and other UI stuff) should use the returned file descriptor to appear on top
   * of the loaded document.
   * @param absoluteURL A complete URL file descriptor (to be pasted to openURLConnection()). URLs must
   *        start with the PROTOCOL_PREFIX
   * @return the file descriptor for much needed UI
   * @throws IllegalArgumentException if something went wrong when loading the document.
   */
	 public FileDescriptor loadDocument(RootAPI rootAPI, String absoluteURL)
     throws IllegalArgumentException;
}
