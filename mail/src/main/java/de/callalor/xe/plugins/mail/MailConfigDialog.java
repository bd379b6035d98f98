package de.callalor.xe.plugins.mail;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Modal dialog for configuring the mail service plugin and for sending
 * the current document by mail.
 */
public class MailConfigDialog extends JDialog implements ActionListener {
  private JPanel titlePanel = null;
  /**
   * Public so MailConfigurator can use this panel as its settings page without ever showing the
   * dialog.
   */
  public JPanel centerPanel = new JPanel();
  private JPanel buttonPanel = new JPanel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JLabel titleLabel = new JLabel();
  private JLabel serverLabel = new JLabel();
  /**
   * The public text components are also written directly by MailConfigurator.restoreDefaults.
   */
  public JTextField serverTextField = new JTextField();
  private JLabel senderLabel = new JLabel();
  public JTextField senderTextField = new JTextField();
  private JLabel recipientLabel = new JLabel();
  public JTextField recipientTextField = new JTextField();
  private JLabel subjectLabel = new JLabel();
  public JTextField subjectTextField = new JTextField();
  private JLabel textLabel = new JLabel();
  public JTextArea textTextArea = new JTextArea();
  private JScrollPane scrollView;

  /** Default value of subject field */
  public static final String SUBJECT_DEFAULT = "<SUBJECT>";
  /** Default value of recipient field */
  public static final String RECIPIENT_DEFAULT = "<recipient@domain>";
  /** Default value of savedoc field [obsolete] */
  public static final String SAVEDOC_DEFAULT = "no";
  /** Default value of sender field */
  public static final String SENDER_DEFAULT = "<sender@domain>";
  /** Default value of text field */
  public static final String TEXT_DEFAULT = "<TEXT>";
  /** Default value of server field */
  public static final String SERVER_DEFAULT = "<smtp.domain>";

  /** property key of subject field */
  public static final String SUBJECT_KEY = "subject";
  /** property key of recipient field */
  public static final String RECIPIENT_KEY = "recipient";
  /** property key of savedoc field [obsolete] */
  public static final String SAVEDOC_KEY = "savedoc";
  /** property key of sender field */
  public static final String SENDER_KEY = "sender";
  /** property key of text field */
  public static final String TEXT_KEY = "text";
  /** property key of server field */
  public static final String SERVER_KEY = "server";

  static ResourceBundle res =
      ResourceBundle.getBundle("properties.de.callalor.xe.plugins.mail.Mail");

  /**
   * OK clears this flag; Cancel and closing the window set it.
   */
  private boolean wasCancelled = false;
  private javax.swing.JPanel headerSpacerPanel = new javax.swing.JPanel();

  /**
   * The title panel must exist before initGUI runs, because initGUI places it in the north region
   * of the content pane.
   */
  public MailConfigDialog(Frame parent, boolean parentBlock) {
    super(parent, parentBlock);
    this.titlePanel = SwingUtility.createHeaderPanel(
        "EMail",
        this.getClass(),
        "images/de/callalor/xe/plugins/mail/setup.jpg"
        );
    initGUI();
  }


  /** Standard processing of actionEvents */
  public void actionPerformed(ActionEvent event) {
    // Dispatch is by source object. Events from any other source are ignored.
    if (event.getSource().equals(okButton)) {
      okButtonActionPerformed(event);
    } else if (event.getSource().equals(cancelButton)) {
      cancelButtonActionPerformed(event);
    }
  }


  /**
   * Takes the server and sender rows out of centerPanel when is is false and puts them back when it
   * is true, then sizes the window to the preferred size of what is shown. Container.remove does
   * nothing for a component that is not a child, and add first removes a component that already
   * is one, so a repeated call only resizes.
   */
  private void setElementState(boolean is) {
    if (!is) {
      centerPanel.remove(serverLabel);
      centerPanel.remove(serverTextField);
      centerPanel.remove(senderLabel);
      centerPanel.remove(senderTextField);
    } else {
      addServerRows();
    }
    centerPanel.revalidate();

    setSize(getPreferredSize());
  }


