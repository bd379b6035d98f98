package de.seldadex.xmlpipe.adapter;

import de.seldadex.common.activation.Base64DataSource;
import de.seldadex.common.activation.MimeTypeMapper;
import de.seldadex.common.activation.SimpleFileDataSource;
import de.seldadex.xmlpipe.message.BackEndMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class should be used to communicate with the PAPINet Messenger. It creates
 * the connection to the adapter service within the messenger and sends the various
 * messages to it.
 */
public class GenericAdapter {
    
    //Container for standard PAPINet attribute identifiers
    public final static String BACKEND_MESSAGE_FILE = "xp_backendmessage.xml";

    private final static String HTTP = "http"; //$NON-NLS-1$
    private final static String HTTP_POST = "POST"; //$NON-NLS-1$
    private final static String NO_VALID_RESPONSE =
       "no valid response from messenger"; //$NON-NLS-1$
    private final static String EMPTY_STRING = ""; //$NON-NLS-1$ 
    
    //common content typ definitions
	public final static String TEXT_PLAIN = "text/plain"; //$NON-NLS-1$
	public final static String TEXT_XML = "text/xml"; //$NON-NLS-1$
	public final static String MULTIPART_FORM_DATA = "multipart/form-data"; //$NON-NLS-1$
	
	//common MIME header definitions
	private final static String CONTENT_ID = "Content-ID"; //$NON-NLS-1$
	private final static String CONTENT_TRANSFER_ENCODING =
	   "Content-Transfer-Encoding"; //$NON-NLS-1$
	private final static String CONTENT_TYPE = "Content-Type"; //$NON-NLS-1$
	
	//common message components
	private static final String RESPONSE_MESSAGE = "ResponseMessage"; //$NON-NLS-1$
	private static final String RESPONSE_CODE = "ResponseCode"; //$NON-NLS-1$
    
    //The PAPINet commands the adapter understands.
	public static final String COMMAND_SEND_DOCUMENT = "SendDocument"; //$NON-NLS-1$
	public static final String COMMAND_UNREGISTER = "Unregister"; //$NON-NLS-1$
	public static final String COMMAND_REGISTER = "Register"; //$NON-NLS-1$
	public static final String COMMAND_PARTNER_EXISTS = "PartnerExists"; //$NON-NLS-1$
	public static final String COMMAND_GET_FULL_PARTNER_LIST = "GetFullPartnerList"; //$NON-NLS-1$
	public static final String COMMAND_GET_LOCAL_PARTNER_LIST = "GetLocalPartnerList"; //$NON-NLS-1$
	public static final String COMMAND_GET_REMOTE_PARTNER_LIST = "GetRemotePartnerList"; //$NON-NLS-1$
	public static final String COMMAND_RECEIVE_DOCUMENT = "ReceiveDocument"; //$NON-NLS-1$
	public static final String COMMAND_STATUS = "Status"; //$NON-NLS-1$
	public static final String COMMAND_DO_SELF_CHECK = "DoSelfCheck"; //$NON-NLS-1$
	public static final String COMMAND_SHUTDOWN = "Shutdown"; //$NON-NLS-1$
	public static final String COMMAND_PING = "Ping"; //$NON-NLS-1$
	
	//adapter properties
	public final static String COMMAND = "COMMAND"; //$NON-NLS-1$
	public final static String IDENTIFIER = "Identifier"; //$NON-NLS-1$
	public final static String SUPPORTS_ACK = "SupportsAcknowledgements"; //$NON-NLS-1$
	public final static String SUPPORTS_ATTACHMENTS = "SupportsAttachments"; //$NON-NLS-1$
	public final static String MAXIMUM_THREADS= "MaximumThreads"; //$NON-NLS-1$
	public final static String INTERNET_PORT= "InternetPort";	 //$NON-NLS-1$
	public final static String INTERNET_ADDRESS= "InternetAddress"; //$NON-NLS-1$
	public final static String PARTNERID= "PartnerID";	 //$NON-NLS-1$
	public final static String NUMBER_OF_PARTNERS= "NumberOfPartners"; //$NON-NLS-1$
	
