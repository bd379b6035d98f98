/*
 * Mails the open document to the configured recipient. invoke shows the shared MailConfigDialog in
 * send mode, and returns early if the user cancels it. Otherwise it reads server, sender,
 * recipient, subject and text back from the configuration, where OK has just stored them. It then
 * builds a two-part MIME message, with the text first and the document attached as UTF-8 XML, and
 * sends it over SMTP. Any exception is printed and reported in an info dialog.
 */
package de.callalor.xe.plugins.mail;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.RootAPI;
import de.callalor.xe.menu.MenuConstants;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.ui.SwingUtility;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends the current XML document as a mail attachment.
 */
public class MailExtension extends CallalorStandardExtension {

  private static ResourceBundle res =
      ResourceBundle.getBundle("properties.de.callalor.xe.plugins.mail.Mail");
  /**
   * Created lazily on the first invoke and reused for later sends.
   */
  private MailConfigDialog dialog = null;

  public String getMenuItem() {
    return res.getString("menu.mail");
  }

  public MailExtension() {
    super();
  }

  public String getName() {
    return "Mail Extenion";
  }

  public String getCvsRevision() {
    return "$Revision: 1.4 $";
  }

  public void invoke(RootAPI xeApp) {
    if (dialog == null) {
      dialog = new MailConfigDialog(xeApp.getRootFrame(), true);
    }
    // Puts the dialog into send mode, with the Send button, the send title and the server and
    // sender rows hidden; the matching call after the modal show switches it back to settings
    // mode.
    this.dialog.switchLabels();
    SwingUtility.center(this.dialog);
    // Set after switchLabels, whose resize to the preferred size would otherwise fix the window
    // size.
    this.dialog.setSize(new Dimension(450, 300));
    if (!this.dialog.isVisible()) {
      this.dialog.setVisible(true);
    }
    this.dialog.switchLabels();
    // Cancel and closing the window set this flag, while only OK clears it and stores the fields,
    // so the properties read below hold what the user just confirmed.
    if (dialog.wasCancelled()) {
      return;
    }

    try {
      String host = ConfigurationManager.getInstance().getProperty(
          this, MailConfigDialog.SERVER_KEY);
      String to = ConfigurationManager.getInstance().getProperty(
          this, MailConfigDialog.RECIPIENT_KEY);
      String from = ConfigurationManager.getInstance().getProperty(
          this, MailConfigDialog.SENDER_KEY);

      // create some properties and get the default Session
      java.util.Properties props = System.getProperties();
      // The host is written into the JVM-wide system properties, which are then handed to the
      // session as its settings.
      props.put("mail.smtp.host", host);

      Session session = Session.getDefaultInstance(props, null);

      // create a message
      MimeMessage msg = new MimeMessage(session);

      msg.setFrom(new javax.mail.internet.InternetAddress(from));

      msg.addRecipient(Message.RecipientType.TO,
          new javax.mail.internet.InternetAddress(to));

      msg.setSubject(ConfigurationManager.getInstance().getProperty(
          this, MailConfigDialog.SUBJECT_KEY));

      // create and fill the first message part
      MimeBodyPart mbp1 = new MimeBodyPart();
      mbp1.setText(ConfigurationManager.getInstance().getProperty(
          this, MailConfigDialog.TEXT_KEY));

      // creating of the current XML document as an attachment
      MimeBodyPart docbp = new MimeBodyPart();

      // The content is encoded as UTF-8, and the part is declared as text/xml with that
      // charset.
      BufferedDataSource ds = new BufferedDataSource(
          xeApp.getDocument().getContent().getBytes("UTF-8"),
          "XML Document"
          );

      docbp.setDataHandler(new DataHandler(ds));
      // The attachment is named after the last path segment of the document URL.
      docbp.setFileName(getFilename(xeApp.getDocument().getFileDescriptor().getUrl()));
      docbp.setDisposition("attachment");

      // create the Multipart and its parts to it
      Multipart mp = new MimeMultipart();
      mp.addBodyPart(mbp1);
      mp.addBodyPart(docbp);

      // add the Multipart to the message
      msg.setContent(mp);

      // Connects to the host in mail.smtp.host and throws a MessagingException on failure, which
      // the catch below reports.
      Transport.send(msg);

      SwingUtility.showInfoDialog(
          xeApp != null ? xeApp.getRootFrame() : null,
          res.getString("success") + " : " + to);

    } catch (Exception e) {
      e.printStackTrace(System.out);
      SwingUtility.showInfoDialog(
          xeApp != null ? xeApp.getRootFrame() : null,
          res.getString("error"));
    }
  }


    /**
     * Returns the part of the given path after the last file separator,
     * or "unknown.xml" if no path is given.
     */
    private String getFilename(String fname) {
      if(fname == null || fname.length() == 0 ) {
        return "unknown.xml";
      }
      String filename = "";

      // Takes whichever of '/' and the platform separator occurs last; docs/a.xml gives seppos 4
      // and returns a.xml, while a.xml alone gives -1 and is returned whole.
      int seppos = Math.max(fname.lastIndexOf('/'), fname.lastIndexOf(File.separatorChar));

      if (seppos == -1) {
        filename = fname;
      } else {
        filename = fname.substring(seppos + 1);
      }
      return filename;
    }

  public String getTopLevelMenuItem() {
    return MenuConstants.DOCUMENT;
  }

  /**
   * Serves a fixed byte array as attachment content for the DataHandler; each getInputStream call
   * returns a fresh stream over the same bytes, so the content can be read more than once.
   */
  class BufferedDataSource implements DataSource {

    private byte[] _data;
    private String _name;

    public BufferedDataSource(byte[] data, String name) {
      _data = data;
      _name = name;
    }

    public String getContentType() {
      // Fixed to UTF-8 to match the getBytes("UTF-8") call that fills the buffer in invoke.
      return "text/xml; charset=UTF-8";
    }

    public InputStream getInputStream() throws IOException {
      return new ByteArrayInputStream(_data);
    }

    public String getName() {
      return _name;
    }

    /**
     * Returns a new stream already holding a copy of the buffer; writing to it leaves _data
     * unchanged.
     */
    public OutputStream getOutputStream() throws IOException {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bos.write(_data);
      return bos;
    }

  }
}
