/*
 * Bridges a registered specific adapter and the messenger service in both directions. Outgoing,
 * submit reads a file from the outbox folder and sends it through the messenger-side adapter that
 * register creates. It then writes the send result into the notification. For a synchronous
 * message that was sent, submit blocks until receiveAcknowledgement, running on another thread,
 * stores the matching acknowledgement in a shared map keyed by message reference ID. Incoming
 * messages are written to the inbox folder under their transfer ID and passed to the specific
 * adapter, whose returned code and text become the MessageResult; register must run before submit,
 * receive or shutdown.
 */
package de.callalor.papinet.genericadapter;

import de.callalor.xmlpipe.XMLPipeException;
import de.seldadex.xmlpipe.adapter.AdapterException;
import de.seldadex.xmlpipe.adapter.ISpecificAdapter;
import de.seldadex.xmlpipe.adapter.MessageResult;
import de.seldadex.xmlpipe.message.BackEndMessage;
import de.seldadex.xmlpipe.message.BackEndMessageException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * GenericAdapter
 *
 */
public class GenericAdapter
  implements ISpecificAdapter, GenericAdapterInterface {
  private File _inbox;
  private File _outbox;
  private String _messengerHost;
  private int _messengerPort;
  private int _serverPort;
  private SpecificAdapterInterface _adapter;
  private de.seldadex.xmlpipe.adapter.GenericAdapter _genericAdapter;
  /**
   * Both maps are shared between submitting threads and acknowledgement callbacks, and every read
   * and write of them happens inside a synchronized(this) block.
   */
  private HashMap _acks = new HashMap(); // key = reference ID, value = XpAck object
  private HashMap _msgs = new HashMap(); // key = reference ID, value = Boolean: the message was asynchronous
  
  /**
   * Constructor
   */ 
  public GenericAdapter()
    throws XMLPipeException {
    // Delegates with server port 0, so the messenger host, messenger port and both folders all
    // come from system properties.
    this(0);
  }

  /**
   * Constructor
   */ 
  public GenericAdapter(String messengerHost, String messengerPort)
    throws XMLPipeException {   
    // Only the two folders come from system properties here; a non-numeric messengerPort makes
    // Integer.parseInt throw NumberFormatException before the folders are checked.
    _serverPort = 0;
    _messengerHost = messengerHost;
    _messengerPort = Integer.parseInt(messengerPort);
    String inboxFolder = System.getProperty("INBOX_FOLDER");
    String outboxFolder = System.getProperty("OUTBOX_FOLDER");
    if (inboxFolder != null && outboxFolder != null) {
    	_inbox = new File(inboxFolder);
    	_outbox = new File(outboxFolder);
    } else {
    	throw new XMLPipeException("Variable 'INBOX_FOLDER' or 'OUTBOX_FOLDER' is not set.");
    }
  }
  
  /**
   * Constructor
   */ 
  public GenericAdapter(int serverPort)
    throws XMLPipeException {   
    // All four system properties must be set, otherwise an XMLPipeException is thrown and no field
    // beyond _serverPort and _messengerHost is assigned.
    _serverPort = serverPort;
    _messengerHost = System.getProperty("MESSENGER_HOST");
    String messengerPort = System.getProperty("MESSENGER_PORT");
    String inboxFolder = System.getProperty("INBOX_FOLDER");
    String outboxFolder = System.getProperty("OUTBOX_FOLDER");
    if (_messengerHost != null && 
        messengerPort != null &&
        inboxFolder != null &&
        outboxFolder != null) {
    	_messengerPort = Integer.parseInt(messengerPort);
    	_inbox = new File(inboxFolder);
    	_outbox = new File(outboxFolder);
    } else {
    	throw new XMLPipeException("Variable 'MESSENGER_HOST', 'MESSENGER_PORT', 'INBOX_FOLDER' or 'OUTBOX_FOLDER' is not set.");
    }
  }

	/**
	 * @see de.callalor.papinet.genericadapter.GenericAdapterInterface#invmappingpartner(String, String)
	 */
	public String invmappingpartner(String localName, String protocol) {
		// Ignores both arguments and returns the same fixed partner ID as the one-argument
		// overload.
		return "PartnerID";
	}

	/**
	 * Returns the partner information for the given partner name and
	 * protocol; currently always the same fixed entry.
	 */
	public String[] mappingpartner(String partnerName, String protocol) {
		// Ignores both arguments; the array holds protocol, partner, certificate and URL in that
		// order, the same as the one-argument overload.
		return new String[] {"HTTP", "Partner", "Certificate", "http://server/papinet/HttpListener"};
	}

	/**
	 * Returns the partner ID for the given local name; currently always
	 * the same fixed value.
	 */
	public String invmappingpartner(String localName) {
		return "PartnerID";
	}

	/**
	 * Returns the partner information for the given local name; currently
	 * always the same fixed entry.
	 */
	public String[] mappingpartner(String localName) {
		return new String[] {"HTTP", "Partner", "Certificate", "http://server/papinet/HttpListener"};
	}

  /**
   * @see de.callalor.papinet.genericadapter.GenericAdapterInterface#register(SpecificAdapterInterface)
   */
  public void register(SpecificAdapterInterface adapter) {
    // The messenger-side adapter receives this object as its callback, which is how receiveMessage
    // and receiveAcknowledgement get called; if connecting fails, the JVM exits with status 1.
    _adapter = adapter;
    try {
      // inject the specific adapter
      // connect the adapter with the messenger
      _genericAdapter = 
      	new de.seldadex.xmlpipe.adapter.GenericAdapter(this, _messengerHost, _messengerPort);
    } catch (AdapterException e) {
      System.err.println("Could not connect to the messenger. Reason: " + e.toString());
      System.exit(1);
    } catch (IOException e) {
      System.err.println("Could not connect to the messenger. Reason: " + e.toString());
      System.exit(1);
    }
  }

  /**
   * @see de.callalor.papinet.genericadapter.GenericAdapterInterface#submit(AdapterNotification)
   */
  public AdapterNotification
    submit(AdapterNotification notification) {
    try {
      // get the filename to load as BackEndMessage
      String filename = notification.getValue("/Notification/Message/Filename");
      // Boolean.valueOf yields true only for "true" in any case, so a missing or other value makes
      // the message synchronous and submit waits for its acknowledgement.
      boolean asynchronous = 
        Boolean.valueOf(notification.getValue("/Notification/Message/Asynch")).booleanValue(); 

      // The notification names only a file inside the outbox folder, not a full path.
      File f = new File(_outbox, filename);
      
      // build the BackEndMessage
      BackEndMessage backEndMessage = new BackEndMessage(f);
      // send the message
      MessageResult result = _genericAdapter.sendMessage(backEndMessage);
      // These first values come from the send itself; a received acknowledgement overwrites them
      // below.
      notification.setValue("/Notification/Result/ResultCode", String.valueOf(result.getXpCode()));
      notification.setValue("/Notification/Result/ResultDescription", result.getDescription());
      
      // if it was an asynchronous message, or it was not sent, then don't wait for the result
      synchronized (this) {
        // The entry lets receiveAcknowledgement tell whether the sender is waiting; an
        // acknowledgement arriving before this put finds no entry and is stored, so the waiting
        // loop still finds it.
        _msgs.put(result.getMessageID(), new Boolean(asynchronous));
      }
      // Waiting happens only when the message is synchronous and the HTTP code shows it was sent.
      if (!asynchronous && result.getHttpCode() == MessageResult.MSG_SUCCESSFULLY_SENT_HTTP_CODE) {
        XpAck ack = null;
        try {
          // Polls once per second until the acknowledgement appears in _acks or the thread is
          // interrupted.
          while (ack == null) {
            // we are waiting until we receive the acknowledgement
            Thread.sleep(1000l);
            synchronized (this) {
              ack = (XpAck)_acks.get(result.getMessageID());
            }
          }
          // A received acknowledgement always yields code 0, with its overall result as the
          // description.
          notification.setValue("/Notification/Result/ResultCode", "0");
          notification.setValue("/Notification/Result/ResultDescription", ack.getOverallResult());
        } catch (InterruptedException ex) {
          // keep the interrupt status and report that no acknowledgement arrived
          Thread.currentThread().interrupt();
          notification.setValue("/Notification/Result/ResultCode", "999");
          notification.setValue("/Notification/Result/ResultDescription", ex.toString());
        } finally {
          // Removing both entries on every path, including interruption, keeps the maps from
          // holding references to finished messages.
          synchronized (this) {
            _msgs.remove(result.getMessageID());
            _acks.remove(result.getMessageID());
          }
        }
      }
      return notification;
      
    } catch (AdapterException e) {
      // build an error message
      try {
        notification.setValue("/Notification/Result/ResultCode", "999");
        notification.setValue("/Notification/Result/ResultDescription", e.toString());
        return notification; // return an AdapterNotification with an error
      } catch (Exception exc) {
      }
    } catch (XMLPipeException ex) {
      // build an error message
      try {
        notification.setValue("/Notification/Result/ResultCode", "999");
        notification.setValue("/Notification/Result/ResultDescription", ex.toString());
        return notification; // return an AdapterNotification with an error
      } catch (Exception exc) {
      }
    } catch (BackEndMessageException ex) {
      // build an error message
      try {
        notification.setValue("/Notification/Result/ResultCode", "999");
        notification.setValue("/Notification/Result/ResultDescription", ex.toString());
        return notification; // return an AdapterNotification with an error
      } catch (Exception exc) {
      }      
    }
    // Reached only when writing the error result into the notification itself throws.
    return null;
  }

  /**
   * True once register has stored a specific adapter.
   */
  public boolean doSelfCheck() {
    if (_adapter != null) {
      return true;
    } else {
      return false;
    }
  }

  public String getID() {
    if (_adapter == null) {
      return "OldGenericAdapterWrapper";
    } else {      
      // Example: a 60-character class name is cut at index 10, keeping its last 50 characters.
      String className = _adapter.getClass().getName();
      // keep at most the last 50 characters of the class name
      if (className.length() > 50) {
        return className.substring(className.length() - 50, className.length());
      } else {
        return className;
      }
    }
  }

  public int getNumberOfParallelThreads() {
    return 42;
  }

  public String getStatus() {
    String status;
    if (doSelfCheck()) {
      status = "Adapter is ready.";
    } else {
      status = "Adapter does not work.";
    }
    return status;
  }

  /**
   * The inbox is where receive writes incoming message files.
   */
  public File getWorkFolder() {
    return _inbox;
  }

  public boolean isMultiThreaded() {
    return true;
  }

  public MessageResult receiveMessage(BackEndMessage msg) {
    // Test and normal messages take the same path; receive tells them apart by the message's own
    // test flag.
    return receive(msg);
  }

  public MessageResult receiveTestMessage(BackEndMessage msg) {
    return receive(msg);
  }
  
  public MessageResult receiveAcknowledgement(BackEndMessage msg) {
    try {
      // Any failure, whether parsing the acknowledgement or reading its reference ID, is reported
      // as a message that could not be reconstructed.
      XpAck ack = new XpAck(msg.getMessageDocumentBytes());
      synchronized (this) {
        Boolean asynchronous = (Boolean)_msgs.get(ack.getMessageReferenceId());
        if (asynchronous == null || !asynchronous.booleanValue()) {
          // synchronous, or the acknowledgement came before submit noted the message
          _acks.put(ack.getMessageReferenceId(), ack);
        } else {
          // asynchronous, no need to keep the reference ID in memory...
          _msgs.remove(ack.getMessageReferenceId());
        }
      }
    } catch (Exception ex) {
      return MessageResult.getBackEndMessageCouldNotBeReconstructed();
    }
    return MessageResult.getMessageSuccessfullyReceived();
  }
  
  
  /**
   * Method receive.
   */
  private MessageResult receive(BackEndMessage msg) {
    // Stays null, and null is returned, when the message carries no document bytes.
    MessageResult result = null;
    FileOutputStream fos = null;
    BufferedOutputStream out = null;
    try {
      byte[] buf = msg.getMessageDocumentBytes();
      if (buf != null) {
        String transferID = msg.getTransferID().getText();
        String filename = transferID + ".xml";
        // save it
        File target = new File(_inbox.getAbsolutePath() + File.separator + filename);
        // The canonical-path check rejects a transfer ID that would place the file outside the
        // inbox, such as one containing "..", before anything is written.
        if (!isInFolder(_inbox, target)) {
          throw new IOException("Invalid transfer ID: " + transferID);
        }
        fos = new FileOutputStream(target);
        out = new BufferedOutputStream(fos);
        out.write(buf);
        fos.flush();
        out.flush();
      
        boolean test = true;
        // check if it's test
        String testFlag = msg.getTestFlag();
        // Only the exact flag "Production" marks a real message; any other value is treated as a
        // test.
        if (testFlag.equals("Production")) {
          test = false;
        } 
      
        boolean asynch = true;
        String transmissionMode = msg.getTransmissionMode();
        // Only "ExactlyOnce" counts as synchronous; every other transmission mode is asynchronous.
        if (transmissionMode.equals("ExactlyOnce")) {
          asynch = false;
        }
      
        String senderCode = msg.getSenderOrganisation().getText();
        String senderAddress = msg.getSenderURI().getText();
        String senderProtocol = "HTTP";
        String receiverCode = msg.getReceiverOrganisation().getText();
        String receiverAddress = msg.getReceiverURI().getText();
        String receiverProtocol = "HTTP";
        String msgType = msg.getMessageName();
        String resultCode = "0";
        String resultString = "";
      
        // The notification carries only the file name, fixed HTTP protocols, result code "0" and
        // an empty result text.
        AdapterNotification notification = new AdapterNotification(test, asynch, transferID, 
          filename, senderCode, senderAddress, senderProtocol, receiverCode, receiverAddress, 
          receiverProtocol, msgType, resultCode, resultString);
          
        String[] results = _adapter.receive(notification);
                
        // The specific adapter returns a numeric code as the first element and a description as
        // the second; 0 maps to a custom OK, any other number to a custom error.
        result = Integer.parseInt(results[0]) == 0 ?
          MessageResult.getCustomOk(results[1]) :
          MessageResult.getCustomError(results[1]);
                      }
    } catch (FileNotFoundException ex) {	  
    	System.err.println("Can't find the file. " + ex.toString());
    	result = MessageResult.getBackEndMessageCouldNotBeReconstructed();
    } catch (IOException ex) {
    	System.err.println("Could not access the file. " + ex.toString());
    	result = MessageResult.getBackEndMessageCouldNotBeReconstructed();
    } finally {
      // Each stream is closed in its own try, so a failed or null stream does not stop the other
      // from being closed.
      try {
        fos.close();
      } catch (Exception e) {
      	// just leave, nothing else we could do.
      }
      try {
        out.close();
      } catch (Exception e) {
      	// just leave, nothing else we could do.
      }
    }
    return result;
  }

  /**
   * Checks whether the given file lies within the given folder.
   */
  private static boolean isInFolder(File folder, File file) throws IOException {
    // Canonical paths resolve "." and ".." and symbolic links; the appended separator keeps a
    // sibling such as "inbox2" from matching the folder "inbox".
    String base = folder.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * Uses the messenger-side adapter created in register.
   */
  public String shutdown() {
    // close connection to the messenger service
    _genericAdapter.shutdown();
    return "Exit.";
  }

  public boolean supportsAcknowledgements() {
    return true;
  }

  public boolean supportsAttachments() {
    return false;
  }




}
