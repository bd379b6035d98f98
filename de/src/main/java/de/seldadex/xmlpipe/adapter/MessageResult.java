/*
 * Holds the outcome of a messaging or adapter operation as a pair of an HTTP status code and an XP
 * code, with a readable description and, once set, the ID of the message that caused it. Each
 * named static factory builds a fresh instance from one trio of constants. The class initializer
 * feeds those same factories into a lookup table keyed by "http:xp" text. identify turns a
 * received pair back into a fresh copy from that table, so a caller can compare codes instead of
 * reading headers. XP codes repeat across HTTP codes, so only the pair, never the XP code alone,
 * names a result.
 */
package de.seldadex.xmlpipe.adapter;

import java.util.HashMap;

/**
 * This class is used for identification of operations.
 * To check the resulting MessageResult of an operation, 
 * it is not necessary to check HTTP-Headers but instead
 * check your operation against some constants that identify the result.
 * <p><p>
 * It is easy to use custom MessageResults but be sure to note, that there
 * are some reserved HTTP Codes/XP Codes that might be used for pipleine and
 * messenger events like errors etc. Please see the constants for details.
 */
public class MessageResult {
	// fields
	private int _httpCode;
	/**
	 * Its meaning depends on the HTTP code it is paired with: for example, 1 means received under
	 * 200, local messenger unreachable under 500 and command not recognized under 400.
	 */
	private int _xpCode;
	/**
	 * Starts as the constant description of the chosen result but can be replaced or extended per
	 * instance, which is why every factory and identify hand out a new object rather than a shared
	 * one.
	 */
	private String _description;
	/**
	 * Never set by the constructor, so it stays null on every factory result and every identify
	 * copy until setMessageID is called.
	 */
	private String _messageID;	// the messageID of the message that caused this MessageResult

	// constants
	// codes and descriptions for success


	public static final int MSG_SUCCESSFULLY_SENT_HTTP_CODE = 200;
	/**
	 * Success codes all use HTTP 200, so among successes the XP code alone tells them apart: 0
	 * sent, 1 received, 100 to 102 adapter registration, 200 and 250 to 251 partner checks.
	 */
	public static final int MSG_SUCCESSFULLY_SENT_XP_CODE = 0;
	public static final String MSG_SUCCESSFULLY_SENT_DESCRIPTION = "Message successfully sent.";

	public static final int MSG_SUCCESSFULLY_RECEIVED_HTTP_CODE = 200;
	public static final int MSG_SUCCESSFULLY_RECEIVED_XP_CODE = 1;
	public static final String MSG_SUCCESSFULLY_RECEIVED_DESCRIPTION = "Message successfully received.";
	
	public static final int ADAPTER_SUCCESSFULLY_REGISTERED_HTTP_CODE = 200;
	public static final int ADAPTER_SUCCESSFULLY_REGISTERED_XP_CODE = 100;
	public static final String ADAPTER_SUCCESSFULLY_REGISTERED_DESCRIPTION = "Adapter successfully registered.";

	public static final int ADAPTER_SUCCESSFULLY_REGISTERED_OVERWRITTEN_ADAPTERID_HTTP_CODE = 200;
	public static final int ADAPTER_SUCCESSFULLY_REGISTERED_OVERWRITTEN_ADAPTERID_XP_CODE = 101;
	public static final String ADAPTER_SUCCESSFULLY_REGISTERED_OVERWRITTEN_ADAPTERID_DESCRIPTION = "Adapter successfully registered - Overwritten existing AdapterID";
	
	public static final int ADAPTER_SUCCESSFULLY_UNREGISTERED_HTTP_CODE = 200;
	public static final int ADAPTER_SUCCESSFULLY_UNREGISTERED_XP_CODE = 102;
	public static final String ADAPTER_SUCCESSFULLY_UNREGISTERED_DESCRIPTION = "Adapter successfully unregistered.";

	public static final int PARTNER_IS_KNOWN_AND_ENABLED_HTTP_CODE = 200;
	public static final int PARTNER_IS_KNOWN_AND_ENABLED_XP_CODE = 200;
	public static final String PARTNER_IS_KNOWN_AND_ENABLED_DESCRIPTION = "Partner is known and enabled";

	public static final int PARTNER_IS_ALIVE_HTTP_CODE = 200;
	public static final int PARTNER_IS_ALIVE_XP_CODE = 250;
	public static final String PARTNER_IS_ALIVE_DESCRIPTION = "Partner is alive.";

