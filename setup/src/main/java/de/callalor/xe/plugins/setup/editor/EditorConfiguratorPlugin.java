package de.callalor.xe.plugins.setup.editor;

import de.callalor.xe.AppConfig;
import de.callalor.xe.plugins.AbstractConfiguratorPlugin;
import de.callalor.xe.setup.SetupException;

import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Konfiguriert den gesamten Editor
 */
public class EditorConfiguratorPlugin extends AbstractConfiguratorPlugin {
	/**
	 * Property file for the language texts
	 */
	private static ResourceBundle res = ResourceBundle.getBundle(
			"properties.de.callalor.xe.plugins.setup.EditorConfiguratorPlugin");
	// Alle Konfigurations-Punkte, die Dieses Tool anbietet:
	private FolderPage folderPage = new FolderPage();
	/**
	 * The pages are built during field initialisation, before the constructor body registers them.
	 */
	private XmlPage xmlPage = new XmlPage();
	private AppearancePage appearancePage = new AppearancePage();
	private WindowsPage windowsPage = new WindowsPage();

	public EditorConfiguratorPlugin() {
		super();
		// Die einzelnen "SuperPlugins" (d.h. Kontrollierbaren Einheiten)
		// die dieses Plugin konfiguriert:
		// Every page is registered as a sub page; this plugin has no panel of its own, as getPanel
		// shows.
		addSubPage(folderPage);
		addSubPage(xmlPage);
		addSubPage(appearancePage);
		addSubPage(windowsPage);
	}

	/**
	 * Liefert den Namen des Plugins.
	 * @return der Name des Plugins
	 */
	public String getPageName() {
		return "Editor";
	}

	/**
	 * Liefert den Titel des Plugins.
	 * @return der Titel des Plugins
	 */
	public String getPageTitle() {
		return res.getString("Configure_the_Editor_settings");
	}

	/**
	 * Das Plugin hat kein eigenes Panel, nur seine Unterseiten.
	 * @return immer <code>null</code>
	 */
	public JPanel getPanel() {
		// No panel of its own; only the registered sub pages provide content.
		return null;
	}

	/**
	 * Übernimmt die in den Seiten eingetragenen Werte.
	 * @throws SetupException, wenn die Informationen nicht
	 * gesichert werden konnten.
	 */
	public void doChanges() throws SetupException {
		super.doChanges();
	}

	public String getVendor() {
		return "Callalor Consulting GmbH";
	}

	/**
	 * Lädt die Benutzereinstellungen.
	 * @throws SetupException, wenn die Informationen nicht geladen
	 * werden konnten.
	 */
	public void loadSetup() throws SetupException {
		// Reloads the user properties that the sub pages' initPage methods read from.
		AppConfig.getInstance().loadUserProperties();
	}

	/**
	 * Speichert die Daten der Unterseiten sowie die Benutzer- und
	 * Anwendungseinstellungen.
	 * @throws SetupException, wenn die Informationen nicht gesichert
	 * werden konnten.
	 */
	public void saveSetup() throws SetupException {
		// Runs the inherited save first so that its effects are in place before user and
		// application properties are written.
		super.saveSetup();
		// User and application properties are written separately, in this order.
		AppConfig.getInstance().saveUserProperties();
		AppConfig.getInstance().saveApplicationProperties();

	}

	/**
	 * Initialisiert das Plugin mit dem übergeordneten Fenster.
	 * @param frame JFrame
	 */
	public void initialize(JFrame frame) {
		super.initialize(frame);
	}
}
