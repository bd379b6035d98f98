package de.callalor.xe.plugins.setup.editor;

import de.callalor.xe.AppConfig;
import de.callalor.xe.setup.ConfigurationPage;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.UserInterface;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * GUI zum Eintragen aller für die XML-Kompatibilität relevanten
 * Einstellungen für XE
 */
public class XmlPage extends JPanel implements ConfigurationPage {
	/** 
	 * Property file for the language texts
	 */
	private static ResourceBundle res = ResourceBundle.getBundle(
			"properties.de.callalor.xe.plugins.setup.XmlPage");
	/**
	 * The getters and setters below read and write these checkboxes only, not the configuration.
	 */
	private JCheckBox enableValidationCheckBox = new JCheckBox();
	private JCheckBox stopLoadingCheckBox = new JCheckBox();
	private JLabel saveIndentsWarningLabel = new JLabel();
	private JCheckBox saveIndentsCheckBox = new JCheckBox();

	public XmlPage() {
		super();
		initGUI();
	}
	/**
	 * Diese Methode liefert true, falls die Validierung eingeschaltet ist
	 * @return <code>true</code>, wenn die Validierung aktiviert werden soll.
	 */
	public boolean isEnableValidation() {
		// Reflects the checkbox as currently shown, which may differ from the stored setting until
		// doChanges runs.
		return this.enableValidationCheckBox.isSelected();
	}
	/**
	 * true, wenn das Laden abgebrochen werden soll, sobald der
	 * Validator einen Fehler meldet.
	 * @return <code>true</code>, wenn das Laden abgebrochen werden soll, sobald der
	 * Validator einen Fehler meldet.
	 */
	public boolean isStopLoading() {
		// Stored independently of validation; nothing here disables it when validation is off.
		return this.stopLoadingCheckBox.isSelected();
	}
	/**
	 * true, wenn Einrückungen gespeichert werden sollen
	 * @return <code>true</code>, wenn Einrückungen gespeichert werden sollen
	 */
	public boolean isSaveIndents() {
		return this.saveIndentsCheckBox.isSelected();
	}
	/**
	 * setzt den Wert, ob eine Validierung durchgeführt werden soll.
	 * @param selected <code>true</code>, wenn eine Validierung durchgeführt werden soll.
	 */
	public void setEnableValidation(boolean selected) {
		this.enableValidationCheckBox.setSelected(selected);
	}
	/**
	 * setzt den Wert, ob das Laden beim ersten Fehler abgebrochen werden soll.
	 * @param selected <code>true</code>, wenn beim ersten Fehler das Laden abgebrochen werden soll.
	 */
	public void setStopLoading(boolean selected) {
		this.stopLoadingCheckBox.setSelected(selected);
	}
	/**
	 * setzt den Wert, ob Einrückungen gespeichert werden sollen
	 * @param selected <code>true</code>, wenn Einrückungen gespeichert werden sollen.
	 */
	public void setSaveIndents(boolean selected) {
		this.saveIndentsCheckBox.setSelected(selected);
	}
	private void initGUI() {
		// The separator splits the validation options from the indentation option, with the
		// warning placed directly above the checkbox it concerns.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(this.enableValidationCheckBox);
		add(this.stopLoadingCheckBox);
		add(new JSeparator());
		add(this.saveIndentsWarningLabel);
		add(this.saveIndentsCheckBox);
		this.enableValidationCheckBox.setText(res.getString("Enable_XML_validation_on_load"));
		this.stopLoadingCheckBox.setText(res.getString("Stop_loading_on_error"));
		enableValidationCheckBox.setFont(UserInterface.getInstance().getDialogFont());
		stopLoadingCheckBox.setFont(UserInterface.getInstance().getDialogFont());
		// The warning text is shown as a separate label so it stays visible regardless of the
		// checkbox state.
		saveIndentsWarningLabel.setText(res.getString("Warning__Use_this_option_only_if_you_dont_use_signatures_in_your_documents"));
		saveIndentsCheckBox.setFont(UserInterface.getInstance().getDialogFont());
		saveIndentsCheckBox.setText(res.getString("Save_XML_files_with_indents"));
		saveIndentsWarningLabel.setFont(UserInterface.getInstance().getDialogFont());
	}
	/**
	 * Liefert den Namen der Seite.
	 * @return der Name der Seite
	 */
	public String getPageName() {
		return res.getString("XML_Compatibility");
	}
	/**
	 * Liefert den Titel der Seite.
	 * @return der Titel der Seite
	 */
	public String getPageTitle() {
		return res.getString("Configure_the_XML_Compatibility");
	}
	/**
	 * Liefert das Panel dieser Seite.
	 * @return diese Seite selbst
	 */
	public JPanel getPanel() {
		return this;
	}
	/**
	 * Übernimmt die Einstellungen der Checkboxen in die Konfiguration.
	 * @throws SetupException, wenn die Informationen nicht gesichert werden konnten.
	 */
	public void doChanges() throws SetupException {
		// All three flags are written on every call, whether or not they changed.
		AppConfig.getInstance().setSaveIndents(this.saveIndentsCheckBox.isSelected());
		AppConfig.getInstance().setEnableValidation(this.enableValidationCheckBox.isSelected());
		AppConfig.getInstance().setStopLoadingOnError(
				this.stopLoadingCheckBox.isSelected());
	}
	/**
	 * Hier ist nichts aufzuräumen.
	 */
	public void destroyPage() {
	}
	/**
	 * Zeigt die Werte aus der Konfiguration in der Seite an.
	 */
	public void initPage() {
		// Werte aus der Konfiguration auslesen, in die zugehörigen Komponenten 
		// eintragen, welche in der jeweiligen Seite liegen.
		setStopLoading(AppConfig.getInstance().isStopLoadingOnError());
		// Stop loading is set before validation, but the two are independent, so the order has no
		// effect.
		setEnableValidation(AppConfig.getInstance().isEnableValidation());
		setSaveIndents(AppConfig.getInstance().isSaveIndents());
	}
	/**
	 * @return immer <code>true</code>, die Dialogbox darf
	 * geschlossen werden.
	 */
	public boolean canClose() {
		return true;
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
		// Validation is the only option on by default; nothing is stored until doChanges runs.
		enableValidationCheckBox.setSelected(true);
		stopLoadingCheckBox.setSelected(false);
		saveIndentsCheckBox.setSelected(false);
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