	//custom PAPINet headers
	public final static String XP_MESSAGE_RESULT_CODE = "XPMessageResultCode"; //$NON-NLS-1$
	public final static String MESSAGE_ID = "MessageId"; //$NON-NLS-1$
	
	public final static String CVS_ID = "$RCSfile: GenericAdapter.java,v $ " + //$NON-NLS-1$
			                           "$Revision: 1.6 $ $Date: 2003/04/02 14:50:17 $ $Name: XP-2_1_0_beta3 $"; //$NON-NLS-1$
											    
    //attributes
    private HttpServer _server;
    private ISpecificAdapter _endAdapter;
    private Log _log;
    private String _messengerHost;
    private int _messengerPort;
    private String _messengerPath;
    
    /**
     * Servlet path used when none is given; it is joined with host and port into the messenger
     * URL.
     */
    private final static String DEFAULT_MESSENGER_PATH = "/papinet/AdapterService";//$NON-NLS-1$
    
    /**
     * This is the common constructor for all adapters. Creating an adapter object
     * will register the adapter with the messenger.
     * 
     * The adapter listens on a random port.
     * 
     * @param adapter The actual adapter implementation
     * @param messengerHost The messenger host name
     * @param messengerPort The messenger port
     * @throws AdapterException When an error occurred.
     * @throws IOException When an error occurred on the socket.
     */
    public GenericAdapter(ISpecificAdapter adapter, String messengerHost,
        int messengerPort) throws AdapterException, IOException {
        // Uses the default servlet path, a random adapter port (0), and the adapter's ID as
        // identifier and log prefix.
        this(adapter, messengerHost, messengerPort, DEFAULT_MESSENGER_PATH, 0, adapter.getID());
    }
    
    
    /**
     * This is the advanced constructor to be used if you need to precisely define
     * the PAPINet messenger connection parameters.
     * 
     * @param adapter The actual adapter implementation
     * @param messengerHost The messenger host name
     * @param messengerPort The messenger port
     * @param messengerPath The messenger path of the AdapterService servlet
     * @param serverPort The adapter port (0: random)
     * @param identifier The adapter identifier. This name will also be used 
     *                   internally for the log writing
     * @throws AdapterException When an error occurred.
     * @throws IOException When an error occurred on the socket.
     */
    public GenericAdapter(ISpecificAdapter adapter, String messengerHost,
        int messengerPort, String messengerPath, int serverPort,
        String identifier) throws AdapterException, IOException {
        _endAdapter = adapter;
        _messengerHost = messengerHost;
        _messengerPort = messengerPort;
        _messengerPath = messengerPath;
        
        // The log category is the identifier followed by "/GenericAdapter".
        _log = LogFactory.getFactory()
    	    .getInstance(identifier + "/GenericAdapter"); //$NON-NLS-1$
        _log.debug("Initializing connection to messenger."); //$NON-NLS-1$
        
        // The server must exist before registering because the register parameters carry its
        // address and the port it actually bound, which only becomes known here when serverPort is
        // 0.
        _server = new HttpServer(
            _endAdapter,
            serverPort,
            adapter.getNumberOfParallelThreads(),
            identifier);
        
        MessageResult result;
        try {
            result = registerAdapter();
        } catch (AdapterException ae) {
            _server.stopServer();
            throw ae;
        }
        // Registration counts as successful only with HTTP 200 together with XP result code 100.
        // For any other pair the listening server started above is stopped before throwing, so its
        // thread and port do not stay open.
        if ((result.getHttpCode() != MessageResult.ADAPTER_SUCCESSFULLY_REGISTERED_HTTP_CODE) || (result.getXpCode() != MessageResult.ADAPTER_SUCCESSFULLY_REGISTERED_XP_CODE)) {
            //sth went wrong -> we've to stop the server
            _server.stopServer();
            throw new AdapterException(
                "Adapter not registered:" + result.getDescription()); //$NON-NLS-1$
        }
    }

