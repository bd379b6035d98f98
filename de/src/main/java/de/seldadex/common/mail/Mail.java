package de.seldadex.common.mail;

import de.seldadex.common.activation.Base64DataSource;
import de.seldadex.common.activation.SerializableDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * email operations
 */
public class Mail {

/////////////////////////////////////////////////
//
// CONSTANTS
//
/////////////////////////////////////////////////
	private static final String 
		RCS_ID = "$Id: Mail.java,v 1.2 2003/02/24 16:31:31 devuser Exp $";

    
/////////////////////////////////////////////////
//
// MEMBERS
//
/////////////////////////////////////////////////
	private String _from;
	private String _incomingMailServer;
	private String _incomingProtocol = "pop3";
	private Session _session;
	public static String CONTENT_TYPE = "application/octet-stream";
	public static String TEXT_TYPE = "text/plain";
	public static String SENT_MSG_TYPE = "message/rfc822";
	public static String MULTIPART_TYPE = "multipart";
	public static String HEADER = "Papinet";
	public static String HEADER_VALUE = "v1.0";
	private static Log _log;



/////////////////////////////////////////////////
//
// CONSTRUCTORS
//
/////////////////////////////////////////////////
	/**
	 * Creates a new Mail Object
	 * 
	 * @param from
	 * @param smtpHost
	 * @param incomingMailServer
	 * @param incomingProtocol
	 * @param logPrefix
	 */
	public Mail(String from, String smtpHost,  
		String incomingMailServer, String incomingProtocol, String logPrefix) {
		 
		initLogger(logPrefix); 
		_from = from;
		_incomingMailServer = incomingMailServer;
		_incomingProtocol = incomingProtocol;
		
		Properties props = System.getProperties();
		props.put("mail.smtp.host", smtpHost);
		_session = Session.getDefaultInstance(props, null);
		_session.setDebug(_log.isDebugEnabled());
	}
	
	
	/**
	 * Creates a new Mail Object
	 * 
	 * @param from
	 * @param smtpHost
	 * @param incomingMailServer
	 * @param incomingProtocol
	 */
	public Mail(String from, String smtpHost,  
		String incomingMailServer, String incomingProtocol) {
		
		initLogger(null); 
		_from = from;
		_incomingMailServer = incomingMailServer;
		_incomingProtocol = incomingProtocol;
		
		Properties props = System.getProperties();
		props.put("mail.smtp.host", smtpHost);
		_session = Session.getDefaultInstance(props, null);
		_session.setDebug(false);
	}
	
/////////////////////////////////////////////////
//
// METHODS
//
/////////////////////////////////////////////////