  /** Adds the server and sender rows to centerPanel, in rows 1 and 2. */
  private void addServerRows() {
    centerPanel.add(
        serverLabel,
        new GridBagConstraints(
            0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 10, 0, 10), 0, 0));
    // GridBagLayout gives a column the largest weightx of its components. The 1.0 of the other
    // fields therefore governs column 1, and this 0.1 has no separate effect.
    centerPanel.add(
        serverTextField,
        new GridBagConstraints(
            1, 1, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 0, 5, 10), 0, 0));
    centerPanel.add(
        senderLabel,
        new GridBagConstraints(
            0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 10, 0, 10), 0, 0));
    centerPanel.add(
        senderTextField,
        new GridBagConstraints(
            1, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 0, 5, 10), 0, 0));
  }


  /** Switches all labels from attribute setting dialog to
   * send by mail dialog and vice versa. */
  public void switchLabels() {
    // The mode is toggled by comparing the current button text and title with the bundle strings.
    // Calls must therefore come in pairs, one to enter send mode and one to leave it. The title is
    // toggled independently of the button.
    if (okButton.getText().equals(res.getString("button.ok"))) {
      okButton.setText(res.getString("button.send"));
      setElementState(false);
    } else {
      okButton.setText(res.getString("button.ok"));
      setElementState(true);
    }

    if (getTitle().equals(res.getString("title"))) {
      setTitle(res.getString("title.send"));
    } else {
      setTitle(res.getString("title"));
    }

  }


  /** Init the GUI elements of the dialog */
  private void initGUI() {
    // Closing the window disposes the dialog. Cancel only hides it.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog(e);
      };
    });
    // The setSize at the end of this method replaces whatever size this pack computes on the still
    // empty content pane.
    pack();

    this.setModal(true);
    this.setTitle(res.getString("title"));
    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(titlePanel, BorderLayout.NORTH);
    getContentPane().add(centerPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT, 10, 5));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    okButton.setText(res.getString("button.ok"));
    okButton.addActionListener(this);
    cancelButton.setText(res.getString("button.cancel"));
    cancelButton.addActionListener(this);

    // Column 0 holds the right-aligned labels and column 1 holds the inputs, in rows 1 to 5. Row 0
    // is a spacer spanning two columns.
    centerPanel.setLayout(new GridBagLayout());
    centerPanel.setBorder(null);
    centerPanel.setAlignmentX(CENTER_ALIGNMENT);
    centerPanel.setMinimumSize(new java.awt.Dimension(300, 250));

    centerPanel.add(
        headerSpacerPanel,
        new GridBagConstraints(
            1, 0, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 0, 0, 0), 0, 0));
    addServerRows();
    centerPanel.add(
        recipientLabel,
        new GridBagConstraints(
            0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 10, 0, 10), 0, 0));
    centerPanel.add(
        recipientTextField,
        new GridBagConstraints(
            1, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 0, 5, 10), 0, 0));
    centerPanel.add(
        subjectLabel,
        new GridBagConstraints(
            0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 10, 0, 10), 0, 0));
    centerPanel.add(
        subjectTextField,
        new GridBagConstraints(
            1, 4, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 0, 5, 10), 0, 0));
    centerPanel.add(
        textLabel,
        new GridBagConstraints(
            0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 10, 0, 10), 0, 0));
    scrollView = new JScrollPane(textTextArea);
    // This is the only component with a nonzero weighty, so the message area absorbs all extra
    // vertical space. Fill BOTH lets it grow in both directions.
    centerPanel.add(
        scrollView,
        new GridBagConstraints(
            1, 5, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new java.awt.Insets(0, 0, 5, 10), 0, 0));

    serverLabel.setText("SMTP Server");
    serverLabel.setToolTipText("");
    serverLabel.setVerticalAlignment(JLabel.CENTER);
    serverLabel.setHorizontalAlignment(JLabel.RIGHT);
    serverTextField.setText("");
    serverTextField.setHorizontalAlignment(JTextField.LEADING);
    senderLabel.setText(this.res.getString("sender"));
    senderTextField.setText("");
    recipientLabel.setText(this.res.getString("recipient"));
    recipientLabel.setToolTipText("");
    recipientTextField.setText("");
    subjectLabel.setText(this.res.getString("subject"));
    subjectTextField.setText("");
    textLabel.setText(this.res.getString("message"));
    textTextArea.setText("");
    // Seven rows set the preferred height of the message area. Word wrapping means long lines need
    // no horizontal scrolling.
    textTextArea.setRows(7);
    textTextArea.setLineWrap(true);
    textTextArea.setWrapStyleWord(true);
    scrollView.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, null, null, null, null));

    okButton.setFont(UserInterface.getInstance().getDialogFont());
    cancelButton.setFont(UserInterface.getInstance().getDialogFont());
    serverLabel.setFont(UserInterface.getInstance().getDialogFont());
    senderLabel.setFont(UserInterface.getInstance().getDialogFont());
    senderLabel.setHorizontalAlignment(JLabel.RIGHT);
    recipientLabel.setFont(UserInterface.getInstance().getDialogFont());
    recipientLabel.setHorizontalAlignment(JLabel.RIGHT);
    subjectLabel.setFont(UserInterface.getInstance().getDialogFont());
    subjectLabel.setHorizontalAlignment(JLabel.RIGHT);
    textLabel.setFont(UserInterface.getInstance().getDialogFont());
    textLabel.setHorizontalAlignment(JLabel.RIGHT);

    // This is the configuration-mode size. MailExtension sets a shorter height for send mode.
    setSize(new Dimension(450, 400));
  }

  final void closeDialog(WindowEvent e) {
    this.wasCancelled = true;
    setVisible(false);
    dispose();
  }

  /** Called when cancel button is pressed. */
  public void cancelButtonActionPerformed(ActionEvent e) {
    // Hides without storing. The next show reloads the configuration, so these edits are
    // discarded.
    this.wasCancelled = true;
    this.setVisible(false);
  }

  /** Called when Ok-Button is pressed. */
  public void okButtonActionPerformed(ActionEvent e) {
    // The handler runs on the modal dialog's own event loop. storeValues therefore completes
    // before the caller's blocked setVisible(true) returns, and the caller can read the stored
    // values immediately.
    this.wasCancelled = false;
    this.setVisible(false);
    storeValues();
  }

  /** Has the user canceled the dialog?
   *
   * @return boolean user has canceled the dialog by
   *                 pressing the cancel button
   */
  public boolean wasCancelled() {
    return wasCancelled;
  }

  /**
   * Every show reloads the fields from ConfigurationManager, replacing any text left from an
   * earlier show.
   */
  public void setVisible(boolean is) {
    if (is) {
      this.readValues();
    }
    super.setVisible(is);
  }


  /** Reads the values from the configuration manager into the dialog
   * elements. */
  public void readValues() {

    subjectTextField.setText(
        ConfigurationManager.getInstance().getProperty(
            this, MailConfigDialog.SUBJECT_KEY, MailConfigDialog.SUBJECT_DEFAULT));
    recipientTextField.setText(
        ConfigurationManager.getInstance().getProperty(
            this, MailConfigDialog.RECIPIENT_KEY, MailConfigDialog.RECIPIENT_DEFAULT));
    ConfigurationManager.getInstance().getProperty(
        this, MailConfigDialog.SAVEDOC_KEY, MailConfigDialog.SAVEDOC_DEFAULT);
    senderTextField.setText(
        ConfigurationManager.getInstance().getProperty(
            this, MailConfigDialog.SENDER_KEY, MailConfigDialog.SENDER_DEFAULT));
    textTextArea.setText(
        ConfigurationManager.getInstance().getProperty(
            this, MailConfigDialog.TEXT_KEY, MailConfigDialog.TEXT_DEFAULT));

    serverTextField.setText(
        ConfigurationManager.getInstance().getProperty(
            this, MailConfigDialog.SERVER_KEY, MailConfigDialog.SERVER_DEFAULT));
  }

  /** Stores the values from the dialog elements into the
   * ConfigurationManager. */
  public void storeValues() {
    // Each field's text is stored as is. Placeholder defaults the user did not replace are saved
    // unchanged. The savedoc key is never written here.
    ConfigurationManager.getInstance().setProperty(
        this, MailConfigDialog.SUBJECT_KEY, subjectTextField.getText());
    ConfigurationManager.getInstance().setProperty(
        this, MailConfigDialog.RECIPIENT_KEY, recipientTextField.getText());
    ConfigurationManager.getInstance().setProperty(
        this, MailConfigDialog.SENDER_KEY, senderTextField.getText());
    ConfigurationManager.getInstance().setProperty(
        this, MailConfigDialog.TEXT_KEY, textTextArea.getText());

    ConfigurationManager.getInstance().setProperty(
        this, MailConfigDialog.SERVER_KEY, serverTextField.getText());
  }

}