    /**
     * Sends the register command to the adapter service of the linked messenger.
     * 
     * @return A MessageResult object that contains all relevant information about 
     *         the sucess of the operation.
     * @throws AdapterException When an error occurred.
     */
    private MessageResult registerAdapter() throws AdapterException {
        return createMessageResultFromMessengerReply(
	    sendMultipartToMessenger(
	        COMMAND_REGISTER,
	        new String[][] { //parameters
		    { IDENTIFIER, _endAdapter.getID() },
		    { INTERNET_ADDRESS, _server.getAddress() },
		    { INTERNET_PORT, EMPTY_STRING + _server.getServerPort() },
		    { MAXIMUM_THREADS,
		        String.valueOf(_endAdapter.getNumberOfParallelThreads()) },
		    { SUPPORTS_ACK,
		        String.valueOf(_endAdapter.supportsAcknowledgements()) },
		    { SUPPORTS_ATTACHMENTS,
		        String.valueOf(_endAdapter.supportsAttachments()) }
	    },
	    null, //multipart
	    TEXT_PLAIN, //content type
	    EMPTY_STRING)); //content transfer encoding
    }

    /**
     * Sends the unregister command to the adapter service of the linked 
     * messenger.
     * 
     * @return A MessageResult object that contains all relevant information 
     *         about the sucess of the operation.
     * @throws AdapterException When an error occurred.
     */
    private MessageResult unregisterAdapter() throws AdapterException {
        // Sends the same parameter set as registration, under the Unregister command.
        return createMessageResultFromMessengerReply(
	    sendMultipartToMessenger(
	        COMMAND_UNREGISTER,
	        new String[][] { //parameters
		    { IDENTIFIER, _endAdapter.getID() },
		    { INTERNET_ADDRESS, _server.getAddress() },
		    { INTERNET_PORT, EMPTY_STRING + _server.getServerPort() },
		    { MAXIMUM_THREADS,
		        String.valueOf(_endAdapter.getNumberOfParallelThreads()) },
		    { SUPPORTS_ACK,
		        String.valueOf(_endAdapter.supportsAcknowledgements()) },
		    { SUPPORTS_ATTACHMENTS,
		        String.valueOf(_endAdapter.supportsAttachments()) }
	    },
	    null, //multipart
	    TEXT_PLAIN, //content type
	    EMPTY_STRING)); //content transfer encoding
    }

    /**
     * Check if the partner exists.
     * 
     * The PAPINet command 'PartnerExists' is used to determine if the 
     * messenger can route a message to the specified partner.
     *
     * @param partnerId The partner which existense should be checked.
     * @return true, if the partner exists, otherwise false.
     * @throws AdapterException                
     */
    public boolean partnerExists(String partnerId) throws AdapterException {
        // Only the HTTP status decides here. Any code other than 200 means false, including -1 for
        // a reply that is not valid HTTP. The XP result code is not consulted.
        if (Integer.valueOf((String) sendMultipartToMessenger(
            COMMAND_PARTNER_EXISTS,
            new String[][] { { PARTNERID, partnerId } },
            null, //multipart
            TEXT_PLAIN, //content type
            EMPTY_STRING).get(RESPONSE_CODE)).intValue() != HttpURLConnection.HTTP_OK) {
	    return false;
	}
	
	return true;
    }