	/**
	 * Fetches the messages from the default (INBOX) folder on the specified
	 * mail server if it holds unread messages. Each message that is neither
	 * seen nor deleted is processed and then marked as deleted on the server.
	 * Messages identified as papinet messages (by the subject, or by an
	 * attached message carrying the papinet header) yield a payload that is
	 * returned.
	 * 
	 * @param user
	 * @param password
	 * 
	 * @return a Vector containing the extracted payloads, or null if there
	 *         are no unread messages.
	 * @throws MessagingException
	 */
	public synchronized Vector fetchMail(String user, String password) 
		throws MessagingException {
			
		Vector vec = null;
		_log.debug("Connecting to:" + _incomingMailServer + 
			" (" + _incomingProtocol + "). " + "Username: " + user);
			
		Store store = _session.getStore(_incomingProtocol); 		
	    store.connect(_incomingMailServer, -1, user, password);
	    Folder folder = null;
	    try {
	    
	    // get default folder
	    Folder defaultFolder = store.getDefaultFolder();
	    if (defaultFolder == null)
	      throw new FolderNotFoundException("No default mail folder", 
	      defaultFolder);
	   
	   	// get INBOX folder
	    folder = defaultFolder.getFolder("INBOX");
	    if (folder == null) 
	      throw new FolderNotFoundException("Unable to get folder: " + 
	      	folder, folder); 
	      
	    // open inbox folder read/write mode
	    folder.open(Folder.READ_WRITE);
	    
	    int unreadMsg = 0; 
	    unreadMsg = folder.getUnreadMessageCount();
	    if (unreadMsg > 0) {
	    	vec = new Vector(unreadMsg);
	    	Message msgs[] = folder.getMessages();  
	    	_log.debug("found " + unreadMsg + " new messages in folder:" + 
	    		folder); 
	    	for (int i = 0; i < msgs.length; i++) {
	    		if (!msgs[i].isSet(Flags.Flag.SEEN) && 
	    			!msgs[i].isSet(Flags.Flag.DELETED)) {
				    	
		    		Object obj = processMsg(msgs[i]);
		    		if (obj != null) {
		    			vec.add(obj);
		    			msgs[i].setFlag(Flags.Flag.DELETED, true);
		    			_log.debug("deleted papinet email !");
		    		} else {
		    			msgs[i].setFlag(Flags.Flag.SEEN, true);
		    			msgs[i].setFlag(Flags.Flag.DELETED, true);
		    			_log.debug("deleted non-papinet email !");
		    		}
	    		}
	    	}
	    	
	    	folder.close(true);
	    	store.close();
	    	return vec;
	    } else {
	    	_log.debug("no new messages found in folder:" + folder);
	    	folder.close(false);
	    	store.close();
	    	return vec;
	    }
	    } finally {
	    	if (folder != null && folder.isOpen())
	    		folder.close(false);
	    	if (store.isConnected())
	    		store.close();
	    }
	    
	}


	/**
	 * @param logPrefix
	 */
	private static void initLogger(String logPrefix) {
		if (_log == null) {
			if (logPrefix == null)
				logPrefix = "";
			_log = LogFactory.getFactory().getInstance(logPrefix + "/Mail");
			_log.info("init:" + RCS_ID);
		}
	}




	/**
	 * @param msg
	 */
	private Object processMsg(Message msg) {
		Object obj = null;
	    // check the subject of the message				
		try { 
			String subject = msg.getSubject(); 
			if (subject != null 
				&& subject.equalsIgnoreCase("papinet message")) {
				
				_log.info("found papinet message");
				// we found a papinet message based on the subject header
				obj = processPapinetMsg(msg); 
			} else {
				_log.info("found non-papinet message"); 
		    	// process other 
				obj = processOtherMsg(msg);
			}
				
		} catch (Exception e) {
			_log.debug("Error/Exception on processMesg:" + e);
		}
		return obj;
	}




	/**
	 * @param msg
	 */
	private Object processOtherMsg(Message msg) throws Exception {
		MimeMultipart 
			mp; 
		MimeBodyPart  
			part;
		MimeMessage 
			resmsg;
		int count;
	
		Object obj = null;
		
		String contentType = msg.getContentType().toLowerCase();
		if (contentType
			.startsWith(MULTIPART_TYPE)) {
				
			// cast into multi-part
			mp = (MimeMultipart)msg.getContent();
			
			count = mp.getCount();
			for (int i = 0; i < count; i++) {
				// get each body part
				part = (MimeBodyPart)mp.getBodyPart(i);
				
				contentType = part.getContentType().toLowerCase();
				if (contentType.startsWith(CONTENT_TYPE) ||
					contentType.startsWith(TEXT_TYPE))
					continue;  // ignore content
				else if 
					(contentType.startsWith(SENT_MSG_TYPE)) {
						// attached message found !
						// its content is the attached MimeMessage
						resmsg = (MimeMessage)part.getDataHandler()
							.getContent();
						if (resmsg.getHeader(HEADER) != null) {
							// papinet header found !
							obj = processPapinetMsg(resmsg);
						}
				} 
			} 
		}

		return obj;
	}




