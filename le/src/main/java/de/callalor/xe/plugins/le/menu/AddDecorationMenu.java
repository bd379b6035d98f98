/*
 * Builds the "add container" submenu, with rectangle, tabbed and binary submenus that each list
 * the data sources AddMenu allows for the target element. Selecting an item inserts a
 * DefaultDecoration bound to that data source, with the mapped widget type as its "type"
 * attribute. The insertion runs as an InsertLayoutElementCommand executed by the layout editor. It
 * follows the same pattern as AddControlMenu but creates containers and has no image handling.
 */
package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.DefaultDecoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.WidgetTypeMapper;
import de.callalor.xe.plugins.le.command.InsertLayoutElementCommand;
import de.callalor.xe.ui.UserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class AddDecorationMenu extends AddMenu {

    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

    JMenu menu = new JMenu(res.getString("add_container"));

    public AddDecorationMenu(LayoutElement layoutElement, LayoutEditor layoutEditor, int insertIndex) {
        super(layoutElement, layoutEditor, insertIndex);
        menu.setFont(UserInterface.getInstance().getMenuFont());
        initMenu();
    }

    public AddDecorationMenu(LayoutElement layoutElement, LayoutEditor layoutEditor) {
        super(layoutElement, layoutEditor);
        menu.setFont(UserInterface.getInstance().getMenuFont());
        initMenu();
    }

    public JMenu getMenu() {
        return menu;
    }

    private void initMenu() {

        // Labels come from WidgetTypeMapper.getWidgetName; since these submenus have no action
        // command set, their text also serves as the widget part of each item's command.
        JMenu rectangle = new JMenu(WidgetTypeMapper.getWidgetName("rectangle"));
        rectangle.setFont(UserInterface.getInstance().getMenuFont());

        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(rectangle);

        menu.add(rectangle);

        JMenu tabbed = new JMenu(WidgetTypeMapper.getWidgetName("tabbed"));
        tabbed.setFont(UserInterface.getInstance().getMenuFont());

        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(tabbed);

        menu.add(tabbed);

        JMenu binary = new JMenu(WidgetTypeMapper.getWidgetName("binary"));
        binary.setFont(UserInterface.getInstance().getMenuFont());

        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(binary);

        menu.add(binary);

    }

    /*
     * Uses the allowed data sources to add individual menu entries for them.
     */
    private void addDataSourcesTypes(JMenu widgetMenu) {

        // Iterates the list AddMenu computed once at construction, which starts with the target's
        // own data source.
        Iterator ds = getAllowedDataSources();

        while (ds.hasNext()) {

            String datasource = (String) ds.next();

            String widgetName = widgetMenu.getActionCommand();

            JMenuItem mi = new JMenuItem(datasource);
            mi.setFont(UserInterface.getInstance().getMenuFont());
            // The command has the form label, "|||", data source, and MenuActionListener splits it
            // again.
            mi.setActionCommand(widgetName + "|||" + datasource);
            mi.addActionListener(new MenuActionListener());

            widgetMenu.add(mi);
        }
    }

    /**
     * An action class for a Decoration context menu.
     *
     */
    class MenuActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // Each '|' is a delimiter for StringTokenizer, so the first token is the widget label
            // and the second the data source path.
            StringTokenizer st = new StringTokenizer(e.getActionCommand(), "|||");
            String type = st.nextToken();
            String path = st.nextToken();

            DefaultDecoration decoration = new DefaultDecoration(null, path, getLayoutElement().getLayouterType());
            // The display label is turned back into its type key, so the decoration records the
            // type rather than the localized name.
            decoration.addAttribute("type", WidgetTypeMapper.getWidgetType(type));

            InsertLayoutElementCommand command;

            // insertIndex stays -1 unless the three-argument constructor supplied one; only then
            // is a position passed on.
            if (insertIndex == -1) {
                command = new InsertLayoutElementCommand(getLayoutEditor(), (Decoration) getLayoutElement(), decoration);
            } else {
                command = new InsertLayoutElementCommand(getLayoutEditor(), (Decoration) getLayoutElement(), decoration,
                        insertIndex);
            }

            // Execute the command through the layout editor.

            getLayoutEditor().execute(command);
        }
    }
}