    /**
     * Gets the list of all partners defined on the backend, as well as all 
     * partners from external messengers (directory partners).
     * 
     * @return The list of partners
     * @throws AdapterException
     */
    public String[] getFullPartnerList() throws AdapterException {
        Map result = sendMultipartToMessenger(
            COMMAND_GET_FULL_PARTNER_LIST,
            null, //parameters
            null, //multipart
            TEXT_PLAIN, //content type
            EMPTY_STRING); //content transfer encoding
        String value = (String) result.get(NUMBER_OF_PARTNERS);
        if (value == null) {
            throw new AdapterException(NO_VALID_RESPONSE);
        }
    
        // The messenger returns the list as headers: NumberOfPartners, then PartnerID0 up to
        // PartnerID(n-1). A count of "2" reads PartnerID0 and PartnerID1, and "0" gives an empty
        // array. A missing PartnerIDi leaves null in its slot. A non-numeric count throws
        // NumberFormatException rather than AdapterException.
        int numberOfPartners = Integer.parseInt(value);
        String[] list = new String[numberOfPartners];
        for (int i = 0; i < numberOfPartners; i++) {
            list[i] = (String) result.get(PARTNERID + i);
        }
    
        return list;
    }

    /**
     * Gets the list of partners defined on the backend messenger. 
     *  
     * @return The list of all to the backend connected partners.
     * @throws AdapterException
     */
    public String[] getLocalPartnerList() throws AdapterException {
        Map result =
            sendMultipartToMessenger(
    	        COMMAND_GET_LOCAL_PARTNER_LIST,
    	        null, //parameters
    	        null, //multipart
    	        TEXT_PLAIN, //content type
    	        EMPTY_STRING); //content transfer encoding
        String value = (String) result.get(NUMBER_OF_PARTNERS);
        if (value == null) {
            throw new AdapterException(NO_VALID_RESPONSE);
        }
        
        // Same header layout as in getFullPartnerList: NumberOfPartners, then PartnerID0 upward.
        int numberOfPartners = Integer.parseInt(value);
        String[] localpartners = new String[numberOfPartners];
        for (int i = 0; i < numberOfPartners; i++) {
            localpartners[i] = (String) result.get(PARTNERID + i);
        }
        
        return localpartners;
    }

    /**
     * Gets the list of partners registered on external connected messengers. 
     * 
     * @return The list of remote partners currently known.
     * @throws AdapterException
     */
    public String[] getRemotePartnerList() throws AdapterException {
        Map result = sendMultipartToMessenger(
            COMMAND_GET_REMOTE_PARTNER_LIST,
            null, //parameters
            null, //multipart
            TEXT_PLAIN, //content type
            EMPTY_STRING); //content transfer encoding
        String value = (String) result.get(NUMBER_OF_PARTNERS);
	if (value == null) {
            throw new AdapterException(NO_VALID_RESPONSE);
        }
        
        // Same header layout as in getFullPartnerList: NumberOfPartners, then PartnerID0 upward.
        int numberOfPartners = Integer.parseInt(value);
        String[] remotepartners = new String[numberOfPartners];
        for (int i = 0; i < numberOfPartners; i++) {
            remotepartners[i] = (String) result.get(PARTNERID + i);
        }
    
        return remotepartners;
    }

    /**
     * This method should be called to unregister the adapter and shut down 
     * the http server.
     * 
     * @return A result object that contains additional information about the 
     *         success of the operation.
     */
    public MessageResult shutdown() {
        MessageResult result = null;
        try {
            // A failed unregistration is reported in the returned result instead of thrown, and
            // the server below is stopped either way.
            result = unregisterAdapter();
        } catch (AdapterException ae) {
           result = MessageResult.getAdapterCouldNotBeUnregistered();
           result.setDescription(
	       "Adapter could not be unregistered. Reason: " + ae.toString()); //$NON-NLS-1$
        }
        
        _server.stopServer();
        return result;
    }