	public static final int PARTNERS_FOUND_HTTP_CODE = 200;
	public static final int PARTNERS_FOUND_XP_CODE = 251;
	public static final String PARTNERS_FOUND_DESCRIPTION = "Partners found.";
	
	// codes and descriptions for failure
	public static final int LOCAL_MESSENGER_COULD_NOT_BE_REACHED_HTTP_CODE = 500;
	/**
	 * Failure codes mostly use HTTP 500 and restart the XP numbering at 1, overlapping the success
	 * XP codes; a check on the XP code without the HTTP code would confuse 200:1, received, with
	 * 500:1, local messenger unreachable.
	 */
	public static final int LOCAL_MESSENGER_COULD_NOT_BE_REACHED_XP_CODE = 1;
	public static final String LOCAL_MESSENGER_COULD_NOT_BE_REACHED_DESCRIPTION = "Local Messenger could not be reached.";

	public static final int REMOTE_MESSENGER_COULD_NOT_BE_REACHED_HTTP_CODE = 500;
	public static final int REMOTE_MESSENGER_COULD_NOT_BE_REACHED_XP_CODE = 2;
	public static final String REMOTE_MESSENGER_COULD_NOT_BE_REACHED_DESCRIPTION = "Remote Messenger could not be reached.";

	public static final int ADAPTER_COULD_NOT_BE_REACHED_HTTP_CODE = 500;
	public static final int ADAPTER_COULD_NOT_BE_REACHED_XP_CODE = 3;
	public static final String ADAPTER_COULD_NOT_BE_REACHED_DESCRIPTION = "Adapter could not be reached.";

	public static final int BACKENDMSG_COULD_NOT_BE_RECONSTRUCTED_HTTP_CODE = 500;
	public static final int BACKENDMSG_COULD_NOT_BE_RECONSTRUCTED_XP_CODE = 4;
	public static final String BACKENDMSG_COULD_NOT_BE_RECONSTRUCTED_DESCRIPTION = "BackEndMessage could not be reconstucted.";

	public static final int NO_REPLY_FROM_ADAPTER_HTTP_CODE = 500;
	public static final int NO_REPLY_FROM_ADAPTER_XP_CODE = 5;
	public static final String NO_REPLY_FROM_ADAPTER_DESCRIPTION = "No reply from adapter.";

	public static final int COULD_NOT_ACCESS_ATTACHMENT_FILE_HTTP_CODE = 500;
	public static final int COULD_NOT_ACCESS_ATTACHMENT_FILE_XP_CODE = 6;
	public static final String COULD_NOT_ACCESS_ATTACHMENT_FILE_DESCRIPTION = "Could not access attachment file.";
	
	public static final int TRANSPORT_PROVIDER_NOT_FOUND_HTTP_CODE = 500;
	public static final int TRANSPORT_PROVIDER_NOT_FOUND_XP_CODE = 7;
	public static final String TRANSPORT_PROVIDER_NOT_FOUND_DESCRIPTION = "No TransportProvider for MessageService URI. Verify partner configuration.";

	public static final int MESSAGE_COULD_NOT_BE_REGISTERED_HTTP_CODE = 500;
	public static final int MESSAGE_COULD_NOT_BE_REGISTERED_XP_CODE = 8;
	public static final String MESSAGE_COULD_NOT_BE_REGISTERED_DESCRIPTION = "Could not register message in database.";

	public static final int COULD_NOT_DECRYPT_PRIVATE_KEY_PASSWORD_HTTP_CODE = 500;
	public static final int COULD_NOT_DECRYPT_PRIVATE_KEY_PASSWORD_XP_CODE = 9;
	public static final String COULD_NOT_DECRYPT_PRIVATE_KEY_PASSWORD_DESCRIPTION = "Could not decrypt private key password.";

	public static final int COULD_NOT_SAVE_MESSAGE_PAYLOAD_HTTP_CODE = 500;
	public static final int COULD_NOT_SAVE_MESSAGE_PAYLOAD_XP_CODE = 10;
	public static final String COULD_NOT_SAVE_MESSAGE_PAYLOAD_DESCRIPTION = "Could not save message payload.";

	public static final int COULD_NOT_INITIALIZE_PIPELINE_HTTP_CODE = 500;
	public static final int COULD_NOT_INITIALIZE_PIPELINE_XP_CODE = 11;
	public static final String COULD_NOT_INITIALIZE_PIPELINE_DESCRIPTION = "Could not initialize pipeline.";

	public static final int COULD_NOT_INITIALIZE_PACKAGER_HTTP_CODE = 500;
	public static final int COULD_NOT_INITIALIZE_PACKAGER_XP_CODE = 12;
	public static final String COULD_NOT_INITIALIZE_PACKAGER_DESCRIPTION = "Could not initialize packager";
	
