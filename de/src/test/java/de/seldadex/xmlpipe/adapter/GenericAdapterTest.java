/*
 * Runs GenericAdapter instances against a Messenger that maps partner PA to adapter A and PB to
 * adapter B and knows PR as a remote partner. Backend puts each message, test message and
 * acknowledgement it receives into its own queue, so the test thread blocks on take() until the
 * adapter has delivered. The tests cover a full exchange with attachment and acknowledgement, the
 * partner lists and shutdown, callbacks routed through the messenger, authorization and error
 * codes of HttpServer, and that MessageResult.identify hands out separate objects.
 */
package de.seldadex.xmlpipe.adapter;

import static org.junit.Assert.*;

import de.callalor.stubs.papinet.Messenger;
import de.seldadex.xmlpipe.message.BackEndMessage;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** GenericAdapter, HttpServer and HttpProcess against the messenger stand-in. */
public class GenericAdapterTest {

    /**
     * Filled with TransferID, ReceiverOrganisation and TestFlag; the sender is always PA.
     */
    static final String DOC = "<Envelope><TransmissionInformation><TransmissionCharacteristics>"
        + "<TransferID>%s</TransferID><ConversationID/></TransmissionCharacteristics>"
        + "<TransmissionOrganisationIdentifiers><SenderOrganisation>PA</SenderOrganisation>"
        + "<ReceiverOrganisation>%s</ReceiverOrganisation></TransmissionOrganisationIdentifiers>"
        + "</TransmissionInformation><Payload><MessageMetaData><DocumentInfo TestFlag=\"%s\"/>"
        + "</MessageMetaData><Message><Order/></Message></Payload></Envelope>";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Messenger messenger;

    @Before public void start() throws Exception {
        // Port 0 here; the adapters read the actual port through getPort().
        messenger = new Messenger(0, Map.of("PA", "A", "PB", "B"), "PR");
    }

    @After public void stop() {
        messenger.stop();
    }

    /**
     * Not static, so getWorkFolder can return the TemporaryFolder of the running test.
     */
    class Backend implements ISpecificAdapter {
        String id;
        /**
         * DoSelfCheck answers from this flag; callbacksAnswer clears it to get a 500.
         */
        boolean healthy = true;
        BlockingQueue<BackEndMessage> messages = new LinkedBlockingQueue<>(), tests = new LinkedBlockingQueue<>(),
            acks = new LinkedBlockingQueue<>();
        Backend(String id) { this.id = id; }
        public String getID() { return id; }
        public int getNumberOfParallelThreads() { return 2; }
        public boolean supportsAcknowledgements() { return true; }
        public boolean supportsAttachments() { return true; }
        public MessageResult receiveMessage(BackEndMessage m) { messages.add(m); return MessageResult.getMessageSuccessfullyReceived(); }
        public MessageResult receiveTestMessage(BackEndMessage m) { tests.add(m); return MessageResult.getMessageSuccessfullyReceived(); }
        public MessageResult receiveAcknowledgement(BackEndMessage m) { acks.add(m); return MessageResult.getMessageSuccessfullyReceived(); }
        public boolean doSelfCheck() { return healthy; }
        public String getStatus() { return "ready " + id; }
        public String shutdown() { return "bye"; }
        public File getWorkFolder() { return tmp.getRoot(); }
        public boolean isMultiThreaded() { return false; }
    }

    GenericAdapter connect(Backend backend) throws Exception {
        return new GenericAdapter(backend, "127.0.0.1", messenger.getPort());
    }

    static BackEndMessage message(String transferId, String receiver, String testFlag) throws Exception {
        return new BackEndMessage(String.format(DOC, transferId, receiver, testFlag).getBytes("UTF-8"));
    }