    /**
     * This method sends a message to the messenger using the HTTP/MIME 
     * transport of PAPINet.
     *  
     * @param message The backend message to transmit to another 
     *                partner.
     * @return The result object with the success information.
     * @throws AdapterException When an error occurred during the 
     *                          transmit-method.
     */
    public MessageResult sendMessage(BackEndMessage message)
        throws AdapterException {
            
        Map result = null;
        // Only a message with attachments is sent as multipart form data. Otherwise the backend
        // XML bytes go out as one text/xml body with an empty transfer encoding.
        if (message.getNumberOfAttachments() > 0) {            // Multipart/MIME format sending
            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart bodyPart = new MimeBodyPart();
            try {
                // the same transfer encoding is used for the message body
                // and all attachments
                String contentTransferEncoding = "8bit";                //$NON-NLS-1$
                String fileName = BACKEND_MESSAGE_FILE;

                // The backend message is always the first part, named xp_backendmessage.xml.
                // Attachments follow in the order listAttachments() returns them.
                Base64DataSource base64DS = 
                   new Base64DataSource(TEXT_XML, fileName,
				    message.getBackEndMessageBytes());
                bodyPart.setDataHandler(new DataHandler(base64DS));
                bodyPart.setFileName(base64DS.getName());
                // This yields form-data;
                // name="xp_backendmessage.xml";filename="xp_backendmessage.xml".
                bodyPart.setDisposition(new StringBuffer()
                    .append("form-data; name=\"") //$NON-NLS-1$
                    .append(fileName)
                    .append("\";") //$NON-NLS-1$
                    .append("filename=\"") //$NON-NLS-1$
                    .append(fileName).append("\"") //$NON-NLS-1$
                    .toString());
                bodyPart.addHeader(CONTENT_TRANSFER_ENCODING,
                    contentTransferEncoding);
                // The Content-ID is the file name in angle brackets, e.g. <xp_backendmessage.xml>.
                // Attachment parts follow the same rule with their own names.
                bodyPart.addHeader(CONTENT_ID, '<' + fileName + '>');
                bodyPart.addHeader(CONTENT_TYPE,
                    MimeTypeMapper.getMimeType(fileName));
                multipart.addBodyPart(bodyPart);
                    
                SimpleFileDataSource fds = null;
                String[] attachmentNames = message.listAttachments();
                // The count comes from getNumberOfAttachments while the names come from
                // listAttachments, so that array has to hold at least that many names.
                for(int i = 0; i < message.getNumberOfAttachments(); i++) {
                    fds = new SimpleFileDataSource(
                        MimeTypeMapper.getMimeType(attachmentNames[i]),
                        message.getAttachment(attachmentNames[i]));
                    bodyPart = new MimeBodyPart();
                    bodyPart.setDataHandler(new DataHandler(fds));
                    bodyPart.setFileName(attachmentNames[i]);
                    bodyPart.setDisposition(
                        new StringBuffer("form-data; name=\"") //$NON-NLS-1$
                        .append(attachmentNames[i])
                        .append("\";") //$NON-NLS-1$
                        .append("filename=\"") //$NON-NLS-1$
                        .append(attachmentNames[i]).append("\"") //$NON-NLS-1$
                        .toString());
                    bodyPart.addHeader(CONTENT_TRANSFER_ENCODING,
                        contentTransferEncoding);
                    bodyPart
                        .addHeader(CONTENT_ID, '<' + attachmentNames[i] + '>');
                    bodyPart.addHeader(CONTENT_TYPE,
                        MimeTypeMapper.getMimeType(attachmentNames[i]));
                    multipart.addBodyPart(bodyPart);
                }
                
                // MimeMultipart makes its own boundary inside its default content type. That
                // boundary is copied into a multipart/form-data header so the HTTP Content-Type
                // matches the separators writeTo emits. The result has the form
                // multipart/form-data; boundary="...".
                ContentType ct = new ContentType(multipart.getContentType());
                String contentType = new StringBuffer(MULTIPART_FORM_DATA)
                    .append("; boundary=\"") //$NON-NLS-1$
                    .append(ct.getParameter("boundary")) //$NON-NLS-1$
                    .append("\"") //$NON-NLS-1$
                    .toString();
                result = sendMultipartToMessenger(
		    COMMAND_SEND_DOCUMENT,
		    createParameters(message),
		    multipart,
		    contentType,
		    contentTransferEncoding);
            } catch(MessagingException me) {
                throw new AdapterException(
                    "Could not construct message: " + me.toString()); //$NON-NLS-1$
            } catch(IOException ioe) {
                // sendMultipartToMessenger turns its own IO errors into AdapterException, so this
                // catches IOExceptions raised while building the parts.
                throw new AdapterException(
                    "Error while sending message: " + ioe.toString()); //$NON-NLS-1$
            }
        } else {                                //Single Message Body Sending
            result =
                sendBytesToMessenger(
                    COMMAND_SEND_DOCUMENT,
                    createParameters(message),
                    message.getBackEndMessageBytes(),
                    TEXT_XML, //content type
                    EMPTY_STRING); //content transfer encoding
                    
        }
        return createMessageResultFromMessengerReply(result);
    }

