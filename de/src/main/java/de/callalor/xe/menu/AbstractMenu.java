/*
 * Base for menu views that wrap one Swing JMenu, which the user interface's factory builds and
 * styles with its menu font. Items go in through the add methods, which also record that the menu
 * is no longer empty; the view callbacks inherited from AbstractView do nothing here.
 */
package de.callalor.xe.menu;

import de.callalor.xe.data.Model;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.view.AbstractView;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewVisitor;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public abstract class AbstractMenu extends
    AbstractView implements Menu {

    private MenuManager menuManager = null;
    private JMenu rootMenu = null;
    /**
     * Stays true until one of the add methods runs; items added directly to getRootMenu() do not
     * change it.
     */
    private boolean isEmpty = true;

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public void setMenuManager(MenuManager menuManager) {
        this.menuManager = menuManager;
    }

    public AbstractMenu() {
        rootMenu = UserInterface.getInstance().getUIFactory().
                createMenu(getName());
        rootMenu.setFont(UserInterface.getInstance()
                                          .getMenuFont());
    }

    public AbstractMenu(String name) {
        rootMenu = UserInterface.getInstance().getUIFactory().
                createMenu(name);
        rootMenu.setFont(UserInterface.getInstance()
                         .getMenuFont());
    }

    public void add(JMenuItem menuItem) {
        isEmpty = false;
        rootMenu.add(menuItem);
    }

    public void add(JMenuItem menuItem,
                    int position) {
        isEmpty = false;
        rootMenu.add(menuItem, position);
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public JMenu getRootMenu() {
        return rootMenu;
    }

    public void accept(ViewVisitor visitor) {}

    /**
     * Menus hold no child views, so a lookup by model always yields null.
     */
    public View getChildFromModel(Model child) {
        return null;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isRootView() {
        return false;
    }

    public void delete() {}

    public void setSelectable(boolean selectable) {}
}
