/*
 * Runs two GenericAdapter instances with folder back ends against a local Messenger, whose host
 * and port reach the adapters through system properties. Two tests write an envelope into the
 * sender's outbox, submit a notification for it and read the outcome from the notification that
 * submit returns. The other two check that AdapterNotification keeps escaped values and rejects
 * broken XML. The register helper sets the folder properties immediately before creating each
 * adapter, after the messenger properties are already in place.
 */
package de.callalor.papinet.genericadapter;

import static org.junit.Assert.*;

import de.callalor.stubs.papinet.Messenger;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The folder back end against the messenger stand-in. */
public class GenericAdapterTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Back end of the sending adapter: every notification it gets is answered with result code "0"
     * and an empty description.
     */
    public static class Sender implements SpecificAdapterInterface {
        public String[] receive(AdapterNotification msg) { return new String[] {"0", ""}; }
    }

    /**
     * Keeps the last notification it received in a volatile field, so the test thread sees a value
     * set by whichever thread calls receive.
     */
    public static class Receiver implements SpecificAdapterInterface {
        volatile AdapterNotification received;
        public String[] receive(AdapterNotification msg) { received = msg; return new String[] {"0", "stored"}; }
    }

    /** The identifier GenericAdapter registers: the last 50 characters of the class name. */
    static String id(Class c) {
        // With a 60-character name the substring starts at index 10 and keeps the last 50
        // characters; Math.max clamps the start to 0, so a shorter name is kept whole.
        return c.getName().substring(Math.max(0, c.getName().length() - 50));
    }

    /**
     * Each call creates "<name>-in" and "<name>-out" under the temporary root; newFolder fails on
     * a name already used in the same test, so each adapter needs its own name.
     */
    GenericAdapter register(SpecificAdapterInterface backend, String name) throws Exception {
        System.setProperty("INBOX_FOLDER", tmp.newFolder(name + "-in").getPath());
        System.setProperty("OUTBOX_FOLDER", tmp.newFolder(name + "-out").getPath());
        GenericAdapter adapter = new GenericAdapter();
        adapter.register(backend);
        return adapter;
    }

    @Test(timeout = 30000)
    public void outboxFileIsSentAndLandsInTheReceiversInbox() throws Exception {
        // The map ties the partner codes used in the envelopes to the ids the two adapters
        // register under, computed the same way as GenericAdapter does.
        Messenger messenger = new Messenger(0, Map.of("PA", id(Sender.class), "PB", id(Receiver.class)));
        System.setProperty("MESSENGER_HOST", "127.0.0.1");
        System.setProperty("MESSENGER_PORT", String.valueOf(messenger.getPort()));
        Receiver receiver = new Receiver();
        GenericAdapter a = register(new Sender(), "a"), b = register(receiver, "b");
        // The envelope carries TransferID T9 and the organisations PA and PB; the receiving side
        // is expected to store it under the transfer id, as b-in/T9.xml, not under the outbox file
        // name.
        Files.writeString(new File(tmp.getRoot(), "a-out/order.xml").toPath(), "<Envelope><TransmissionInformation>"
            + "<TransmissionCharacteristics TransmissionMode=\"ExactlyOnce\"><TransferID>T9</TransferID>"
            + "<SenderURI>http://a</SenderURI><ReceiverURI>http://b</ReceiverURI><ConversationID/>"
            + "</TransmissionCharacteristics><TransmissionOrganisationIdentifiers><SenderOrganisation>PA"
            + "</SenderOrganisation><ReceiverOrganisation>PB</ReceiverOrganisation>"
            + "</TransmissionOrganisationIdentifiers></TransmissionInformation><Payload><MessageMetaData>"
            + "<DocumentInfo MessageName=\"Order\" TestFlag=\"Production\"/></MessageMetaData>"
            + "<Message><Order/></Message></Payload></Envelope>");

        // The file name refers to the file just written into a-out; the last two arguments, the
        // result code and description, are null so the outcome has to come from the adapter.
        AdapterNotification done = a.submit(new AdapterNotification(false, false, "T9", "order.xml",
            "PA", "", "HTTP", "PB", "", "HTTP", "Order", null, null));
        assertEquals("0", done.getValue("/Notification/Result/ResultCode"));
        assertEquals("0", done.getValue("/Notification/Result/ResultDescription"));
        // These checks follow submit directly without waiting, so the test relies on submit
        // returning only after the receiver has stored the file and seen the notification.
        assertTrue(new File(tmp.getRoot(), "b-in/T9.xml").isFile());
        assertEquals("PA", receiver.received.getValue("/Notification/Sender/Code"));
        a.shutdown();
        b.shutdown();
        messenger.stop();
    }

    @Test(timeout = 30000)
    public void synchronousSubmitToAnUnknownPartnerReturnsTheError() throws Exception {
        // Only PA is known to the messenger, so the receiver PX in this envelope has no partner to
        // go to.
        Messenger messenger = new Messenger(0, Map.of("PA", id(Sender.class)));
        System.setProperty("MESSENGER_HOST", "127.0.0.1");
        System.setProperty("MESSENGER_PORT", String.valueOf(messenger.getPort()));
        GenericAdapter a = register(new Sender(), "a");
        Files.writeString(new File(tmp.getRoot(), "a-out/order.xml").toPath(), "<Envelope><TransmissionInformation>"
            + "<TransmissionCharacteristics TransmissionMode=\"ExactlyOnce\"><TransferID>T8</TransferID>"
            + "</TransmissionCharacteristics><TransmissionOrganisationIdentifiers><SenderOrganisation>PA"
            + "</SenderOrganisation><ReceiverOrganisation>PX</ReceiverOrganisation>"
            + "</TransmissionOrganisationIdentifiers></TransmissionInformation></Envelope>");

        AdapterNotification done = a.submit(new AdapterNotification(false, false, "T8", "order.xml",
            "PA", "", "HTTP", "PX", "", "HTTP", "Order", null, null));
        // Code 201 for the unknown receiver is expected inside the returned notification, not as
        // an exception from submit.
        assertEquals("201", done.getValue("/Notification/Result/ResultCode"));
        a.shutdown();
        messenger.stop();
    }

    @Test
    public void notificationKeepsAnAmpersandInItsValues() throws Exception {
        // Each value holds an ampersand, which the notification's XML must escape; getValue has to
        // give back the unescaped text for the file name, the sender code and the result
        // description.
        AdapterNotification n = new AdapterNotification(false, false, "T1", "R&D order.xml",
            "P&A", "", "HTTP", "PB", "", "HTTP", "Order", "0", "Q&A failed");
        assertEquals("R&D order.xml", n.getValue("/Notification/Message/Filename"));
        assertEquals("P&A", n.getValue("/Notification/Sender/Code"));
        assertEquals("Q&A failed", n.getValue("/Notification/Result/ResultDescription"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedNotificationIsRefused() {
        // The bytes end inside unclosed elements, so building a notification from them must throw
        // IllegalArgumentException.
        new AdapterNotification("<Notification><Receiver>".getBytes());
    }
}
