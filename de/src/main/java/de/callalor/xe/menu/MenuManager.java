package de.callalor.xe.menu;

import de.callalor.xe.Pane;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.extensions.ExtensionPlugin;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuBar;

/**
 * Contains the menu and manages it. It provide methods to get a specified menu by name.
 */
public class MenuManager {
    protected Vector menus;
    protected JMenuBar menuBar;

	protected Pane context=null;
    /**
     * Protected default constructor for subclasses; performs no initialization.
     */
    protected MenuManager() {
    } 
	/**
	 * Builds the complete menu bar during construction; context must be non-null because initMenu
	 * uses it.
	 */
	public MenuManager(Pane context){
        this();
		menus=new Vector();
		menuBar=new JMenuBar();
		this.context=context;
		initMenu();
    }
	/**
	 * Adds a menu to the menu manager
	 * @param menu the menu to be added
	 */
	 public void add(Menu menu){
	 	// Registers the menu, puts it on the bar and sets its manager. getMenu(String) returns the
	 	// first match, so a later menu with the same name cannot be found.
	 	menus.add(menu);
		menuBar.add(menu.getRootMenu());
		menu.setMenuManager(this);
	}
    /**
     * Returns the menu bar
     * @return JMenuBar the menu bar
     */
    public JMenuBar getMenu() {
        return menuBar;
    }
    /**
     * Returns the menu which is specified by name
     * @param name the menus name
     * @return the menu referenced by name or null, if there is no menu with this name.
     */
    public Menu getMenu(String name) {
        Iterator it = menus.iterator();
        Menu menu = null;
        while (it.hasNext()) {
            menu = (Menu)it.next();
            if ( menu.getName().equals(name) ) {
                return menu;
            }
        }
        return null;
    }
	/**
	 * Returns the RootAPI-object used with this menu
	 * @return the RootAPI-object
	 */
	public Pane getRootAPI() {
		return context;
	}
	/**
	 * The build order fixes the bar order: File, Edit, custom top-level extension menus, Tools,
	 * Help.
	 */
	protected void initMenu(){
		/** build the FILE-Menu**/
		FileMenu menuFile=new FileMenu();
		// Added before populate, because populate reaches the root API through getMenuManager().
		add(menuFile);
		menuFile.populate();

		/** Build the EDIT menu **/
		EditMenu menuEdit = new EditMenu(context.getCommandProcessor());
		add(menuEdit);
		menuEdit.populate();


        // The Edit menu is registered with the command processor after it has been populated.
        context.getCommandProcessor().attach(menuEdit);

		/*** check, if the document node extension plugins want to add more menus, e.g. more document modes **/
		Iterator it = DefaultPluginManager.getInstance().getExtensionPlugins();
		Vector tlMenus =new Vector();
		ExtensionPlugin extension=null;
		while (it.hasNext()) {
			extension=(ExtensionPlugin)it.next();
			String tlMenu = extension.getTopLevelMenuItem();
			// Each top-level name is kept once. DOCUMENT moves to the front; the others keep
			// plugin order. Example: [A, DOCUMENT, B, A] becomes [DOCUMENT, A, B].
			if ((tlMenu!=null)&&!tlMenus.contains(tlMenu)){
				if (tlMenu.equals(MenuConstants.DOCUMENT)){
					tlMenus.insertElementAt(tlMenu,0);
				}
				else {
					tlMenus.add(tlMenu);
				}		
			}
		}
		CustomExtensionMenu nextMenu=null;
		/*** check, if some menu will be created for the document node extensions ***/
		String name=null;
		for (Iterator ie=tlMenus.iterator(); ie.hasNext() ;){
			name=(String)ie.next();
			nextMenu= new CustomExtensionMenu(name);
			add(nextMenu);
			nextMenu.populate();
		}
		/**Finally build the tools menu**/
		Iterator itExt = DefaultPluginManager.getInstance().getExtensionPlugins();
		// The Tools menu is populated before add, so its manager is set by hand first. It goes on
		// the bar only when isEmpty() is false.
		if (itExt.hasNext()) {
			ExtensionMenu menuExtension = null;
			menuExtension = new ExtensionMenu();
			menuExtension.setMenuManager(this);
			menuExtension.populate();
			if (!menuExtension.isEmpty()) {
				add(menuExtension);
			}
		}
        
		HelpMenu menuHelp=new HelpMenu();
        // The HelpMenu listener uses getRootAPI(), so it is set before populate.
        menuHelp.setRootAPI(this.context);
		add(menuHelp);
      	menuHelp.populate();
	}
}