    /**
     * Creates the parameters from the message, so that they are shown as HTTP
     * headers.
     * 
     * @param message The message that should be  transmitted.
     * @return The parameters to be used in 'transmit' as pairs, e.g. key,
     *         value
     */
    private String[][] createParameters(BackEndMessage message) {
    
    	// A MessageId header is added only when the trimmed transfer ID is non-empty. Otherwise
    	// the parameters equal those sent on registration.
    	String messageId = message.getTransferID().getTextTrim();
    	
    	//check if we added an id
    	if ((messageId == null) || (messageId.length() == 0)) {
            return new String[][] { //parameters
        	{ IDENTIFIER, _endAdapter.getID() },
        	{ INTERNET_ADDRESS, _server.getAddress() },
        	{ INTERNET_PORT, EMPTY_STRING + _server.getServerPort() },
        	{ MAXIMUM_THREADS,
        	    String.valueOf(_endAdapter.getNumberOfParallelThreads()) },
        	{ SUPPORTS_ACK,
        	    String.valueOf(_endAdapter.supportsAcknowledgements()) },
        	{ SUPPORTS_ATTACHMENTS,
        	    String.valueOf(_endAdapter.supportsAttachments()) } };
    	} else {
            return new String[][] {	        // parameters
    		{ IDENTIFIER, _endAdapter.getID() },
    		{ INTERNET_ADDRESS, _server.getAddress() },
    		{ INTERNET_PORT, EMPTY_STRING + _server.getServerPort() },
    		{ MAXIMUM_THREADS,
    		    String.valueOf(_endAdapter.getNumberOfParallelThreads()) },
    		{ SUPPORTS_ACK,
		    String.valueOf(_endAdapter.supportsAcknowledgements()) },
    		{ SUPPORTS_ATTACHMENTS,
		    String.valueOf(_endAdapter.supportsAttachments()) },
    		{ MESSAGE_ID, messageId } };
    	}
    }