	public static final int COULD_NOT_INITIALIZE_MESSAGE_SENDER_HTTP_CODE = 500;
	public static final int COULD_NOT_INITIALIZE_MESSAGE_SENDER_XP_CODE = 13;
	public static final String COULD_NOT_INITIALIZE_MESSAGE_SENDER_DESCRIPTION = "Could not initialize message sender.";

	public static final int COULD_NOT_PACKAGE_MESSAGE_HTTP_CODE = 500;
	public static final int COULD_NOT_PACKAGE_MESSAGE_XP_CODE = 14;
	public static final String COULD_NOT_PACKAGE_MESSAGE_DESCRIPTION = "Could not package the message.";
		
	public static final int ENCRYPTION_FAILED_HTTP_CODE = 500;
	/**
	 * Encryption, signing, validation and compression failures use XP 40 to 43, apart from the 1
	 * to 14 run above, and are keyed 500:40 to 500:43 in the table.
	 */
	public static final int ENCRYPTION_FAILED_XP_CODE = 40;
	public static final String ENCRYPTION_FAILED_DESCRIPTION = "Encryption failed.";

	public static final int SIGNING_FAILED_HTTP_CODE = 500;
	public static final int SIGNING_FAILED_XP_CODE = 41;
	public static final String SIGNING_FAILED_DESCRIPTION = "Signing failed.";

	public static final int VALIDATION_FAILED_HTTP_CODE = 500;
	public static final int VALIDATION_FAILED_XP_CODE = 42;
	public static final String VALIDATION_FAILED_DESCRIPTION = "Validation failed.";

	public static final int COMPRESSION_FAILED_HTTP_CODE = 500;
	public static final int COMPRESSION_FAILED_XP_CODE = 43;
	public static final String COMPRESSION_FAILED_DESCRIPTION = "Compression failed.";

	public static final int COULD_NOT_PROCESS_MESSAGE_HTTP_CODE = 500;
	public static final int COULD_NOT_PROCESS_MESSAGE_XP_CODE = 54;
	public static final String COULD_NOT_PROCESS_MESSAGE_DESCRIPTION = "Could not process message.";

	public static final int LOGGING_INTO_DATABASE_FAILED_HTTP_CODE = 500;
	public static final int LOGGING_INTO_DATABASE_FAILED_XP_CODE = 99;
	public static final String LOGGING_INTO_DATABASE_FAILED_DESCRIPTION = "Logging into database failed.";
	
	public static final int PARTNER_IS_NOT_KNOWN_HTTP_CODE = 500;
	/**
	 * Partner lookup failures 201 to 203 sit beside the partner success code 200, with HTTP 500
	 * marking them as failures.
	 */
	public static final int PARTNER_IS_NOT_KNOWN_XP_CODE = 201;
	public static final String PARTNER_IS_NOT_KNOWN_DESCRIPTION = "Partner is not known.";
	
	public static final int PARTNER_IS_DISABLED_HTTP_CODE = 500;
	public static final int PARTNER_IS_DISABLED_XP_CODE = 202;
	public static final String PARTNER_IS_DISABLED_DESCRIPTION = "Partner is disabled.";
	
	public static final int PARTNER_STORE_COULD_NOT_BE_ACCESSED_HTTP_CODE = 500;
	public static final int PARTNER_STORE_COULD_NOT_BE_ACCESSED_XP_CODE = 203;
	public static final String PARTNER_STORE_COULD_NOT_BE_ACCESSED_DESCRIPTION = "Partner store could not be accessed..";
	
	public static final int ADAPTER_SERVICE_COULD_NOT_BE_REACHED_HTTP_CODE = 500;
	/**
	 * XP 100 to 102 appear under both HTTP codes with opposite meanings: 200:101 is a registration
	 * that overwrote an adapter ID while 500:101 is a failed unregistration, and 200:102 is a
	 * successful unregistration while 500:102 is a failed registration.
	 */
	public static final int ADAPTER_SERVICE_COULD_NOT_BE_REACHED_XP_CODE = 100;
	public static final String ADAPTER_SERVICE_COULD_NOT_BE_REACHED_DESCRIPTION = "AdapterService could not be reached.";
	
	public static final int ADAPTER_COULD_NOT_BE_UNREGISTERED_HTTP_CODE = 500;
	public static final int ADAPTER_COULD_NOT_BE_UNREGISTERED_XP_CODE = 101;
	public static final String ADAPTER_COULD_NOT_BE_UNREGISTERED_DESCRIPTION = "Adapter could not be unregistered.";
	
