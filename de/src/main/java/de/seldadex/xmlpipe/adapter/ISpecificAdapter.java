package de.seldadex.xmlpipe.adapter;

import de.seldadex.xmlpipe.message.BackEndMessage;

import java.io.File;

/**
 * The back end side of an adapter. GenericAdapter registers it with the
 * messenger, and HttpProcess hands the messenger's callbacks to it.
 */
public interface ISpecificAdapter {
    public String getID();
    public int getNumberOfParallelThreads();
    public boolean supportsAcknowledgements();
    public boolean supportsAttachments();
    public MessageResult receiveMessage(BackEndMessage message);
    public MessageResult receiveTestMessage(BackEndMessage message);
    public MessageResult receiveAcknowledgement(BackEndMessage message);
    public boolean doSelfCheck();
    public String getStatus();
    public String shutdown();
    /** The folder where received attachments are stored. */
    public File getWorkFolder();
    /** false: the callbacks reach this adapter one at a time. */
    public boolean isMultiThreaded();
}