    /**
     * The timeout guards the blocking take() calls, which never return if a delivery is lost.
     */
    @Test(timeout = 30000)
    public void twoAdaptersExchangeADocument() throws Exception {
        Backend a = new Backend("A"), b = new Backend("B");
        GenericAdapter ga = connect(a), gb = connect(b);
        File note = tmp.newFile("note.txt");
        Files.writeString(note.toPath(), "hello");
        BackEndMessage order = message("T1", "PB", "Production");
        order.addAttachment(note);

        MessageResult sent = ga.sendMessage(order);
        // HTTP 200 with Xp code 0 means the messenger accepted the message.
        assertEquals(200, sent.getHttpCode());
        assertEquals(0, sent.getXpCode());
        // Blocks until B's adapter has called receiveMessage.
        BackEndMessage got = b.messages.take();
        assertEquals("T1", got.getTransferID().getText());
        assertEquals("hello", Files.readString(got.getAttachment("note.txt").toPath()));
        assertEquals(1, got.getAttachmentDescription().size());
        // The acknowledgement comes back to the sender A; its ReferenceId equals the MessageID
        // from the send result.
        BackEndMessage ack = a.acks.take();
        assertEquals(sent.getMessageID(), ack.getMessageDocument().valueOf("/XpAcknowledgement/ReferenceId"));
        assertEquals("0", ack.getMessageDocument().valueOf("/XpAcknowledgement/OverallResultCode"));
        // TestFlag "Test" makes B's adapter call receiveTestMessage instead of receiveMessage.
        ga.sendMessage(message("T2", "PB", "Test"));
        assertEquals("T2", b.tests.take().getTransferID().getText());

        assertTrue(ga.partnerExists("PR"));
        assertFalse(ga.partnerExists("PX"));
        // The full list is the local partners followed by the remote one.
        assertArrayEquals(new String[] {"PA", "PB", "PR"}, ga.getFullPartnerList());
        assertArrayEquals(new String[] {"PA", "PB"}, ga.getLocalPartnerList());
        assertArrayEquals(new String[] {"PR"}, ga.getRemotePartnerList());
        assertEquals(102, gb.shutdown().getXpCode());
        // After B's adapter shut down, a message to PB fails with this code.
        assertEquals(MessageResult.ADAPTER_COULD_NOT_BE_REACHED_XP_CODE, ga.sendMessage(message("T3", "PB", "Test")).getXpCode());
        assertEquals(102, ga.shutdown().getXpCode());
    }

    @Test
    public void callbacksAnswer() throws Exception {
        Backend a = new Backend("A");
        GenericAdapter ga = connect(a);
        // Status answers 200, then 999, then the text from the backend's getStatus.
        assertArrayEquals(new String[] {"200", "999", "ready A"}, messenger.call("A", "Status"));
        assertEquals("250", messenger.call("A", "Ping")[1]);
        assertEquals("200", messenger.call("A", "DoSelfCheck")[0]);
        a.healthy = false;
        assertEquals("500", messenger.call("A", "DoSelfCheck")[0]);
        // Only the first two fields are compared.
        assertArrayEquals(new String[] {"400", "1"}, java.util.Arrays.copyOf(messenger.call("A", "Reboot"), 2));
        // Shut down here so the adapter does not outlive the messenger that @After stops.
        ga.shutdown();
    }

    /** HTTP code and XPMessageResultCode of a callback sent straight to the adapter's server. */
    static String post(HttpServer server, String command, String authorization, String body) throws Exception {
        // Goes straight to the adapter's own server port, not through the messenger.
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getServerPort() + "/").openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("COMMAND", command);
        if (authorization != null) {
            con.setRequestProperty("Authorization", authorization);
        }
        con.setDoOutput(true);
        try (OutputStream os = con.getOutputStream()) {
            os.write(body.getBytes("UTF-8"));
        }
        // A missing XPMessageResultCode header appears as "null" in the string.
        return con.getResponseCode() + ":" + con.getHeaderField("XPMessageResultCode");
    }

    @Test
    public void callbackErrors() throws Exception {
        // This server is given the backend directly; no messenger takes part.
        HttpServer server = new HttpServer(new Backend("A"));
        try {
            // A cut-off XML body fails with 500 and Xp code 4.
            assertEquals("500:4", post(server, "ReceiveDocument", null, "<Envelope>"));
            // From here on, a missing or wrong Basic header gets 401 and no result code.
            server.setAuthorization("u", "p");
            assertEquals("401:null", post(server, "Ping", null, ""));
            assertEquals("401:null", post(server, "Ping", "Basic dTpx", ""));
            // The matching header passes, and Ping answers 250 as it does through the messenger.
            assertEquals("200:250", post(server, "Ping", "Basic dTpw", ""));
        } finally {
            server.stopServer();
        }
    }

    @Test
    public void identifiedResultsAreNotShared() {
        MessageResult.identify(200, 0).setMessageID("M1");
        // identify must return a new object each time; the MessageID set on one must not appear on
        // the next.
        assertNull(MessageResult.identify(200, 0).getMessageID());
    }
}
