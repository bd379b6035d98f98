/*
 * Builds the "add control" submenu for a layout element: one submenu per widget type, each holding
 * one item per data source that AddMenu computed for the element. Choosing an item fires an action
 * command made of the widget label, "|||" and the data source. The listener splits that command,
 * creates a DefaultControl bound to the data source with the mapped widget type as its "type"
 * attribute, and runs an InsertLayoutElementCommand through the layout editor. Image items first
 * ask for a file and store its Base64 content as an extra attribute.
 */
package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.DefaultControl;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.WidgetTypeMapper;
import de.callalor.xe.plugins.le.command.InsertLayoutElementCommand;
import de.callalor.xe.plugins.le.ui.ImageFilter;
import de.callalor.xe.plugins.le.ui.ImagePreview;
import de.callalor.xe.tools.Base64Utility;
import de.callalor.xe.ui.UserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class AddControlMenu extends AddMenu {

    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

    /**
     * Field initializers run after the AddMenu constructor, so allowedDataSources is already
     * filled when the constructors below call initMenu to add the children to this menu.
     */
    JMenu menu = new JMenu(res.getString("add_control"));

    /**
     * insertIndex is stored by AddMenu and later decides which InsertLayoutElementCommand
     * constructor the listeners use.
     */
    public AddControlMenu(LayoutElement layoutElement, LayoutEditor layoutEditor, int insertIndex) {
        super(layoutElement, layoutEditor, insertIndex);
        menu.setFont(UserInterface.getInstance().getMenuFont());
        initMenu();
    }

    public AddControlMenu(LayoutElement layoutElement, LayoutEditor layoutEditor) {
        super(layoutElement, layoutEditor);
        menu.setFont(UserInterface.getInstance().getMenuFont());
        initMenu();
    }

    public JMenu getMenu() {
        return menu;
    }

    private void initMenu() {

        // Each widget submenu is labelled with WidgetTypeMapper.getWidgetName of a type key. No
        // action command is set on it, so Swing's getActionCommand returns this label, and
        // addDataSourcesTypes reuses it as the first part of each item's command.
        JMenu textfield = new JMenu(WidgetTypeMapper.getWidgetName("edit_single_line"));
        textfield.setFont(UserInterface.getInstance().getMenuFont());

        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(textfield);

        menu.add(textfield);

        JMenu textarea = new JMenu(WidgetTypeMapper.getWidgetName("edit_multi_line"));
        textarea.setFont(UserInterface.getInstance().getMenuFont());
        textarea.addActionListener(new MenuActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(textarea);

        menu.add(textarea);

        JMenu combo = new JMenu(WidgetTypeMapper.getWidgetName("combo"));
        combo.setFont(UserInterface.getInstance().getMenuFont());
        combo.addActionListener(new MenuActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(combo);

        menu.add(combo);

        JMenu html = new JMenu(WidgetTypeMapper.getWidgetName("html"));
        html.setFont(UserInterface.getInstance().getMenuFont());
        html.addActionListener(new MenuActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(html);

        menu.add(html);

        JMenu idref = new JMenu(WidgetTypeMapper.getWidgetName("idref"));
        idref.setFont(UserInterface.getInstance().getMenuFont());
        idref.addActionListener(new MenuActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(idref);

        menu.add(idref);

        JMenu signature = new JMenu(WidgetTypeMapper.getWidgetName("Signature"));
        signature.setFont(UserInterface.getInstance().getMenuFont());
        signature.addActionListener(new MenuActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(signature);

        menu.add(signature);

        JMenu fontspacer = new JMenu(WidgetTypeMapper.getWidgetName("fontspacer"));
        fontspacer.setFont(UserInterface.getInstance().getMenuFont());
        fontspacer.addActionListener(new MenuActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(fontspacer);

        menu.add(fontspacer);

        JMenu nodelabel = new JMenu(WidgetTypeMapper.getWidgetName("nodelabel"));
        nodelabel.setFont(UserInterface.getInstance().getMenuFont());
        nodelabel.addActionListener(new MenuActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(nodelabel);

        menu.add(nodelabel);

        // Its items also get ImageActionListener, because addDataSourcesTypes maps this label back
        // to the "image" type, so picking a data source opens a file chooser before anything is
        // inserted.
        JMenu image = new JMenu(WidgetTypeMapper.getWidgetName("image"));
        image.setFont(UserInterface.getInstance().getMenuFont());
        image.addActionListener(new ImageActionListener());
        // Immediately add the possible data sources as menu entries.
        addDataSourcesTypes(image);

        menu.add(image);

    }

    /*
     * Uses the allowed data sources to add individual menu entries for them.
     */
    private void addDataSourcesTypes(JMenu widgetMenu) {

        // The list is built once in the AddMenu constructor and always starts with the element's
        // own data source, so every submenu gets at least one item.
        Iterator ds = getAllowedDataSources();

        while (ds.hasNext()) {

            String datasource = (String) ds.next();

            // A JMenu without an explicit action command returns its text, so widgetName is the
            // localized label, not the type key.
            String widgetName = widgetMenu.getActionCommand();

            JMenuItem mi = new JMenuItem(datasource);
            // Packs both choices into the item, e.g. label "Image" and data source "logo/@src"
            // give "Image|||logo/@src".
            mi.setActionCommand(widgetName + "|||" + datasource);
            mi.setFont(UserInterface.getInstance().getMenuFont());

            // The label is mapped back to its type key, so only the image widget's items get the
            // file-loading listener.
            if ("image".equalsIgnoreCase(WidgetTypeMapper.getWidgetType(widgetName))) {
                mi.addActionListener(new ImageActionListener());
            } else {
                mi.addActionListener(new MenuActionListener());
            }
            widgetMenu.add(mi);
        }
    }

    class ImageActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // StringTokenizer treats each '|' as its own delimiter and skips empty tokens, so
            // "|||" splits like one separator; the first token is the widget label and the second
            // is the data source path.
            StringTokenizer st = new StringTokenizer(e.getActionCommand(), "|||");
            String type = st.nextToken();
            String path = st.nextToken();

            JFileChooser fc = new JFileChooser();
            fc.setAccessory(new ImagePreview(fc));

            ImageFilter imageFilter = new ImageFilter();
            fc.setFileFilter(imageFilter);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

            // Cancelling or closing the chooser leaves the layout unchanged.
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {

                File selectedFile = fc.getSelectedFile();

                try {
                    // The file is read and encoded before the control is built, so a read failure
                    // inserts nothing.
                    String base64 = Base64Utility.encodeFromFile(selectedFile);

                    // The data source path becomes the control's binding, and the layouter type is
                    // taken from the target element.
                    DefaultControl control = new DefaultControl(null, path, getLayoutElement().getLayouterType());
                    control.addAttribute("type", WidgetTypeMapper.getWidgetType(type));
                    control.addAttribute("base64", base64);

                    InsertLayoutElementCommand command;

                    // -1 is AddMenu's default when the two-argument constructor was used; in that
                    // case the command is built without a position.
                    if (insertIndex == -1) {
                        command = new InsertLayoutElementCommand(getLayoutEditor(), (Decoration) getLayoutElement(),
                                control);
                    } else {
                        command = new InsertLayoutElementCommand(getLayoutEditor(), (Decoration) getLayoutElement(),
                                control, insertIndex);
                    }

                    // Execute the command through the layout editor.

                    getLayoutEditor().execute(command);
                } catch (IOException exception) {
                    // Only an IOException from encoding the file lands here; the message text is
                    // fixed rather than taken from the resource bundle.
                    JOptionPane.showMessageDialog(null, "Error while loading Image.", "Error while Loading.",
                            JOptionPane.ERROR_MESSAGE);
                }
            }

        }
    }

    /**
     * An action class for a control context menu.
     *
     */
    class MenuActionListener implements ActionListener {
        /**
         * Uses the same command split as ImageActionListener, but the control carries only its
         * "type" attribute.
         */
        public void actionPerformed(ActionEvent e) {

            StringTokenizer st = new StringTokenizer(e.getActionCommand(), "|||");
            String type = st.nextToken();
            String path = st.nextToken();

            // The control is bound to the chosen data source path and shares the target's layouter
            // type.
            DefaultControl control = new DefaultControl(null, path, getLayoutElement().getLayouterType());
            control.addAttribute("type", WidgetTypeMapper.getWidgetType(type));

            InsertLayoutElementCommand command;

            // Without an explicit index the insert command gets no position; otherwise the index
            // given at construction is passed through.
            if (insertIndex == -1) {
                command = new InsertLayoutElementCommand(getLayoutEditor(), (Decoration) getLayoutElement(), control);
            } else {
                command = new InsertLayoutElementCommand(getLayoutEditor(), (Decoration) getLayoutElement(), control,
                        insertIndex);
            }

            // Execute the command through the layout editor.

            getLayoutEditor().execute(command);

        }
    }
}