	public static final int ADAPTER_COULD_NOT_BE_REGISTERED_HTTP_CODE = 500;
	public static final int ADAPTER_COULD_NOT_BE_REGISTERED_XP_CODE = 102;
	public static final String ADAPTER_COULD_NOT_BE_REGISTERED_DESCRIPTION = "Adapter could not be registered.";
	
	public static final int ADAPTER_REGISTRY_COULD_NOT_BE_ACCESSED_HTTP_CODE = 500;
	public static final int ADAPTER_REGISTRY_COULD_NOT_BE_ACCESSED_XP_CODE = 103;
	public static final String ADAPTER_REGISTRY_COULD_NOT_BE_ACCESSED_DESCRIPTION = "Adapter registry could not be accessed.";
	
	public static final int MESSENGER_DOES_NOT_ACCEPT_REQUESTS_HTTP_CODE = 500;
	/**
	 * The only result whose XP code equals its HTTP code, giving the key 500:500.
	 */
	public static final int MESSENGER_DOES_NOT_ACCEPT_REQUESTS_XP_CODE = 500;
	public static final String MESSENGER_DOES_NOT_ACCEPT_REQUESTS_DESCRIPTION = "Messenger is currently not accepting requests.";
	
	public static final int COMMAND_NOT_RECOGNIZED_HTTP_CODE = 400;
	/**
	 * Command problems use HTTP 400, so 400:1 and 400:2 stay distinct from 200:1, 500:1 and 500:2
	 * in the lookup table.
	 */
	public static final int COMMAND_NOT_RECOGNIZED_XP_CODE = 1;
	public static final String COMMAND_NOT_RECOGNIZED_DESCRIPTION = "Command not recognized.";
	
	public static final int NO_COMMAND_SUPPLIED_HTTP_CODE = 400;
	public static final int NO_COMMAND_SUPPLIED_XP_CODE = 2;
	public static final String NO_COMMAND_SUPPLIED_DESCRIPTION = "No command supplied.";

	// codes used for custom Ok's
	public static final int CUSTOM_OK_HTTP_CODE = 200;
	/**
	 * Custom results share XP 999 for both success and failure, so only the HTTP code, 200 here or
	 * 500 below, tells them apart. Neither pair is entered in the lookup table, so identify
	 * returns null for them.
	 */
	public static final int CUSTOM_OK_XP_CODE = 999;

	// codes used for custom errors
	public static final int CUSTOM_ERROR_HTTP_CODE = 500;
	public static final int CUSTOM_ERROR_XP_CODE = 999;
	
	/**
	 * Raw map from "http:xp" text to a template instance. In the shown code it is filled only in
	 * the static block and afterwards only read by identify, which never returns a template
	 * itself. The declaration must stay above the static block: static initializers run in textual
	 * order, so an initializer placed after the block would reset the filled table to null.
	 */
	private static HashMap _messageResults = null;
	static {
		if(_messageResults==null) {
			// Runs once at class load. The constants the factories read are compile-time
			// constants, so they are already set when the factories below call the private
			// constructor.
			_messageResults = new HashMap();
			// Each key is written by hand and must match its factory's own HTTP and XP constants,
			// because identify builds the same "http:xp" text from the received numbers. Changing
			// a constant without its key makes identify return null for that pair. Every factory
			// except the two custom ones has an entry here, 38 distinct keys in all.
			_messageResults.put("500:3", getAdapterCouldNotBeReached());
			_messageResults.put("500:101", getAdapterCouldNotBeUnregistered());
			_messageResults.put("500:100", getAdapterServiceCouldNotBeReached());
			_messageResults.put("200:100", getAdapterSuccessfullyRegistered());
			_messageResults.put("200:101", getAdapterSuccessfullyRegisteredOverwrittenAdapterID());
			_messageResults.put("200:102", getAdapterSuccessfullyUnregistered());
			_messageResults.put("500:4", getBackEndMessageCouldNotBeReconstructed());
			_messageResults.put("500:43", getCompressionFailed());
			_messageResults.put("500:40", getEncryptionFailed());
			_messageResults.put("500:1", getLocalMessengerCouldNotBeReached());
			_messageResults.put("200:1", getMessageSuccessfullyReceived());
			_messageResults.put("200:0", getMessageSuccessfullySent());
			_messageResults.put("500:5", getNoReplyFromAdapter());
			_messageResults.put("200:250", getPartnerIsAlive());
			_messageResults.put("500:6", getCouldNotAccessAttachmentFile());
			_messageResults.put("500:202", getPartnerIsDisabled());
			_messageResults.put("200:200", getPartnerIsKnownAndEnabled());
			_messageResults.put("500:201", getPartnerIsNotKnown());
			_messageResults.put("500:203", getPartnerStoreCouldNotBeAccessed());
			_messageResults.put("200:251", getPartnersFound());
			_messageResults.put("500:2", getRemoteMessengerCouldNotBeReached());
			_messageResults.put("500:41", getSigningFailed());
			_messageResults.put("500:42", getValidationFailed());
			_messageResults.put("500:102", getAdapterCouldNotBeRegistered());
			_messageResults.put("500:103", getAdapterRegistryCouldNoBeAccessed());
			_messageResults.put("500:500", getMessengerDoesNotAcceptRequests());
			_messageResults.put("400:1", getCommandNotRecognized());
			_messageResults.put("400:2", getNoCommandSupplied());
			_messageResults.put("500:7", getTransportProviderNotFound());
			_messageResults.put("500:8", getMessageCouldNotBeRegistered());
			_messageResults.put("500:9", getPrivateKeyPasswordCouldNotBeDecrypted());
			_messageResults.put("500:10", getMessagePayloadCouldNotBeSaved());
			_messageResults.put("500:11", getPipelineCouldNotBeInitialized());
			_messageResults.put("500:54", getMessageCouldNotBeProcessed());
			_messageResults.put("500:99", getLoggingIntoDatabaseFailed());
			_messageResults.put("500:12", getPackagerCouldNotBeInitialized());
			_messageResults.put("500:13", getMessageSenderCouldNotBeInitialized());
			_messageResults.put("500:14", getMessageCouldNotBePackaged());
		}
	}

