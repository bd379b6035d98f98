/*
 * Builds the File menu from the storage plugins and ends it with fixed Close and Exit items.
 * Categorized plugins go first: each one's New, Open, Save and Save As entries go into the submenu
 * for its category. Uncategorized plugins are then added in four separate passes, one per action,
 * so all New items stay together, then all Open items, and so on. Every storage item gets a
 * StorageActionListener holding the root API and its plugin. Storages whose protocol prefix is
 * "file:" also get the Ctrl+N, Ctrl+O and Ctrl+S shortcuts.
 */
package de.callalor.xe.menu;

import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class FileMenu extends AbstractMenu {
    /**
     * Compared with equals against getProtocolPrefix(), so each uncategorized plugin with a New,
     * Open or Save item must return a non-null prefix.
     */
    private static final String DEFAULT_FILE_STORAGE_PROTOCOL = "file:";
    /**
     * Supplies the "close" and "exit" labels; a missing bundle fails when the class is first
     * initialized.
     */
    static ResourceBundle res=ResourceBundle.getBundle("properties.de.callalor.xe.menu.FileMenu");
    private SubMenuManager categorieManager=null;

    public FileMenu() {
        super();
		categorieManager= new SubMenuManager(this);
   }
	/**
	 * Adds only the entries the plugin provides, with a separator before Open and before Save. A
	 * plugin with only New and Save As gets those two items and no separator. A plugin with only
	 * Open gets a separator followed by Open.
	 */
	private void populateCategorizedStorage(StoragePlugin plugin,JMenu menu){
	  JMenuItem mitem;
		if (plugin.getNewMenuItem()!=null) {
			mitem = UserInterface.getInstance().getUIFactory().createMenuItem(plugin.getNewMenuItem());
			mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/new.gif")));
			mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(),plugin));
			menu.add(mitem);
		}
		if (plugin.getOpenMenuItem()!=null) {
			menu.addSeparator();
			mitem = UserInterface.getInstance().getUIFactory().createMenuItem(plugin.getOpenMenuItem());
			mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
			mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(),plugin));
			menu.add(mitem);
		}
		if (plugin.getStoreMenuItem()!=null) {
			menu.addSeparator();
			mitem = UserInterface.getInstance().getUIFactory().createMenuItem(plugin.getStoreMenuItem());
			mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(),"images/save.gif")));
			mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(),plugin));
			menu.add(mitem);
		}
		if (plugin.getStoreAsMenuItem()!=null) {
			mitem = UserInterface.getInstance().getUIFactory().createMenuItem(plugin.getStoreAsMenuItem());
						mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/saveas.gif")));
			mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(),plugin));
			menu.add(mitem);
		}
		
	 }

    /**
     * The order of steps fixes the layout from top to bottom: category submenus, then New, Open,
     * Save and Save As groups, then Close and Exit.
     */
    public void populate() {
        JMenuItem mitem;
		boolean hasCategorized=false;		
		///build categorized Storages first
		for (Iterator it=DefaultPluginManager.getInstance().getStoragePlugins(); it.hasNext() ;){
					StoragePlugin plugin=(StoragePlugin)it.next();
			if (plugin.getCategory()!=null){
				hasCategorized=true;
				JMenu catMenu=categorieManager.getMenu(plugin.getCategory());
				populateCategorizedStorage(plugin,catMenu);
			}	
		}
		// The separator is added only when at least one plugin had a category, so it divides the
		// submenus from the uncategorized groups.
		if (hasCategorized){
			//...insert a sepearator below, if we have categories...
			getRootMenu().addSeparator();
		}
        // Each populate method drains the iterator it is given, so every call needs a fresh one
        // from the plugin manager.
        populateNewStorage(DefaultPluginManager.getInstance().getStoragePlugins());
		populateOpenStorage(DefaultPluginManager.getInstance().getStoragePlugins());
		populateSaveStorage(DefaultPluginManager.getInstance().getStoragePlugins());
		populateSaveAsStorage(DefaultPluginManager.getInstance().getStoragePlugins());

        mitem = UserInterface.getInstance().getUIFactory().createMenuItem(res.getString("close"));
        mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
      	mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getMenuManager().getRootAPI().closeWindow();
				}
			});
			// The third argument of getKeyStroke makes Ctrl+W fire on key release rather than on
			// key press.
			mitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ActionEvent.CTRL_MASK,true));
           	getRootMenu().add(mitem);
        mitem = UserInterface.getInstance().getUIFactory().createMenuItem(res.getString("exit"));
        mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
		mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
	getMenuManager().getRootAPI().exitApplication();
				}
			});
			// Ctrl+Q, also fired on key release, calls exitApplication on the root API.
			mitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,ActionEvent.CTRL_MASK,true));
        getRootMenu().add(mitem);
    }

    /**
     * first stays true until an uncategorized plugin with a Save As item is found, and only then
     * is a trailing separator added; with no such plugins the group and its separator are both
     * left out.
     */
    private void populateSaveAsStorage(Iterator it) {
	  JMenuItem mitem;
		boolean first=true;
		while (it.hasNext()) {
			StoragePlugin storer = (StoragePlugin) it.next();
			if ((storer.getStoreAsMenuItem()!=null)&&(storer.getCategory()==null)){
				first=false;
				mitem = UserInterface.getInstance().getUIFactory().createMenuItem(storer.getStoreAsMenuItem());
				mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/saveas.gif")));
                         	mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(), storer));
				add(mitem);
			}
		}
		if (!first) {
		  getRootMenu().addSeparator();
		}
    }

    /**
     * Unlike the other three passes, this one adds no trailing separator, so Save items sit
     * directly above the Save As group.
     */
    private void populateSaveStorage(Iterator it) {
      JMenuItem mitem;
      boolean first = true;

		while (it.hasNext()) {
			StoragePlugin storer = (StoragePlugin) it.next();
			if ((storer.getStoreMenuItem()!=null)&&(storer.getCategory()==null)) {
			     first = false;
		  	mitem = UserInterface.getInstance().getUIFactory().createMenuItem(storer.getStoreMenuItem());
		  	mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/save.gif")));
			mitem.setFont(UserInterface.getInstance().getMenuFont());
			mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(), storer));
			// Only a storage whose prefix is exactly "file:" gets Ctrl+S; all other storages get a
			// plain menu item.
			if (storer.getProtocolPrefix().equals(DEFAULT_FILE_STORAGE_PROTOCOL)) {
				mitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK,true));
			}
			add(mitem);
			}
		}
	}

    /**
     * Same pattern as the New pass: items are added for uncategorized plugins, Ctrl+O goes to the
     * "file:" storage, and a separator follows only if something was added.
     */
    private void populateOpenStorage(Iterator it) {
	  JMenuItem mitem;
        boolean first = true;
      
      while (it.hasNext()) {
	StoragePlugin storer = (StoragePlugin) it.next();
			if ((storer.getOpenMenuItem()!=null)&&(storer.getCategory()==null)) {
		first = false;
		  
		mitem = UserInterface.getInstance().getUIFactory().createMenuItem(storer.getOpenMenuItem());
		mitem.setFont(UserInterface.getInstance().getMenuFont());
		mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/seperator.png")));
		mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(),storer));
		if (storer.getProtocolPrefix().equals(DEFAULT_FILE_STORAGE_PROTOCOL)) {
		  mitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.CTRL_MASK,true));  
		}
		add(mitem);
      }
      }
      if (!first) {
		getRootMenu().addSeparator();
      }
    }

  /**
   * Runs first among the four passes; Ctrl+N goes to the "file:" storage, and a separator follows
   * only if at least one New item was added.
   */
  private void populateNewStorage(Iterator it) {
   JMenuItem mitem;
        boolean first = true;

		while (it.hasNext()) {
	StoragePlugin storer = (StoragePlugin) it.next();
			if ((storer.getNewMenuItem()!=null)&&(storer.getCategory()==null)) {
				first = false;
				mitem = UserInterface.getInstance().getUIFactory().createMenuItem(storer.getNewMenuItem());
				mitem.setFont(UserInterface.getInstance().getMenuFont());
				mitem.setIcon(new ImageIcon(ImageLoader.getInstance().loadImage(getClass(), "images/new.gif")));
				mitem.addActionListener(new StorageActionListener(getMenuManager().getRootAPI(), storer));

				if (storer.getProtocolPrefix().equals(DEFAULT_FILE_STORAGE_PROTOCOL)) {
					mitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK,true));
				}
				add(mitem);
			}
		}
		if (!first) {
			getRootMenu().addSeparator();
		}
	}

    /**
     * Used by MenuManager.getMenu(String) to look this menu up by its localized name.
     */
    public String getName() {
        return MenuConstants.FILE;
    }
}
