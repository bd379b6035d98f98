/*
 * Serves one callback connection on its own thread. run reads the request line and headers from
 * the socket and checks Basic credentials through the server when it demands them. It then reads
 * the body by Content-Length and dispatches the COMMAND header through execute. Delivered
 * documents go through receive, which rebuilds a BackEndMessage from plain XML or from a multipart
 * body (via readMultipart) and routes it by kind. Each MessageResult is written back by reply as a
 * minimal HTTP response, after which the socket is closed and the server's connection count
 * lowered.
 */
package de.seldadex.xmlpipe.adapter;

import de.seldadex.xmlpipe.message.BackEndMessage;
import de.seldadex.xmlpipe.message.BackEndMessageException;
import de.seldadex.xmlpipe.message.XPBaseEnvelope;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * This thread serves one callback connection of the messenger, accepted by the
 * HttpServer: it checks the authorization if the server requires one, runs the
 * command of the COMMAND header on the specific adapter and answers with the
 * HTTP code of the result and the headers XPMessageResultCode and MessageId.
 */
public class HttpProcess extends Thread {

    /** Root element of the messenger's acknowledgement document. */
    private final static String ACKNOWLEDGEMENT = "XpAcknowledgement"; //$NON-NLS-1$
    /**
     * Scheme prefix including its trailing space; it is cut off before the remaining token is
     * passed to checkAuthorization.
     */
    private final static String BASIC = "Basic "; //$NON-NLS-1$

    /**
     * Shared with other HttpProcess threads; also used as the lock when the adapter is not
     * multithreaded.
     */
    private ISpecificAdapter _adapter;
    /**
     * Owned by this thread and closed in run's finally block.
     */
    private Socket _socket;
    /**
     * Its connection count is lowered exactly once at the end of each run.
     */
    private HttpServer _server;
    private Log _log;

    public HttpProcess(ISpecificAdapter adapter, Socket socket,
                       HttpServer server, String logCategory) {
        // The adapter ID in the thread name tells apart the threads of different adapters in logs
        // and thread dumps.
        super(adapter.getID() + " - HttpProcess"); //$NON-NLS-1$
        _adapter = adapter;
        _socket = socket;
        _server = server;
        _log = LogFactory.getFactory().getInstance(logCategory
            + "/HttpProcess"); //$NON-NLS-1$
    }