	/**
	 * Process email which is identified as a papinet message.
	 * 
	 * @param msg an email message
	 */
	private Object processPapinetMsg(Message msg) throws Exception {
		
		MimeMultipart 
			mp;
		MimeBodyPart  
			part;
		int count;
		Object obj = null;
		
		String contentType = msg.getContentType().toLowerCase();
		if (contentType
			.startsWith(MULTIPART_TYPE)) {
				
			// cast into multipart
			mp = (MimeMultipart)msg.getContent();
			
			count = mp.getCount();
			
			ByteArrayOutputStream bos 
				= new ByteArrayOutputStream();
			msg.writeTo(bos);
			obj = new String(bos.toByteArray());
			try {
				for (int i = 0; i < count; i++) {
					// get each body parts
					part = (MimeBodyPart)mp.getBodyPart(i);
				 	
					if (part.getContentType().toLowerCase().startsWith(CONTENT_TYPE)) {
							
						// get the payload of the message
						// the payload maybe a serialized Object of a java.lang class
						// if this fails we will use content
						ObjectInputStream in = new ObjectInputStream(part.getDataHandler().getInputStream());
						in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;!*"));
						obj = in.readObject();
					}
				}
			} catch (Exception e) {
				obj = bos.toByteArray();
			}
		}
		return obj;
	}
	

	/**
	 * Sends a file by mail; the file contents are base64 encoded.
	 * 
	 * @param toEmail
	 * @param msgSubject
	 * @param msgText
	 * @param displayFilename
	 * @throws MessagingException
	 */
	public void sendPlainFileByMail(String toEmail, String msgSubject, 
		String msgText, String displayFilename)
		throws MessagingException {
		 
		boolean encode = true;
		sendFileByMail(toEmail, msgSubject, msgText, displayFilename, 
			encode);
	}


	/**
	 * Sends a file by mail; the file contents are attached as they are.
	 * 
	 * @param toEmail
	 * @param msgSubject
	 * @param msgText
	 * @param displayFilename
	 * @throws MessagingException
	 */
	public void sendEncodedFileByMail(String toEmail, String msgSubject, 
		String msgText, String displayFilename)
		throws MessagingException {
		 
		boolean encode = false;
		sendFileByMail(toEmail, msgSubject, msgText, displayFilename, 
			encode);
	}
	
	
	/**
	 * Sends a file attached by mail. 

	 * @param toEmail
	 * @param msgSubject
	 * @param msgText
	 * @param displayFilename
	 * @param encode if true the file contents are base64 encoded
	 * @throws MessagingException
	 */
	public void sendFileByMail(String toEmail, String msgSubject, String msgText, 
		String displayFilename, boolean encode)
		 throws MessagingException {
		 
 		sendFileByMail(toEmail, msgSubject, msgText, displayFilename, 
 			encode, null, null);
	}
	
	
	

