package de.callalor.xe.plugins.setup.editor;

import de.callalor.xe.AppConfig;
import de.callalor.xe.setup.ConfigurationPage;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.UserInterface;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * GUI zum Einstellen des Fensterverhaltens beim Öffnen von Dokumenten
 */
public class WindowsPage extends JPanel implements ConfigurationPage {
    /**
     * Property file for the language texts
     */
    private static ResourceBundle res =
        ResourceBundle.getBundle(
            "properties.de.callalor.xe.plugins.setup.WindowsPage");
    /**
     * Plain checkboxes with no listeners; their state reaches the configuration only through
     * doChanges.
     */
    private JCheckBox openLoadedDocsMaximizedCheckBox = new JCheckBox();
    private JCheckBox openCreatedDocsMaximizedCheckBox = new JCheckBox();

    /**
     * Class constructor; Calls initGUI()
     */
    public WindowsPage() {
        super();
        initGUI();
    }

    private void initGUI() {
        // Stacks the two checkboxes vertically in the order they are added.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(openLoadedDocsMaximizedCheckBox);
        add(openCreatedDocsMaximizedCheckBox);
        openLoadedDocsMaximizedCheckBox.setText(
            res.getString("Open_loaded_documents_in_maximized_windows"));
        openCreatedDocsMaximizedCheckBox.setText(
            res.getString("Open_created_documents_in_maximized_windows"));
        openLoadedDocsMaximizedCheckBox.setFont(
            UserInterface.getInstance().getDialogFont());
        openCreatedDocsMaximizedCheckBox.setFont(
            UserInterface.getInstance().getDialogFont());

    }
    /**
     * @return immer <code>true</code>, die Dialogbox darf
     * geschlossen werden.
     */
    public boolean canClose() {
        return true;
    }
    /**
     * Hier ist nichts aufzuräumen.
     */
    public void destroyPage() {
    }
    /**
     * Übernimmt die Einstellungen der Checkboxen in die Konfiguration.
     * @throws SetupException, wenn die Informationen nicht gesichert werden konnten.
     */
    public void doChanges() throws SetupException {
        // Both flags are written on every call, whether or not they changed.
        AppConfig.getInstance().setOpenLoadedDocsMaximized(
            openLoadedDocsMaximizedCheckBox.isSelected());
        AppConfig.getInstance().setOpenCreatedDocsMaximized(
            openCreatedDocsMaximizedCheckBox.isSelected());
    }
    /**
     * Liefert den Namen der Seite.
     * @return der Name der Seite
     */
    public String getPageName() {
        return res.getString("Windows");
    }
    /**
     * Liefert den Titel der Seite.
     * @return der Titel der Seite
     */
    public String getPageTitle() {
        return res.getString(
            "Configure_the_window_behavior_when_opening_documents");
    }
    /**
     * Liefert das Panel dieser Seite.
     * @return diese Seite selbst
     */
    public JPanel getPanel() {
        return this;
    }
    /**
     * Zeigt die Werte aus der Konfiguration in den Checkboxen an.
     */
    public void initPage() {
        // Reloads both checkboxes from the configuration, discarding edits not yet applied.
        openLoadedDocsMaximizedCheckBox.setSelected(
            AppConfig.getInstance().isOpenLoadedDocsMaximized());
        openCreatedDocsMaximizedCheckBox.setSelected(
            AppConfig.getInstance().isOpenCreatedDocsMaximized());
    }
    /**
     * Keine Aktion beim Öffnen der Seite.
     */
    public void onOpen() {
    }
    /**
     * Setzt die Standardwerte in der Seite.
     */
    public void restoreDefaults() {
        // Defaults to not maximized for both; nothing is stored until doChanges runs.
        openLoadedDocsMaximizedCheckBox.setSelected(false);
        openCreatedDocsMaximizedCheckBox.setSelected(false);
    }
    /**
     * Keine eigenen Daten zu laden.
     * @throws SetupException, wenn die Informationen nicht geladen
     * werden konnten.
     */
    public void loadSetup() throws SetupException {
    }
    /**
     * Keine eigenen Daten zu speichern.
     * @throws SetupException, wenn die Informationen nicht gesichert
     * werden konnten.
     */
    public void saveSetup() throws SetupException {
    }
}