	/**
	 * Private so that instances come only from the factories or identify, keeping each code pair
	 * tied to its description; the two custom factories are the only way to supply free text at
	 * creation.
	 */
	private MessageResult(int httpCode, int xpCode, String description) {
		_httpCode = httpCode;
		_xpCode = xpCode;
		_description = description;
	}

	public int getHttpCode() {
		return _httpCode;
	}

	/**
	 * Read together with getHttpCode, since the XP code alone does not identify a result.
	 */
	public int getXpCode() {
		return _xpCode;
	}

	public String getDescription() {
		return _description;
	}

	/**
	 * Changes only this instance, since every factory and identify return a new object. The codes
	 * stay fixed, so identify still recognises the pair after the text is replaced.
	 */
	public void setDescription(String description) {
		_description=description;
	}
	
	/**
	 * Joins the current text and the extra text with one space: "Encryption failed." plus "key
	 * missing" gives "Encryption failed. key missing". A null on either side is written as the
	 * text null by StringBuffer rather than failing.
	 */
	public void appendToDescription(String description) {
		_description=new StringBuffer().append(_description).append(" ").append(description).toString();
	}

	/**
	 * Adds " Reason:" with no space after the colon, then the Throwable's toString, which is its
	 * class name followed by ": " and its message when one exists. For example: "Adapter could not
	 * be reached. Reason:java.net.ConnectException: Connection refused". A null cause throws
	 * NullPointerException from cause.toString().
	 */
	public void appendToDescription(Throwable cause) {
		_description=new StringBuffer().append(_description).append(" Reason:").append(cause.toString()).toString();
	}
	
	/**
	 * Each factory builds a new instance from its own HTTP, XP and description constants, so
	 * callers may edit the description or set a message ID without affecting other results or the
	 * lookup table.
	 */
	public static MessageResult getAdapterCouldNotBeUnregistered() {
		return new MessageResult(ADAPTER_COULD_NOT_BE_UNREGISTERED_HTTP_CODE, ADAPTER_COULD_NOT_BE_UNREGISTERED_XP_CODE, ADAPTER_COULD_NOT_BE_UNREGISTERED_DESCRIPTION);
	}
	
	public static MessageResult getAdapterServiceCouldNotBeReached() {
		return new MessageResult(ADAPTER_SERVICE_COULD_NOT_BE_REACHED_HTTP_CODE, ADAPTER_SERVICE_COULD_NOT_BE_REACHED_XP_CODE, ADAPTER_SERVICE_COULD_NOT_BE_REACHED_DESCRIPTION);
	}
	
	public static MessageResult getAdapterCouldNotBeRegistered() {
		return new MessageResult(ADAPTER_COULD_NOT_BE_REGISTERED_HTTP_CODE, ADAPTER_COULD_NOT_BE_REGISTERED_XP_CODE, ADAPTER_COULD_NOT_BE_REGISTERED_DESCRIPTION);
	}
	
