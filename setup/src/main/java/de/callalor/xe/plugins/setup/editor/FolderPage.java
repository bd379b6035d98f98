package de.callalor.xe.plugins.setup.editor;

import de.callalor.xe.AppConfig;
import de.callalor.xe.setup.ConfigurationPage;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.UserInterface;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GUI zum Eintragen der Standard-Verzeichnisse für XE
 */
public class FolderPage extends JPanel implements ConfigurationPage {
	/**
	 * Property file for the language texts
	 */
	private static ResourceBundle res = ResourceBundle.getBundle(
			"properties.de.callalor.xe.plugins.setup.FolderPage");

	/**
	 * das Label, welches das Dokument-Verzeichnis-Textfeld markiert
	 */
	private JLabel documentFolderLabel = new JLabel();
	/**
	 * das Label, welches das Schema-Verzeichnis-Textfeld markiert
	 */
	private JLabel schemaFolderLabel = new JLabel();
	/**
	 * Das Texfeld für das Eintragen des Dokument-Verzeichnisses
	 */
	private JTextField documentFolderTextField = new JTextField();
	/**
	 * Das Textfeld für das Eintragen des Schema-Verzeichnisses
	 */
	private JTextField schemaFolderTextField = new JTextField();
	/**
	 * jButton für das Oeffnen des Dokument-Verzeichnisses
	 */
	private JButton documentFolderButton = new JButton();
	/**
	 * jButton für das Oeffnen des Schema-Verzeichnisses
	 */
	private JButton schemaFolderButton = new JButton();
	public FolderPage() {
		super();
		initGUI();
	}
	private void initGUI() {
		// Column 0 holds the labels, column 1 the text fields and column 2 the choose buttons; row
		// 0 is documents, row 1 is schemas.
		this.setLayout(new GridBagLayout());
		// The schema row gets a 5 pixel top inset to space it from the document row.
		add(
			schemaFolderButton,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 10),
				0,
				0));
		add(
			documentFolderButton,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10),
				0,
				0));
		// Only the text fields have a horizontal weight, so they alone take up extra width.
		add(
			schemaFolderTextField,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.1,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 10),
				0,
				0));
		add(
			documentFolderTextField,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.1,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 10),
				0,
				0));
		add(
			schemaFolderLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 10),
				0,
				0));
		add(
			documentFolderLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10),
				0,
				0));
		documentFolderLabel.setText(res.getString("Document_folder"));
		schemaFolderLabel.setText(res.getString("Schema_folder"));
		documentFolderTextField.setText("");
		// Caps the width at 400 pixels while leaving the height unconstrained.
		documentFolderTextField.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));
		schemaFolderTextField.setText("");
		schemaFolderTextField.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));
		documentFolderButton.setText(res.getString("Choose"));
		schemaFolderButton.setText(res.getString("Choose"));
		documentFolderLabel.setFont(UserInterface.getInstance().getDialogFont());
		documentFolderLabel.setHorizontalAlignment(JLabel.RIGHT);
		schemaFolderLabel.setFont(UserInterface.getInstance().getDialogFont());
		schemaFolderLabel.setHorizontalAlignment(JLabel.RIGHT);
		documentFolderButton.setFont(UserInterface.getInstance().getDialogFont());
		documentFolderButton.setMargin(new Insets(2, 6, 2, 6));
		schemaFolderButton.setFont(UserInterface.getInstance().getDialogFont());
		schemaFolderButton.setMargin(new Insets(2, 6, 2, 6));
		documentFolderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				documentFolderButtonActionPerformed(e);
			}
		});
		schemaFolderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				schemaFolderButtonActionPerformed(e);
			}
		});
	}
	/**
	 * Diese Methode wird nach dem Betätigen des documentFolderButton
	 * ausgelöst. Sie öffnet einen FileChooser zum Eintragen des
	 * Dokument-Verzeichnisses.
	 * @param e java.awt.event.ActionEvent
	 */
	public void documentFolderButtonActionPerformed(ActionEvent e) {
		// The chooser opens at the folder currently typed in the field.
		JFileChooser chooseDialog = new JFileChooser(documentFolderTextField.getText());
		// Only directories can be picked, so the field never receives a file path from this
		// dialog.
		chooseDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int buttonPressed = chooseDialog.showOpenDialog(this);
		// Cancelling or closing the chooser leaves the field unchanged.
		if (buttonPressed == JFileChooser.APPROVE_OPTION) {
			// Stores the absolute path even if the chooser started from a relative one.
			documentFolderTextField.setText(chooseDialog.getSelectedFile().getAbsolutePath());
		}
	}
	/**
	 * Diese Methode wird nach dem Betätigen des schemaFolderButton
	 * ausgelöst. Sie öffnet einen FileChooser zum Eintragen des
	 * Schema-Verzeichnisses.
	 * @param e java.awt.event.ActionEvent
	 */
	public void schemaFolderButtonActionPerformed(ActionEvent e) {
		// Same flow as the document chooser, starting from the schema field's text.
		JFileChooser chooseDialog = new JFileChooser(schemaFolderTextField.getText());
		chooseDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int buttonPressed = chooseDialog.showOpenDialog(this);
		if (buttonPressed == JFileChooser.APPROVE_OPTION) {
			schemaFolderTextField.setText(chooseDialog.getSelectedFile().getAbsolutePath());
		}
	}
	/**
	 * Legt das Standard-Verzeichnis für Schema im Textfeld fest
	 * @param directoryName java.lang.String
	 */
	public void setSchemaFolder(String directoryName) {
		this.schemaFolderTextField.setText(directoryName);
	}
	/**
	 * liest das Standard-Verzeichnis für Schema aus dem Textfeld
	 * @return String
	 */
	public String getSchemaFolder() {
		return this.schemaFolderTextField.getText();
	}
	/**
	 * Legt das Standard-Verzeichnis für Dokumente im Textfeld fest
	 * @param directoryName java.lang.String
	 */
	public void setDocumentFolder(String directoryName) {
		this.documentFolderTextField.setText(directoryName);
	}
	/**
	 * Liest das Standard-Verzeichnis für Dokumente aus dem Textfeld
	 * @return String
	 */
	public String getDocumentFolder() {
		return this.documentFolderTextField.getText();
	}
	/**
	 * Liefert den Namen der Seite.
	 * @return der Name der Seite
	 */
	public String getPageName() {
		return res.getString("Folders");
	}
	/**
	 * Liefert den Titel der Seite.
	 * @return der Titel der Seite
	 */
	public String getPageTitle() {
		return res.getString("Configure_the_default_folders");
	}
	/**
	 * Liefert das Panel dieser Seite.
	 * @return diese Seite selbst
	 */
	public JPanel getPanel() {
		return this;
	}
	/**
	 * Übernimmt die eingetragenen Verzeichnisse in die Benutzereinstellungen.
	 * @throws SetupException, wenn die Informationen nicht gesichert werden konnten.
	 */
	public void doChanges() throws SetupException {
		// Writes both fields verbatim on every call; an empty field is stored as an empty value.
		AppConfig.getInstance().setUserProperty("schemaFolder", this.schemaFolderTextField.getText());
		AppConfig.getInstance().setUserProperty("documentFolder", this.documentFolderTextField.getText());
	}
	/**
	 * Hier ist nichts aufzuräumen.
	 */
	public void destroyPage() {
	}
	/**
	 * Zeigt die Verzeichnisse aus den Benutzereinstellungen in der Seite an.
	 */
	public void initPage() {
		String schemaDir, documentDir;
		// The property keys must match those written in doChanges.
		schemaDir = AppConfig.getInstance().getUserProperty("schemaFolder");
		documentDir = AppConfig.getInstance().getUserProperty("documentFolder");
		this.documentFolderTextField.setText(documentDir);
		this.schemaFolderTextField.setText(schemaDir);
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
	 * Setzt die Standard-Verzeichnisse in der Seite.
	 */
	public void restoreDefaults() {
		// Fills the fields only; the configuration is changed when doChanges runs.
		this.documentFolderTextField.setText(
			AppConfig.getInstance().createDefaultDocumentDir());
		this.schemaFolderTextField.setText(AppConfig.getInstance().createDefaultSchemaDir());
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
