package org.apache.log4j.net;

import de.seldadex.common.log.CallalorLogFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.helpers.EnhancedBuffer;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A replacement for the SMTPAppender which sends an email to the receivers
 * configured for the log code contained in the msg.
 */
public class EmailAppender extends SMTPAppender {

    //------------------------------------------------------------------
    //                         Variables
    //------------------------------------------------------------------	

    /**
     * RCS identifier string.
     */
    private static final String RCS_ID = "$Id: EmailAppender.java,v 1.6 2003/02/24 13:50:52 bjones Exp $";

    private static final String ALL = "ALL";

    /**
     * Configuration resource keys
     */
    private static String SMTP_FROMADDRESS = "pontonlog.email.smtp.fromaddress";
    private static String SMTP_SERVER = "pontonlog.email.smtp.server";
    private static String SMTP_USER = "pontonlog.email.smtp.user";
    private static String SMTP_PASSWORD = "pontonlog.email.smtp.password";
    private static String SMTP_MAIL_BUFFER_SIZE = "pontonlog.email.smtp.buffer.size";
    private static String SMTP_MAIL_BUFFER_TYPE = "pontonlog.email.smtp.buffer.type";
    private static String SMTP_MAIL_SUBJECT = "pontonlog.email.smtp.subject";
    private static String SMTP_RECEIVER = "pontonlog.email.smtp.receiver.";

    /**
     * message address - that will received _all_ messages
     */
    protected String _toAlways = null;

    /**
     * flushing or intermediate
     */
    protected String _bufferType = "";

    /**
     * the hash containing the log-codes as keys and the receivers as values
     */
    private HashMap _codes = new HashMap();

    private String _user;

    private String _password;

    private String _smtpServer;

    //------------------------------------------------------------------
    // 					   Constructor & Initialization    				//
    //------------------------------------------------------------------

    public EmailAppender() {
        // Events of level WARN or higher trigger a send; init() needs the log configuration to be
        // readable during construction.
        super(new TrueEvaluator());
        init();
    }

    /**
     * Reads the config parameters from the log configuration:
     * - sender of the mail
     * - mailserver
     * - buffer size
     * - buffer flush type: flushing or not
     * - user and password for the mail server
     * - subject of the mail message
     * - list of receivers for each mailcode
     */
    public void init() {
        // Buffer that can tell when to flush
        cb = new EnhancedBuffer(2);

        // Get sender mail address
        String from = CallalorLogFactory.getResource(SMTP_FROMADDRESS);
        setFrom(from);

        // Get mail server
        _smtpServer = CallalorLogFactory.getResource(SMTP_SERVER);
        setSMTPHost(_smtpServer);

        // Get buffer size
        String bSize = CallalorLogFactory.getResource(SMTP_MAIL_BUFFER_SIZE);
        // Integer.parseInt throws NumberFormatException when the size entry is missing or not
        // numeric, which makes construction fail.
        setBufferSize(Integer.parseInt(bSize));

        // Get buffer flush type
        _bufferType = CallalorLogFactory.getResource(SMTP_MAIL_BUFFER_TYPE);

        // The user and password for the mail server
        _user = CallalorLogFactory.getResource(SMTP_USER);
        _password = CallalorLogFactory.getResource(SMTP_PASSWORD);
        
        // Get subject for the mail
        setSubject(CallalorLogFactory.getResource(SMTP_MAIL_SUBJECT));

        int count = 1;
        // Receivers are read as receiver.1, receiver.2 and so on; the first missing number ends
        // the list, so later entries after a gap are ignored.
        while (true) {
            // get the receiver address
            String to = CallalorLogFactory.getResource(SMTP_RECEIVER + count);
            if (to == null) {
                // no more receivers
                break;
            }

            // get the codes for this receiver
            String receiverCodes = CallalorLogFactory.getResource(SMTP_RECEIVER
                    + count + ".codes");

            // A receiver without a ".codes" entry makes this tokenizer fail with a null string.
            StringTokenizer st = new StringTokenizer(receiverCodes, ",");
            while (st.hasMoreTokens()) {
                String code = st.nextToken().trim();

                // An "ALL" code also falls through and is stored in _codes under the key "ALL"
                // like any other code.
                if (ALL.equals(code)) {
                    // means: _all_ mail containing sthg. has to be sent to
                    // this 'to'
                    if (_toAlways == null) {
                        _toAlways = to;
                    }
                    else {
                        // Wildcard receivers build a comma-separated list, e.g. "a@x,b@y".
                        _toAlways = _toAlways + "," + to;
                    }
                }
                // try to retrieve the to address for this code;

                HashSet receivers = _codes.containsKey(code) ? (HashSet) _codes.get(code) : new HashSet();

                // Each code maps to a set, so the same receiver listed twice for one code is kept
                // once.
                receivers.add(to);
                _codes.put(code, receivers);
            }
            // next mail receiver
            count++;
        }
    }

    //------------------------------------------------------------------
    //                      Public Methods
    //------------------------------------------------------------------