	public static MessageResult getAdapterRegistryCouldNoBeAccessed() {
		return new MessageResult(ADAPTER_REGISTRY_COULD_NOT_BE_ACCESSED_HTTP_CODE, ADAPTER_REGISTRY_COULD_NOT_BE_ACCESSED_XP_CODE, ADAPTER_REGISTRY_COULD_NOT_BE_ACCESSED_DESCRIPTION);
	}
	
	public static MessageResult getAdapterSuccessfullyRegistered() {
		return new MessageResult(ADAPTER_SUCCESSFULLY_REGISTERED_HTTP_CODE, ADAPTER_SUCCESSFULLY_REGISTERED_XP_CODE, ADAPTER_SUCCESSFULLY_REGISTERED_DESCRIPTION);
	}
	
	public static MessageResult getAdapterSuccessfullyRegisteredOverwrittenAdapterID() {
		return new MessageResult(ADAPTER_SUCCESSFULLY_REGISTERED_OVERWRITTEN_ADAPTERID_HTTP_CODE, ADAPTER_SUCCESSFULLY_REGISTERED_OVERWRITTEN_ADAPTERID_XP_CODE, ADAPTER_SUCCESSFULLY_REGISTERED_OVERWRITTEN_ADAPTERID_DESCRIPTION);
	}
	
	public static MessageResult getAdapterSuccessfullyUnregistered() {
		return new MessageResult(ADAPTER_SUCCESSFULLY_UNREGISTERED_HTTP_CODE, ADAPTER_SUCCESSFULLY_UNREGISTERED_XP_CODE, ADAPTER_SUCCESSFULLY_UNREGISTERED_DESCRIPTION);
	}

	public static MessageResult getCompressionFailed() {
		return new MessageResult(COMPRESSION_FAILED_HTTP_CODE, COMPRESSION_FAILED_XP_CODE, COMPRESSION_FAILED_DESCRIPTION);
	}

	/**
	 * Uses the fixed pair 500:999 with the caller's text; a null description is stored as is and
	 * later appears as null in toString.
	 */
	public static MessageResult getCustomError(String description) {
		return new MessageResult(CUSTOM_ERROR_HTTP_CODE, CUSTOM_ERROR_XP_CODE, description);
	}

	/**
	 * Uses the fixed pair 200:999 with the caller's text; that pair has no table entry, so
	 * identify on it returns null rather than a custom result.
	 */
	public static MessageResult getCustomOk(String description) {
		return new MessageResult(CUSTOM_OK_HTTP_CODE, CUSTOM_OK_XP_CODE, description);
	}

	public static MessageResult getEncryptionFailed() {
		return new MessageResult(ENCRYPTION_FAILED_HTTP_CODE, ENCRYPTION_FAILED_XP_CODE, ENCRYPTION_FAILED_DESCRIPTION);
	}

	public static MessageResult getLocalMessengerCouldNotBeReached() {
		return new MessageResult(LOCAL_MESSENGER_COULD_NOT_BE_REACHED_HTTP_CODE, LOCAL_MESSENGER_COULD_NOT_BE_REACHED_XP_CODE, LOCAL_MESSENGER_COULD_NOT_BE_REACHED_DESCRIPTION);
	}

	public static MessageResult getMessageSuccessfullySent() {
		return new MessageResult(MSG_SUCCESSFULLY_SENT_HTTP_CODE, MSG_SUCCESSFULLY_SENT_XP_CODE, MSG_SUCCESSFULLY_SENT_DESCRIPTION);
	}

	public static MessageResult getMessageSuccessfullyReceived() {
		return new MessageResult(MSG_SUCCESSFULLY_RECEIVED_HTTP_CODE, MSG_SUCCESSFULLY_RECEIVED_XP_CODE, MSG_SUCCESSFULLY_RECEIVED_DESCRIPTION);
	}
	
	public static MessageResult getPartnerIsAlive() {
		return new MessageResult(PARTNER_IS_ALIVE_HTTP_CODE, PARTNER_IS_ALIVE_XP_CODE, PARTNER_IS_ALIVE_DESCRIPTION);
	}

	public static MessageResult getPartnersFound() {
		return new MessageResult(PARTNERS_FOUND_HTTP_CODE, PARTNERS_FOUND_XP_CODE, PARTNERS_FOUND_DESCRIPTION);
	}
	
	public static MessageResult getPartnerIsDisabled() {
		return new MessageResult(PARTNER_IS_DISABLED_HTTP_CODE, PARTNER_IS_DISABLED_XP_CODE, PARTNER_IS_DISABLED_DESCRIPTION);
	}
	