	/**
	 * Sends a file attached by mail. If an account is present the SMTP
	 * transport is connected with it before sending.
	 * 
	 * @param toEmail
	 * @param msgSubject
	 * @param msgText
	 * @param displayFilename
	 * @param encode if true the file contents are base64 encoded
	 * @param account will be null in common usage
	 * @param password will be null in common usage
	 * @throws MessagingException
	 */
	public void sendFileByMail(String toEmail, String msgSubject, String msgText, 
		String displayFilename, boolean encode, String account, 
		String password)
		 throws MessagingException {
		
		MimeBodyPart textPart;
		MimeBodyPart attachmentPart;
		Multipart mp;
		MimeMessage msg; 
		 
		// create a message
		msg = new MimeMessage(_session);

		// Setting the From header
		msg.setFrom(new InternetAddress(_from));

		// Set recipient address
		InternetAddress[] address;
		address = new InternetAddress[1];
		address[0] = new InternetAddress(toEmail);
		msg.setRecipients(Message.RecipientType.TO, address);
		msg.setSubject(msgSubject);
		msg.setSentDate(new Date());
		// this header identifies attached papinet messages on receipt
		msg.addHeader(HEADER, HEADER_VALUE);
		
		// create and fill the first message part
		textPart = new MimeBodyPart();
		textPart.addHeader("Content-ID", "<ebXMLHeader>");
		textPart.setText(msgText); // This is the mail body text.
		
		// create the second message part
		attachmentPart = new MimeBodyPart();
	
		if (displayFilename != null) { 
			if (encode) {
				//  base64 encode the file contents of displayFilename
				Base64DataSource b64ds;
				
				b64ds = new Base64DataSource("application/octet-stream", 
					displayFilename);
					
				attachmentPart.setDataHandler(new DataHandler(b64ds));
				attachmentPart.setFileName(b64ds.getName());
				attachmentPart.addHeader("Content-Transfer-Encoding", "base64");
				attachmentPart.addHeader("Content-ID", "<payload-1>");
	
			} else {
	    		// read the file contents of displayFilename into a data handler
				FileDataSource fds = new FileDataSource(displayFilename); 
				attachmentPart.setDataHandler(new DataHandler(fds));
				attachmentPart.setFileName(fds.getName());
				attachmentPart.addHeader("Content-ID", "<payload-1>");
			}
		}
			
	    // create the Multipart and add its parts to it
	    mp = new MimeMultipart(); 
	    mp.addBodyPart(textPart);
	    if (displayFilename != null)
			mp.addBodyPart(attachmentPart);
			
	    // add the Multipart to the message
	    msg.setContent(mp);
	
	    if (account == null || account.length() == 0)
	    	// without authentication
	    	Transport.send(msg);
	    else { 
	    	// with authentication
	    	Transport tr = _session.getTransport("smtp");
			tr.connect(_session.getProperty("mail.smtp.host"), 
				account, password);
			try {
				msg.saveChanges();
				tr.sendMessage(msg, msg.getAllRecipients());
			} finally {
				tr.close();
			}

	    }
	} 
	
	
	/**
	 * Serializes the object and sends it as attachment via email.
	 * 
	 * @param toEmail
	 * @param msgSubject
	 * @param o
	 * @throws MessagingException
	 * @throws IOException
	 */
	public void sendObjectByMail(String toEmail, String msgSubject, 
		Serializable o)
		 throws MessagingException,
		 IOException {
		
		MimeBodyPart attachmentPart;
		Multipart mp;
		MimeMessage msg; 
		 
		// create a message
		msg = new MimeMessage(_session);

		// Setting the From header
		msg.setFrom(new InternetAddress(_from));

		// Set recipient address
		InternetAddress[] address;
		address = new InternetAddress[1];
		address[0] = new InternetAddress(toEmail);
		msg.setRecipients(Message.RecipientType.TO, address);
		msg.setSubject(msgSubject);
		msg.setSentDate(new Date());
		// this header identifies attached papinet messages on receipt
		msg.addHeader(HEADER, HEADER_VALUE);
		
		// create the attachment part
		attachmentPart = new MimeBodyPart();
	
		// serialize the object into the attachment
		SerializableDataSource sds;
			
		sds = new SerializableDataSource(o, CONTENT_TYPE);
			
		attachmentPart.setDataHandler(new DataHandler(sds));
		
		// create the Multipart and add its parts to it
	    mp = new MimeMultipart(); 
		mp.addBodyPart(attachmentPart);
		
		// add the Multipart to the message
	    msg.setContent(mp);
	   
	    Transport.send(msg); 
	}
	

	/**
	 * Sends a plain text email.
	 * 
	 * @param toEmail
	 * @param msgSubject
	 * @param msgText
	 * @throws MessagingException
	 */
	public void sendMail(String toEmail, String msgSubject, String msgText)
		 throws MessagingException {
		
		sendFileByMail(toEmail, msgSubject, msgText, null, false);
	}
	
}