    public void run() {
        try {
            // A stalled client makes a read throw after 60 s, so the thread ends through the catch
            // and finally blocks instead of blocking forever.
            _socket.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(_socket.getInputStream());
            readLine(in); // request line; method and path do not matter
            // Case-insensitive keys let "content-length" match the lookup of "Content-Length"; a
            // repeated header keeps its last value.
            Map headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
            // Stops at the blank line ending the header block, and also at end of stream because
            // readLine then returns "".
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                // Lines with no colon, or a colon first, are skipped; "Content-Length: 42" becomes
                // key "Content-Length", value "42".
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(),
                        line.substring(colon + 1).trim());
                }
            }
            OutputStream out = _socket.getOutputStream();
            // Read before the authorization check so that even a refusal echoes the caller's
            // message ID.
            String messageId = (String) headers.get(GenericAdapter.MESSAGE_ID);
            String authorization = (String) headers.get("Authorization"); //$NON-NLS-1$
            // Refused when the header is missing, uses another scheme, or its token fails
            // checkAuthorization.
            if (_server.authorizationRequired() && (authorization == null
                || !authorization.startsWith(BASIC)
                || !_server.checkAuthorization(authorization.substring(BASIC.length()).trim()))) {
                _log.warn("Callback refused: not authorized."); //$NON-NLS-1$
                // A null XP code makes reply leave out the XPMessageResultCode header.
                reply(out, HttpURLConnection.HTTP_UNAUTHORIZED, null, "Unauthorized", messageId); //$NON-NLS-1$
                return;
            }
            String length = (String) headers.get("Content-Length"); //$NON-NLS-1$
            // Without Content-Length the body is empty; a non-numeric value throws
            // NumberFormatException, which ends in the catch below without any reply.
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            // Wraps the same buffered stream, so body bytes already buffered while headers were
            // read are not lost; an early end of stream throws EOFException.
            new DataInputStream(in).readFully(body);

            String command = (String) headers.get(GenericAdapter.COMMAND);
            _log.debug("Command: " + command); //$NON-NLS-1$
            MessageResult result;
            // Synchronizing on the adapter object lets only one callback at a time run on a
            // single-threaded adapter.
            if (_adapter.isMultiThreaded()) {
                result = execute(command, (String) headers.get("Content-Type"), body); //$NON-NLS-1$
            } else {
                synchronized (_adapter) {
                    result = execute(command, (String) headers.get("Content-Type"), body); //$NON-NLS-1$
                }
            }
            // A message ID set by the adapter replaces the one from the request.
            if (result.getMessageID() != null) {
                messageId = result.getMessageID();
            }
            reply(out, result.getHttpCode(), String.valueOf(result.getXpCode()),
                result.getDescription(), messageId);
        } catch (Exception e) {
            _log.warn("Callback failed: " + e.toString()); //$NON-NLS-1$
        } finally {
            // Runs on every path, including the early return after a refusal.
            try {
                _socket.close();
            } catch (IOException e) {
                // nothing left to do
            }
            _server.decreaseConnections();
        }
    }

    /**
     * Runs one command of the messenger on the specific adapter.
     */
    private MessageResult execute(String command, String contentType, byte[] body) {
        // Commands are matched by exact, case-sensitive equality.
        if (command == null) {
            return MessageResult.getNoCommandSupplied();
        } else if (command.equals(GenericAdapter.COMMAND_RECEIVE_DOCUMENT)) {
            return receive(contentType, body);
        } else if (command.equals(GenericAdapter.COMMAND_STATUS)) {
            return MessageResult.getCustomOk(_adapter.getStatus());
        } else if (command.equals(GenericAdapter.COMMAND_DO_SELF_CHECK)) {
            return _adapter.doSelfCheck()
                ? MessageResult.getCustomOk("Self check passed.") //$NON-NLS-1$
                : MessageResult.getCustomError("Self check failed."); //$NON-NLS-1$
        } else if (command.equals(GenericAdapter.COMMAND_SHUTDOWN)) {
            // The text returned by shutdown becomes the reply description.
            return MessageResult.getCustomOk(_adapter.shutdown());
        } else if (command.equals(GenericAdapter.COMMAND_PING)) {
            return MessageResult.getPartnerIsAlive();
        }
        return MessageResult.getCommandNotRecognized();
    }

    /**
     * Builds the BackEndMessage from a text/xml or multipart/form-data body and
     * hands it to the adapter: an XpAcknowledgement as acknowledgement, a
     * message with the test flag as test message.
     */
    private MessageResult receive(String contentType, byte[] body) {
        BackEndMessage message;
        try {
            // Lower-casing also matches "Multipart/Form-Data; boundary=..."; the full content
            // type, boundary included, lets MimeMultipart split the parts.
            if ((contentType != null) && contentType.toLowerCase()
                .startsWith(GenericAdapter.MULTIPART_FORM_DATA)) {
                message = readMultipart(new MimeMultipart(
                    new ByteArrayDataSource(body, contentType)));
            } else {
                // Any other or missing content type means the whole body is the message XML.
                message = new BackEndMessage(body);
            }
        } catch (BackEndMessageException bme) {
            return MessageResult.getBackEndMessageCouldNotBeReconstructed();
        } catch (MessagingException me) {
            return MessageResult.getBackEndMessageCouldNotBeReconstructed();
        } catch (IOException ioe) {
            // Raised while writing attachment files, for example when two parts carry the same
            // file name and Files.copy finds the target already present.
            _log.warn("Attachment not stored: " + ioe.toString()); //$NON-NLS-1$
            return MessageResult.getCouldNotAccessAttachmentFile();
        }

        Document document = message.getMessageDocument();
        MessageResult result;
        // Checked first, so an acknowledgement carrying the test flag still goes to
        // receiveAcknowledgement.
        if ((document != null)
            && ACKNOWLEDGEMENT.equals(document.getRootElement().getName())) {
            result = _adapter.receiveAcknowledgement(message);
        } else if (XPBaseEnvelope.TEST_FLAG_TRUE.equals(message.getTestFlag())) {
            result = _adapter.receiveTestMessage(message);
        } else {
            result = _adapter.receiveMessage(message);
        }
        // An adapter returning null is reported as giving no reply rather than causing a
        // NullPointerException.
        return (result == null) ? MessageResult.getNoReplyFromAdapter() : result;
    }

    /**
     * Takes the part xp_backendmessage.xml as message and stores every other
     * part as attachment in a new folder within the adapter's work folder.
     */
    private BackEndMessage readMultipart(MimeMultipart multipart)
        throws MessagingException, IOException, BackEndMessageException {
        // Stays null until the message part is found; if several parts carry that name, the last
        // one wins.
        byte[] xml = null;
        File folder = null;
        ArrayList files = new ArrayList();
        for (int i = 0; i < multipart.getCount(); i++) {
            BodyPart part = multipart.getBodyPart(i);
            // Parts without a file name are ignored.
            String name = part.getFileName();
            if (GenericAdapter.BACKEND_MESSAGE_FILE.equals(name)) {
                xml = part.getInputStream().readAllBytes();
            } else if (name != null) {
                // The folder is created only for the first attachment, under the work folder if
                // set, otherwise in the system temporary directory.
                if (folder == null) {
                    File work = _adapter.getWorkFolder();
                    folder = ((work == null)
                        ? Files.createTempDirectory("attachments") //$NON-NLS-1$
                        : Files.createTempDirectory(work.toPath(), "attachments")).toFile(); //$NON-NLS-1$
                }
                // Only the last path element of the sender's name is kept, so "dir/report.pdf" is
                // stored as report.pdf directly in the folder.
                File file = new File(folder, new File(name).getName());
                Files.copy(part.getInputStream(), file.toPath());
                files.add(file);
            }
        }
        // By this point any attachments have already been written to disk.
        if (xml == null) {
            throw new BackEndMessageException("No part " //$NON-NLS-1$
                + GenericAdapter.BACKEND_MESSAGE_FILE);
        }
        BackEndMessage message = new BackEndMessage(xml);
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            // The sender already described the attachment; its description is
            // moved rather than added a second time.
            Element description = message.getAttachmentDescription(file.getName());
            if (description == null) {
                message.addAttachment(file);
            } else {
                // Detaching removes the sender's element before addAttachment adds a new one
                // carrying its Type, text and Language.
                description.detach();
                message.addAttachment(file, description.attributeValue("Type"), //$NON-NLS-1$
                    description.getText(), description.attributeValue("Language")); //$NON-NLS-1$
            }
        }
        return message;
    }

    /**
     * Reads one header line (ISO-8859-1) without its line end; "" at the end
     * of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        // Reads one byte at a time and casts each to char, which maps bytes 0 to 255 as
        // ISO-8859-1.
        StringBuffer line = new StringBuffer();
        for (int c = in.read(); (c != -1) && (c != '\n'); c = in.read()) {
            // Carriage returns are dropped wherever they occur, so both CRLF and bare LF line ends
            // work.
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /**
     * Writes the answer: the description is reason phrase and body.
     */
    private static void reply(OutputStream out, int httpCode, String xpCode,
                              String description, String messageId) throws IOException {
        // A null description becomes "null"; line breaks become spaces so the text cannot split
        // the status line or add header lines.
        String text = String.valueOf(description).replace('\r', ' ').replace('\n', ' ');
        // Content-Length counts UTF-8 bytes, not characters: "Prüfung" has 7 characters but 8
        // bytes.
        byte[] body = text.getBytes("UTF-8"); //$NON-NLS-1$
        StringBuffer head = new StringBuffer("HTTP/1.1 ").append(httpCode) //$NON-NLS-1$
            .append(' ').append(text).append("\r\n"); //$NON-NLS-1$
        if (xpCode != null) {
            head.append(GenericAdapter.XP_MESSAGE_RESULT_CODE).append(": ") //$NON-NLS-1$
                .append(xpCode).append("\r\n"); //$NON-NLS-1$
        }
        if (messageId != null) {
            head.append(GenericAdapter.MESSAGE_ID).append(": ") //$NON-NLS-1$
                .append(messageId).append("\r\n"); //$NON-NLS-1$
        }
        // Connection: close announces that the socket is closed after this single reply.
        head.append("Content-Type: text/plain; charset=UTF-8\r\nContent-Length: ") //$NON-NLS-1$
            .append(body.length).append("\r\nConnection: close\r\n\r\n"); //$NON-NLS-1$
        out.write(head.toString().getBytes("UTF-8")); //$NON-NLS-1$
        out.write(body);
        out.flush();
    }
}