	public static MessageResult getPartnerIsKnownAndEnabled() {
		return new MessageResult(PARTNER_IS_KNOWN_AND_ENABLED_HTTP_CODE, PARTNER_IS_KNOWN_AND_ENABLED_XP_CODE, PARTNER_IS_KNOWN_AND_ENABLED_DESCRIPTION);
	}
	
	public static MessageResult getPartnerIsNotKnown() {
		return new MessageResult(PARTNER_IS_NOT_KNOWN_HTTP_CODE, PARTNER_IS_NOT_KNOWN_XP_CODE, PARTNER_IS_NOT_KNOWN_DESCRIPTION);
	}
	
	public static MessageResult getPartnerStoreCouldNotBeAccessed() {
		return new MessageResult(PARTNER_STORE_COULD_NOT_BE_ACCESSED_HTTP_CODE, PARTNER_STORE_COULD_NOT_BE_ACCESSED_XP_CODE, PARTNER_STORE_COULD_NOT_BE_ACCESSED_DESCRIPTION);
	}

	public static MessageResult getRemoteMessengerCouldNotBeReached() {
		return new MessageResult(REMOTE_MESSENGER_COULD_NOT_BE_REACHED_HTTP_CODE, REMOTE_MESSENGER_COULD_NOT_BE_REACHED_XP_CODE, REMOTE_MESSENGER_COULD_NOT_BE_REACHED_DESCRIPTION);
	}

	public static MessageResult getAdapterCouldNotBeReached() {
		return new MessageResult(ADAPTER_COULD_NOT_BE_REACHED_HTTP_CODE, ADAPTER_COULD_NOT_BE_REACHED_XP_CODE, ADAPTER_COULD_NOT_BE_REACHED_DESCRIPTION);
	}

	public static MessageResult getBackEndMessageCouldNotBeReconstructed() {
		return new MessageResult(BACKENDMSG_COULD_NOT_BE_RECONSTRUCTED_HTTP_CODE, BACKENDMSG_COULD_NOT_BE_RECONSTRUCTED_XP_CODE, BACKENDMSG_COULD_NOT_BE_RECONSTRUCTED_DESCRIPTION);
	}

	public static MessageResult getNoReplyFromAdapter() {
		return new MessageResult(NO_REPLY_FROM_ADAPTER_HTTP_CODE, NO_REPLY_FROM_ADAPTER_XP_CODE, NO_REPLY_FROM_ADAPTER_DESCRIPTION);
	}
	
	public static MessageResult getCouldNotAccessAttachmentFile() {
		return new MessageResult(COULD_NOT_ACCESS_ATTACHMENT_FILE_HTTP_CODE, COULD_NOT_ACCESS_ATTACHMENT_FILE_XP_CODE, COULD_NOT_ACCESS_ATTACHMENT_FILE_DESCRIPTION);
	}

	public static MessageResult getSigningFailed() {
		return new MessageResult(SIGNING_FAILED_HTTP_CODE, SIGNING_FAILED_XP_CODE, SIGNING_FAILED_DESCRIPTION);
	}
	
	public static MessageResult getValidationFailed() {
		return new MessageResult(VALIDATION_FAILED_HTTP_CODE, VALIDATION_FAILED_XP_CODE, VALIDATION_FAILED_DESCRIPTION);
	}
	
	public static MessageResult getMessengerDoesNotAcceptRequests() {
		return new MessageResult(MESSENGER_DOES_NOT_ACCEPT_REQUESTS_HTTP_CODE, MESSENGER_DOES_NOT_ACCEPT_REQUESTS_XP_CODE, MESSENGER_DOES_NOT_ACCEPT_REQUESTS_DESCRIPTION);
	}
	
	public static MessageResult getCommandNotRecognized() {
		return new MessageResult(COMMAND_NOT_RECOGNIZED_HTTP_CODE, COMMAND_NOT_RECOGNIZED_XP_CODE, COMMAND_NOT_RECOGNIZED_DESCRIPTION);
	}
	
	public static MessageResult getNoCommandSupplied() {
		return new MessageResult(NO_COMMAND_SUPPLIED_HTTP_CODE, NO_COMMAND_SUPPLIED_XP_CODE, NO_COMMAND_SUPPLIED_DESCRIPTION);
	}
	
	public static MessageResult getTransportProviderNotFound() {
		return new MessageResult(TRANSPORT_PROVIDER_NOT_FOUND_HTTP_CODE, TRANSPORT_PROVIDER_NOT_FOUND_XP_CODE, TRANSPORT_PROVIDER_NOT_FOUND_DESCRIPTION);
	}

