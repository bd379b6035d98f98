package de.seldadex.xmlpipe.message;

import de.seldadex.common.activation.Base64DataSource;
import de.seldadex.common.activation.MimeTypeMapper;
import de.seldadex.common.activation.SimpleFileDataSource;
import de.seldadex.xmlpipe.adapter.AdapterException;

import java.io.IOException;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Representation of the transfer format representing a backend message
 */
public class BackEndMessageTransferFormat {
  public static final String CVS_ID =
	  "$RCSfile: BackEndMessageTransferFormat.java,v $ $Revision: 1.2 $ $Date: 2003/04/02 14:50:31 $ $Name: XP-2_1_0_beta3 $";
  /**
   * Mime message
   */
  private MimeMultipart _multiPart = new MimeMultipart();
  /**
   * Boundary used for separating bodyparts
   */
  private String _contentTypeBoundary;
  /**
   * CTE used for representing binary as text
   */
  private String _contentTransferEncoding;

  /**
   * Constructor
   *
   * @param message message to transform
   */
	public BackEndMessageTransferFormat(BackEndMessage message) throws AdapterException {

		MimeBodyPart body;
		// add bem (id = form-data)
		try {
		  // set up body part
		  body = new MimeBodyPart();

		  // The envelope XML always comes first, under this fixed name, which also serves as form
		  // field name and Content-ID.
		  String controlFileName = "xp_backendmessage.xml";
		  String controlFileMimeType = "text/xml";

		  // Every part, the envelope and all attachments alike, is marked base64.
		  _contentTransferEncoding = "base64";

		  // abstract datasource of controlfile
		  Base64DataSource byteArrayDataSource = new Base64DataSource(
			  controlFileMimeType,
			  controlFileName,
			  message.getBackEndMessageBytes());
		  // set data
		  body.setDataHandler(new DataHandler(byteArrayDataSource));
		  // set filename
		  body.setFileName(byteArrayDataSource.getName());
		  // set disposition
		  body.setDisposition("form-data; name=\""
							  + controlFileName
							  + "\";"
							  + "filename=\""
							  + controlFileName
							  + "\"");
		  // set content transfer encoding
		  body.addHeader("Content-Transfer-Encoding", _contentTransferEncoding);
		  // set content id
		  body.addHeader("Content-ID", "<" + controlFileName + ">");
		  // set content type
		  body.addHeader("Content-Type", MimeTypeMapper.getMimeType(controlFileName)); // lookup mimetype

		  _multiPart.addBodyPart(body);


		  // add attachments
		  if (message.getNumberOfAttachments() > 0) {
			// add attachments
			SimpleFileDataSource ds = null;
			String type = null;
			String[] attachments = message.listAttachments();
			// The loop bound equals attachments.length, since both come from the same map. The
			// MIME type is looked up from the file name, not taken from the type given to
			// addAttachment.
			for (int i = 0; i < message.getNumberOfAttachments(); i++) {
			  // content type (lookup by file name)
			  type = MimeTypeMapper.getMimeType(attachments[i]);
			  // get datasource for attachment
			  ds = new SimpleFileDataSource(type, message.getAttachment(attachments[i]));

			  // put attachment into multipart
			  // set up body part
			  body = new MimeBodyPart();
			  // set data
			  body.setDataHandler(new DataHandler(ds));
			  // set filename
			  body.setFileName(attachments[i]);
			  // set disposition
			  // form-data; name=\"file\"; filename=\"C:\\TEMP\\test.txt\"\r\n";
			  body.setDisposition("form-data; name=\""
								  + attachments[i]
								  + "\";"
								  + "filename=\""
								  + attachments[i]
								  + "\"");
			  // set content transfer encoding
			  body.addHeader("Content-Transfer-Encoding", _contentTransferEncoding);
			  // set content id
			  body.addHeader("Content-ID", "<" + attachments[i] + ">");
			  // set content type
			  body.addHeader("Content-Type", MimeTypeMapper.getMimeType(attachments[i])); // lookup mimetype

			  _multiPart.addBodyPart(body);
			}
		}
		// MimeMultipart creates its boundary when constructed. Here it is read back and rewrapped
		// as a full value, e.g. multipart/form-data; boundary="...". The multipart itself keeps
		// its own subtype.
		ContentType type = new ContentType(_multiPart.getContentType());
		_contentTypeBoundary = "multipart/form-data; boundary=\"" + type.getParameter("boundary") + "\"";

		} catch (MessagingException e) {
		  // Both failure kinds surface as AdapterException carrying only the message text.
		  throw new AdapterException("Could not construct message: " + e.toString());
		} catch (IOException e) {
		  throw new AdapterException("Could not construct message: " + e.toString());
		}
	}

  /**
   * Retrieve the CTE used
   *
   * @return retrieve the CTE used
   */
  public String getContentTransferEncoding() {
    return _contentTransferEncoding;
  }

  /**
   * Retrieve content type boundary
   *
   * @return the boundary
   */
  public String getContentTypeBoundary() {
    return _contentTypeBoundary;
  }

  /**
   * Retrieve the multipart message representing the transfer format
   *
   * @return the multipart message
   */
  public MimeMultipart getMimeMultiPart() {
    return _multiPart;
  }

}
