/*
 * Builds the layout editor's File menu with refresh, save and save-as items. Refresh redraws the
 * glyphs below the preview pane's root glyph. Both save items end in saveLayout, which serializes
 * the layout bundle for the editor's schema and document storage and writes it as UTF-8. Save
 * targets the filename derived from the schema location after a confirmation; save-as takes a file
 * from a chooser and asks again only if that file exists.
 */
package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutParser;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.menu.AbstractMenu;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.ui.UserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class FileMenu extends AbstractMenu {

    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

    /**
     * Stays null when the name-only constructor is used; every action in populate dereferences it.
     */
    protected LayoutEditor editor = null;

    public FileMenu(LayoutEditor editor) {
        super();
        this.editor = editor;
    }

    public FileMenu(String name) {
        super(name);
    }

    public void populate() {
        JMenuItem mi = null;

        // Add a 'refresh' menuitem to the FileMenu
        mi = new JMenuItem(res.getString("refresh"));
        mi.setFont(UserInterface.getInstance().getMenuFont());
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Starts from the preview pane's root glyph, so the whole preview is redrawn.
                LayoutUtilities.redrawChildGlyphs(
                        editor.getFrame().getLayoutEditorPanel().getPreviewPanel().getPane().getRootGlyph(), editor);

            }
        });
        getRootMenu().add(mi);

        // Add a 'Save Layout' menuitem to the FileMenu 
        mi = new JMenuItem(res.getString("save_layout"));
        mi.setFont(UserInterface.getInstance().getMenuFont());
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The default dialog offers Yes/No/Cancel.
                if (JOptionPane.showConfirmDialog(null, res.getString("save_and_overwrite")) == JOptionPane.YES_OPTION) {

                    MsvSchema schema = editor.getSchema();

                    // The default target is the name LayoutUtility derives from the schema
                    // location, so this overwrites the current schema's layout file.
                    String layoutScript = LayoutUtility.layoutFilename(schema.getSchemaLocation());
                    File scriptFile = new File(layoutScript);

                    saveLayout(scriptFile);
                }
            }
        });
        getRootMenu().add(mi);

        // Add a 'Save Layout as...' menuitem to the FileMenu 
        mi = new JMenuItem(res.getString("save_as"));
        mi.setFont(UserInterface.getInstance().getMenuFont());
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                // Cancelling the chooser or an error in it returns without writing.
                if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                File scriptFile = chooser.getSelectedFile();

                // An existing file needs a second confirmation, a new path is written at once, and
                // a null selection writes nothing.
                if (scriptFile != null && scriptFile.exists()) {
                    if (JOptionPane.showConfirmDialog(null, res.getString("overwrite") + scriptFile.getAbsolutePath()) == JOptionPane.YES_OPTION) {
                        saveLayout(scriptFile);
                    }
                } else if (scriptFile != null) {
                    saveLayout(scriptFile);
                }
            }
        });
        getRootMenu().add(mi);

    }

    public String getName() {
        return res.getString("file");
    }

    /**
     * The written content never depends on layoutFile: the bundle is always looked up by the
     * schema's namespace and derived layout filename. Save-as therefore stores the current
     * schema's layout under another name.
     */
    private void saveLayout(File layoutFile) {

        MsvSchema schema = editor.getSchema();

        String layoutFilename = LayoutUtility.layoutFilename(schema.getSchemaLocation());
        // dumpBundle turns the pooled bundle into script text using the schema's content rules;
        // this happens before the file is opened.
        String script = LayoutParser.dumpBundle(LayoutBundlePool.getInstance().getLayoutBundle(
                schema.getTargetNamespace(), layoutFilename, this.editor.getDocument().getStorage()), schema.getContentRules());

        Writer writer = null;
        try {
            // The encoding is fixed to UTF-8 regardless of the platform default.
            writer = new OutputStreamWriter(new FileOutputStream(layoutFile), "UTF-8");
            writer.write(script);
            writer.flush();
            writer.close();

            // Reached only after a successful write. On IOException an error is reported and the
            // frame keeps its previous layout filename.
            this.editor.getFrame().setLayoutFilename(layoutFile.getAbsolutePath());

        } catch (IOException exception) {
            JOptionPane.showMessageDialog(null, layoutFile.getAbsolutePath() + ": " + exception.getLocalizedMessage(),
                    res.getString("save_layout"), JOptionPane.ERROR_MESSAGE);
        } finally {
            // Closes the writer when write or flush threw before the close in the try block;
            // errors from this close are ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

}
