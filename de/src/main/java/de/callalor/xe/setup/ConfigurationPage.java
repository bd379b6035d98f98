package de.callalor.xe.setup;

import javax.swing.JPanel;

/**
 * AbstractConfiguratorInterface
 */
public interface ConfigurationPage {

    /**
     * Liesst alle Einstelldaten des Konfigurationsthemas neu ein.
     * 
     * @throws SetupException
     *             Wenn Fehler auftreten
     */
    public void doChanges() throws SetupException;

    /**
     * Gibt String mit Namen des Themas zurueck. Wird in der TreeView verwendet
     * 
     * @return String Themaname
     */
    public String getPageName();

    /**
     * Gibt String mit Titel des Panels zurueck. Wird als Titelinfo verwendet
     * 
     * @return String Themaname
     */
    public String getPageTitle();

    /**
     * Gibt das Panel zurueck, das zum Auswaehlen von Optionen in diesem Thema
     * dient.
     * 
     * @return Panel
     */
    public javax.swing.JPanel getPanel();

    /**
     * Abbau der Instanzen, wird aufgerufen, wenn der SetupDialog wieder
     * geschlossen wird.
     */
    public void destroyPage();

    /**
     * Erstellt die Instanzen der Konfigurationsthemen. Ball / Kommando-Button
     * fuer die globalen Konfigurationsmoeglichkeiten
     */
    public void initPage();

    /**
     * Gibt zurueck, ob die Seite geschlossen werden kann.
     * 
     * @return true, wenn die Seite geschlossen werden kann
     */
    public boolean canClose();

    /**
     * Wird aufgerufen, wenn die Seite angezeigt wird -> Moeglichkeit fuer
     * Aktionen vor dem Anzeigen, wie z.B. Liste zusammenstellen
     */
    public void onOpen();

    /**
     * restoreDefaults Wird aufgerufen, wenn neue Defaults geholt werden sollen.
     */
    public void restoreDefaults();

    /**
     * Laden der Daten fuer eine Configurator-Seite
     * 
     * @throws SetupException
     */
    public void loadSetup() throws SetupException;

    /**
     * Speichern der Daten fuer eine Configurator-Seite
     * 
     * @throws SetupException
     */
    public void saveSetup() throws SetupException;

}