    /**
     * This method send a MIME object to the messenger. It supports parameter 
     * lists, but the specified parameters must suit the adapter properties.
     * 
     * @param command The command to be sent.
     * @param commandParameters The parameters to be set, key-value pairs.
     * @param multipart The MIME object to be send.
     * @param contentType The MIME attribute.
     * @param contentTransferEncoding transfer encoding
     * @return A result object with the PAPINet conform transfer results.
     * @throws AdapterException When an error occurred on the socket.
     */
    private Map sendMultipartToMessenger(String command,
                                             String commandParameters[][],
                                             MimeMultipart multipart,
                                             String contentType,
                                             String contentTransferEncoding)
        throws AdapterException {
        HttpURLConnection con = null;
        try {
            Map result = new TreeMap(String.CASE_INSENSITIVE_ORDER);

            URL url = new URL(HTTP, _messengerHost, _messengerPort,
                _messengerPath);

            _log.debug(new StringBuffer().append("Sending to http://") //$NON-NLS-1$
                .append(_messengerHost).append(':').append(_messengerPort)
                .append(_messengerPath).toString());
        
            con = (HttpURLConnection) url.openConnection();       
            con.setRequestProperty(
                CONTENT_TYPE,
                contentType);
            con.setRequestProperty(
                CONTENT_TRANSFER_ENCODING,
                contentTransferEncoding);
            // COMMAND is set before the parameter rows. A row whose key is COMMAND, Content-Type
            // or Content-Transfer-Encoding therefore replaces the value set here, since
            // setRequestProperty keeps one value per key.
            con.setRequestProperty(COMMAND, command);

            int len;
            if (commandParameters != null) {
                len = commandParameters.length;
                for (int i = 0; i < len; i++) {
                    con.setRequestProperty(
                        commandParameters[i][0],
                        commandParameters[i][1]);
                }
            }

            // Request properties and the method must all be set before connect() or
            // getOutputStream() opens the connection.
            con.setRequestMethod(HTTP_POST);
            // setDoOutput(true) is required before getOutputStream(). Without a multipart,
            // connect() opens the connection and the POST goes out with an empty body once the
            // response code is read.
            if (multipart != null) {
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                try {
                    multipart.writeTo(os);
                    os.flush();
                } finally {
                    os.close();
                }
            } else {
                con.connect();
            }
        
            int httpResponseCode = con.getResponseCode();
            String httpResponseMessage = con.getResponseMessage();
            result.put(RESPONSE_CODE, String.valueOf(httpResponseCode));
            result.put(RESPONSE_MESSAGE, httpResponseMessage);

            String headerKey = null;
            // HttpURLConnection reports the status line at index 0 with a null key, so reading
            // starts at 1 and stops at the first null key. Every response header goes into the map
            // under its own name, which is looked up without regard to case as HTTP wants. A
            // repeated name keeps its last value, and a header named ResponseCode or
            // ResponseMessage replaces the entry put just above.
            for (int idx = 1;; idx++) {
                headerKey = con.getHeaderFieldKey(idx);
                if (headerKey == null) {
            	    break;
                }
                result.put(headerKey, con.getHeaderField(idx));
            }
            // Every command uses its own connection, closed here after the headers are read;
            // nothing is kept open between calls.
            con.disconnect();
            _log.debug("Response code: " + httpResponseCode); //$NON-NLS-1$
            _log.debug("Xp response code: " + //$NON-NLS-1$
        	    result.get(XP_MESSAGE_RESULT_CODE));
            _log.debug("Response message: " + httpResponseMessage); //$NON-NLS-1$
            
            return result;
        } catch(MessagingException me) {
            throw new AdapterException(
                "Could not send message to messenger. " + me.toString()); //$NON-NLS-1$
        } catch (MalformedURLException mue) {
            throw new AdapterException(
                "Malformed URL to messenger detected: " + mue.toString()); //$NON-NLS-1$
        } catch (ProtocolException pe) {
            throw new AdapterException("Protocol error:" + pe.toString()); //$NON-NLS-1$
        } catch (IOException ioe) {
            throw new AdapterException(
                "An IO-Error occured while connecting to the messenger: " + //$NON-NLS-1$
                         ioe.toString());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * This method sends raw bytes to the messenger. It supports parameter 
     * lists, but the specified parameters must suit the adapter properties.
     * 
     * @param command The command to be sent.
     * @param commandParameters The parameters to be set, key-value pairs.
     * @param content The content of XML object to be send.
     * @param contentType The MIME attribute.
     * @param contentTransferEncoding transfer encoding
     * @return A result object with the PAPINet conform transfer results.
     * @throws AdapterException When an error occurred on the socket.
     */
    private Map sendBytesToMessenger(String command,
                                             String commandParameters[][],
                                             byte[] content,
                                             String contentType,
                                             String contentTransferEncoding)
        throws AdapterException {
        HttpURLConnection con = null;
        try {
            Map result = new TreeMap(String.CASE_INSENSITIVE_ORDER);

            URL url = new URL(HTTP, _messengerHost, _messengerPort,
                _messengerPath);
        
	        _log.debug(new StringBuffer().append("Sending to http://") //$NON-NLS-1$
                .append(_messengerHost).append(':').append(_messengerPort)
                .append(_messengerPath).toString());
        
            con = (HttpURLConnection) url.openConnection();       
            con.setRequestProperty(CONTENT_TYPE, contentType);
            con.setRequestProperty(CONTENT_TRANSFER_ENCODING,
                contentTransferEncoding);
            con.setRequestProperty(COMMAND, command);

            int len;
            if (commandParameters != null) {
                len = commandParameters.length;
                for (int i = 0; i < len; i++) {
                    con.setRequestProperty(
                        commandParameters[i][0],
                        commandParameters[i][1]);
                }
            }

            con.setRequestMethod(HTTP_POST);
            // With content null the POST carries no body, as in the multipart variant.
            if (content != null) {
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                try {
                    os.write(content);
                    os.flush();
                } finally {
                    os.close();
                }
            } else {
                con.connect();
            }
        
            int httpResponseCode = con.getResponseCode();
            String httpResponseMessage = con.getResponseMessage();
            result.put(RESPONSE_CODE, String.valueOf(httpResponseCode));
            result.put(RESPONSE_MESSAGE, httpResponseMessage);

            String headerKey = null;
            // Same header walk as in sendMultipartToMessenger: index 0 is the status line, and the
            // first null key ends the list.
            for (int idx = 1;; idx++) {
                headerKey = con.getHeaderFieldKey(idx);
                if (headerKey == null) {
                    break;
                }
                result.put(headerKey, con.getHeaderField(idx));
            }
            con.disconnect();
            _log.debug("Response code: " + httpResponseCode); //$NON-NLS-1$
            _log.debug("Xp response code: " + //$NON-NLS-1$
                result.get(XP_MESSAGE_RESULT_CODE));
            _log.debug("Response message: " + httpResponseMessage); //$NON-NLS-1$
            
            return result;
        } catch (MalformedURLException mue) {
            throw new AdapterException(
                "Malformed URL to messenger detected: " + mue.toString()); //$NON-NLS-1$
        } catch (ProtocolException pe) {
            throw new AdapterException("Protocol error:" + pe.toString()); //$NON-NLS-1$
        } catch (IOException ioe) {
            throw new AdapterException(
                "An IO-Error occured while connecting to the messenger: " + //$NON-NLS-1$
                ioe.toString());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * This method transforms the Map that was returned from the messenger
     * into a well defined MessageResult that can be used within the PAPINet
     * programs to process a result.
     * 
     * @param info The Map that should be transformed.
     * @return The result object with the PAPINet conform transfer results.
     */
    private MessageResult createMessageResultFromMessengerReply(Map info) {

        Integer xpMessageResultCode = null;
        try {
            xpMessageResultCode = Integer.valueOf(
                (String) info.get(XP_MESSAGE_RESULT_CODE));
        } catch (Exception e) {
            // A missing or non-numeric XPMessageResultCode header becomes 9999999, so a reply
            // without an XP code still yields a result instead of an exception.
            xpMessageResultCode = new Integer(9999999);
        }

        // Both senders always put ResponseCode, as the decimal string of the HTTP status, so it is
        // present and numeric here.
        int httpResultCode = Integer.valueOf(
            (String) info.get(RESPONSE_CODE)).intValue();
        int xpResultCode = xpMessageResultCode.intValue();
        String message = (String) info.get(RESPONSE_MESSAGE);
        String messageId = (String) info.get(MESSAGE_ID);

        // When identify returns null for the code pair, only the HTTP code decides. 200 gives a
        // custom OK and anything else a custom error, both carrying the HTTP reason phrase. A
        // known result takes the reason phrase as its description when the two differ.
        MessageResult result = MessageResult.identify(httpResultCode,
            xpResultCode);
        if (result == null) {
            if (httpResultCode == HttpURLConnection.HTTP_OK) {
                result = MessageResult.getCustomOk(message);
            } else {
                result = MessageResult.getCustomError(message);
            }
        } else {
            if (message != null && !message.equals(result.getDescription())) {
                result.setDescription(message);
            }
        }

        if (messageId != null) {
            result.setMessageID(messageId);
        }
        
        return result;
    }
}