    /**
     * Replacement for the SMTPAppender.setTo: the to variable will be set to
     * the mail address that receives a certain mail code
     */
    protected void setToNow(String message) {

        // With no configured codes the To field is left untouched, so append never sends.
        if (_codes.isEmpty()) {
            return;
        }
        if (getTo() == null || getTo().equals("")) {
            // send all mails for wildcard addresses
            setTo(_toAlways);
        }

        // The delimiters are the single characters space and hyphen, so the second token is taken
        // as the code; a message with fewer than two tokens has no code and only goes to the
        // wildcard receivers.
        StringTokenizer st = new StringTokenizer(message, " - ");
        if (st.countTokens() < 2) {
            return;
        }
        st.nextToken();
        String code = st.nextToken();

        HashSet adresses = (HashSet) _codes.get(code);

        // A wildcard receiver that also lists this code appears twice in To, because the set only
        // removes duplicates per code.
        if (adresses != null) {
            for (Iterator iter = adresses.iterator(); iter.hasNext();) {
                String entry = (String) iter.next();

                if (this.getTo() == null || "".equals(this.getTo())) {
                    setTo(entry);
                }
                else {
                    setTo(getTo() + "," + entry);
                }
            }
        }
    }


    /**
     * To have a method for the <code>_toAlways</code> variable
     */
    public String getToAlways() {
        return _toAlways;
    }

    /**
     * Performs actions based on event priorities. Will also trigger sending of
     * emails based on the buffer type.
     * 
     * @see org.apache.log4j.net.SMTPAppender#append(org.apache.log4j.spi.LoggingEvent)
     */
    public void append(LoggingEvent event) {
        // get mail address where the event has to be send to
        this.setToNow(event.getMessage().toString());
        // Rebuilds the outgoing message from the current To value, so recipients must be set
        // before this call.
        this.activateOptions();

        if (!checkEntryConditions()) {
            return;
        }

        // fill in thread, NDC and location information before buffering
        event.getThreadName();
        event.getNDC();
        event.getLocationInformation();

        cb.add(event);
        // check if buffer should be flushed
        boolean shouldFlush = false;
        // Only the "flushing" buffer type sends on buffer position; any other value relies on the
        // evaluator or the receivers.
        if ("flushing".equals(_bufferType)) {
            shouldFlush = ((EnhancedBuffer) cb).shouldFlush();
        }

        // With an empty To the event stays buffered and is sent with a later event.
        if (getTo() != null && !getTo().equals("")) {
            // adresses are set

            if (evaluator.isTriggeringEvent(event) || shouldFlush
                    || !getTo().equals(this.getToAlways())) {
                // send mails by buffer

                sendBuffer();
            }
        }
    }

    /**
     * Like SMTPAppender.sendBuffer, but retries with the valid unsent
     * recipients when sending fails.
     * 
     * @see org.apache.log4j.net.SMTPAppender#sendBuffer()
     */
    protected void sendBuffer() {
        try {
            MimeBodyPart part = new MimeBodyPart();

            StringBuffer sbuf = new StringBuffer();
            String t = layout.getHeader();
            if (t != null)
                sbuf.append(t);
            // get() removes the oldest event, so the length is taken first and the loop empties
            // the buffer.
            int len = cb.length();
            for (int i = 0; i < len; i++) {
                LoggingEvent event = cb.get();
                sbuf.append(layout.format(event));
                if (layout.ignoresThrowable()) {
                    String[] s = event.getThrowableStrRep();
                    if (s != null) {
                        for (int j = 0; j < s.length; j++) {
                            sbuf.append(s[j]);
                        }
                    }
                }
            }
            t = layout.getFooter();
            if (t != null)
                sbuf.append(t);
            part.setContent(sbuf.toString(), layout.getContentType());

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(part);
            msg.setContent(mp);

            msg.setSentDate(new Date());
            if ((_user != null) && (_password != null)) {
                Transport transport = Session.getDefaultInstance(
                        new Properties(System.getProperties()), null).getTransport("smtp");
                try {
                    transport.connect(_smtpServer, _user, _password);
                    msg.saveChanges();
                    transport.sendMessage(msg, msg.getAllRecipients());
                }
                finally {
                    transport.close();
                }
            }
            else {
                Transport.send(msg);
            }
        }
        catch (SendFailedException sfe) {
            // something went wrong see if there are any more recipiants we can
            // send to:
            try {
                // Report
                System.out
                        .println("Error occured while sending e-mail notification."
                                + sfe.toString());
                System.out
                        .println("  Will retry with subset of recipients.");
                // Get the valid non-transmitted adresses
                Address[] unsentaddresses = sfe
                        .getValidUnsentAddresses();
                // Reset the adresses
                msg.setRecipients(Message.RecipientType.TO, unsentaddresses);
                // Get the message part to resend
                MimeBodyPart mymbp = ((MimeBodyPart) ((Multipart) msg
                        .getContent()).getBodyPart(0));
                // replace the content
                String content = (String) mymbp.getContent();
                // The warning goes only into the first body part, which sendBuffer always builds
                // as the only part.
                content = content
                        + "  Warning: This message had other recipient(s) specified which were invalid!";
                mymbp.setContent(content, layout.getContentType());
                // Re-send, authenticating if user and password are set
                if ((_user != null) && (_password != null)) {
                    Properties props = new Properties(System
                            .getProperties());
                    Session session = Session
                            .getDefaultInstance(props, null);
                    Transport transport = session.getTransport("smtp");
                    try {
                        transport.connect(_smtpServer, _user, _password);
                        msg.saveChanges(); // do some header mgt...
                        transport.sendMessage(msg, msg.getAllRecipients());
                    }
                    finally {
                        transport.close();
                    }
                }
                else {
                    Transport.send(msg);
                }
            }
            catch (Exception e) {
                // Could not send - Fail.
                System.out
                        .println("Failure when retrying to send log email (canceled) - Reason: "
                                + e.toString());
            }
        }
        catch (Exception e) {
            System.out.println("Error occured while sending e-mail notification."
                    + e.toString());
        }

        // clear TO-field for next event
        this.setTo("");
    }
}