	public static MessageResult getMessageCouldNotBeRegistered() {
		return new MessageResult(MESSAGE_COULD_NOT_BE_REGISTERED_HTTP_CODE, MESSAGE_COULD_NOT_BE_REGISTERED_XP_CODE, MESSAGE_COULD_NOT_BE_REGISTERED_DESCRIPTION);
	}

	public static MessageResult getPrivateKeyPasswordCouldNotBeDecrypted() {
		return new MessageResult(COULD_NOT_DECRYPT_PRIVATE_KEY_PASSWORD_HTTP_CODE, COULD_NOT_DECRYPT_PRIVATE_KEY_PASSWORD_XP_CODE, COULD_NOT_DECRYPT_PRIVATE_KEY_PASSWORD_DESCRIPTION);
	}

	public static MessageResult getMessagePayloadCouldNotBeSaved() {
		return new MessageResult(COULD_NOT_SAVE_MESSAGE_PAYLOAD_HTTP_CODE, COULD_NOT_SAVE_MESSAGE_PAYLOAD_XP_CODE, COULD_NOT_SAVE_MESSAGE_PAYLOAD_DESCRIPTION);
	}

	public static MessageResult getMessageCouldNotBeProcessed() {
		return new MessageResult(COULD_NOT_PROCESS_MESSAGE_HTTP_CODE, COULD_NOT_PROCESS_MESSAGE_XP_CODE, COULD_NOT_PROCESS_MESSAGE_DESCRIPTION);
	}
	
	public static MessageResult getPipelineCouldNotBeInitialized() {
		return new MessageResult(COULD_NOT_INITIALIZE_PIPELINE_HTTP_CODE, COULD_NOT_INITIALIZE_PIPELINE_XP_CODE, COULD_NOT_INITIALIZE_PIPELINE_DESCRIPTION);
	}

	public static MessageResult getLoggingIntoDatabaseFailed() {
		return new MessageResult(LOGGING_INTO_DATABASE_FAILED_HTTP_CODE, LOGGING_INTO_DATABASE_FAILED_XP_CODE, LOGGING_INTO_DATABASE_FAILED_DESCRIPTION);
	}
	
	public static MessageResult getPackagerCouldNotBeInitialized() {
		return new MessageResult(COULD_NOT_INITIALIZE_PACKAGER_HTTP_CODE, COULD_NOT_INITIALIZE_PACKAGER_XP_CODE, COULD_NOT_INITIALIZE_PACKAGER_DESCRIPTION);
	}
	
	public static MessageResult getMessageSenderCouldNotBeInitialized() {
		return new MessageResult(COULD_NOT_INITIALIZE_MESSAGE_SENDER_HTTP_CODE, COULD_NOT_INITIALIZE_MESSAGE_SENDER_XP_CODE, COULD_NOT_INITIALIZE_MESSAGE_SENDER_DESCRIPTION);
	}

	public static MessageResult getMessageCouldNotBePackaged() {
		return new MessageResult(COULD_NOT_PACKAGE_MESSAGE_HTTP_CODE, COULD_NOT_PACKAGE_MESSAGE_XP_CODE, COULD_NOT_PACKAGE_MESSAGE_DESCRIPTION);
	}

	/**
	 * Builds the key in the same layout as the table. identify(500, 43) looks up "500:43" and
	 * yields a fresh compression-failed result. identify(43, 500), or any unlisted pair such as
	 * 200:999, yields null, so callers must handle null.
	 */
	public static MessageResult identify(int httpCode, int xpCode) {
		MessageResult known = (MessageResult)_messageResults.get(new StringBuffer().append(httpCode).append(":").append(xpCode).toString());
		// a copy, so that a caller's description or message ID stays its own
		return known == null ? null : new MessageResult(known._httpCode, known._xpCode, known._description);
	}
	
	/**
	 * Writes http:xp - description, for example "500:40 - Encryption failed."; the part before " -
	 * " has the same layout as the lookup keys used by identify.
	 */
	public String toString() {
		return new StringBuffer().append(_httpCode).append(":").append(_xpCode).append(" - ").append(_description).toString();
	}

	/**
	 * Returns null unless setMessageID was called on this very instance; copies made by identify
	 * never carry a message ID.
	 */
	public String getMessageID() {
		return _messageID;
	}

	/**
	 * Ties this result to one message. Since results are per-call objects, setting it on one
	 * result does not mark any other.
	 */
	public void setMessageID(String messageID) {
		_messageID = messageID;
	}

}
