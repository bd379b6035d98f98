package com.calvalia.library.security.provider.driver;

import com.calvalia.library.lang.Meta;
import com.calvalia.library.security.VerificationData;
import com.calvalia.library.security.cert.X509CertHelper;
import com.calvalia.library.security.pkcs11.Pkcs11AttributeType;
import com.calvalia.library.security.pkcs11.Pkcs11MechanismType;
import com.calvalia.library.security.pkcs11.Pkcs11Object;
import com.calvalia.library.security.pkcs11.nat.NativePkcs11Driver;
import com.calvalia.library.security.pkcs11.nat.NativePkcs11Session;
import com.calvalia.library.security.pkcs11.nat.NativePkcs11Slot;
import com.calvalia.library.security.pkcs11.nat.NativePkcs11Token;
import com.calvalia.library.security.provider.KeyIdentification;
import com.calvalia.library.util.Dictionary;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Class Pkcs11DriverImpl
 * <p>
 * Diese Klasse dient zur Realisierung der PKCS#11-Schnittstelle, dem Kommunikationsinterface zu verschiedenen
 * Signaturmedien.
 * Sie implementiert das Interface IDriverSPI.
 */
public class Pkcs11DriverImpl implements IDriverSPI, Serializable {
    NativePkcs11Driver mNatDrivImpl;
    /**
     * Maps a slot ID, as a decimal string, to true for each slot that reported an event; entries
     * stay until cleared.
     */
    private Dictionary mSlotEvents;
    private String msDriverName;
    private long[] mlSlotIDs;
    /**
     * Maps a manufacturer ID to its slot ID as a Long.
     */
    private Dictionary mTokenSlots;
    /**
     * Maps each CardConnection to the Vector of KeyIdentification objects logged in through it.
     */
    private Hashtable mConnections;

    /**
     * diese Methode wird benutzt, um die Slotvariablen (mSlotEvents) zu aktualisieren.
     * Wenn ein Device neu eingesteckt wird, oder eines wieder entnommen wird, wird das in diesen Variablen
     * registriert.
     * Es wird ein Wert true zurueckgegeben, falls eine Anderung gefunden wurde.
     *
     * @return boolean true - falls eine Aenderung an den Slot vorkam
     */
    public boolean askForEvents() {
        return askForSlotEvent(false);
    }

    /**
     * diese Methode schliesst alle Verbindungen und gibt den nativen Treiber frei, falls der
     * Kartentreiber nicht mehr gebraucht wird.
     */
    public void close() {
        try {
            closeAllConnections();
            mNatDrivImpl.Finalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After close() the collections are null, and any further call on this instance throws.
        mlSlotIDs = null;
        mTokenSlots = null;
        mSlotEvents = null;
        mConnections = null;
    }

    private void closeAllConnections() {
        // Only connections whose logout succeeds are closed and removed. The outer loop repeats
        // until the table is empty, so this returns only after every connection has been released.
        while (!mConnections.isEmpty()) {
            Enumeration enumeration = mConnections.keys();
            while (enumeration.hasMoreElements()) {
                CardConnection cardconnection = (CardConnection) enumeration.nextElement();
                if (cardconnection.logout()) {
                    cardconnection.close();
                    mConnections.remove(cardconnection);
                }
            }
        }
    }

    /**
     * diese methode wird aufgerufen, wenn nach einem Objekt KeyIdentification dem ruefenden KartenTreiber gesucht
     * werden soll.
     * Hierbei wird nach dem Slot unterschieden, die eine Karte enthaelt. Denn von einem KartenTreiber koennen mehrere
     * Karten erkannt sein. Der Treiber kann arbeiten mit mehreren Karten gleichzeitig oder mit mehreren userProfilen
     * gleichzeitig.
     * Stimmt die SlotID und der DLL-Name, so wird True zurueckgegeben .
     *
     * @param keyInfo Ein Objekt der Klasse KeyIdentification, das identifiziert wird
     * @return true falls der Key durch den Treiber identifiziert werden konnte.
     */
    public boolean findToken(KeyIdentification keyInfo) {
        try {
            if (mConnections.isEmpty()) {
                return false;
            }
            if (!keyInfo.getDllName().equals(msDriverName)) {
                return false;
            }
            long targetSlot = -1;
            CardConnection dstCon = null;
            long slotID = keyInfo.getSlotID();

            // With no event for this slot, only the cached connection is checked. A missing
            // connection ends in the catch and yields false.
            if (!askForSlotEvent(slotID, false)) { //kein Event, also im Cache gucken
                dstCon = findConnection(slotID);
                return getKeyIdentifications(dstCon).contains(keyInfo);
            } else {//Event, also alle slots anschauen
                // After an event, every slot flagged since the last clear is searched, and a
                // connection is created where none exists. On a match keyInfo is rewritten to the
                // slot where the key now lives. The event is not cleared here.
                String[] slotIDs = mSlotEvents.getKeys();
                for (int j = 0; j < slotIDs.length; j++) {
                    targetSlot = Long.parseLong(slotIDs[j]);
                    dstCon = findConnection(targetSlot);
                    if (dstCon == null) {
                        try {
                            dstCon = new CardConnection(this, targetSlot);
                        } catch (Exception e) {
                            continue;
                        }
                        mConnections.put(dstCon, new Vector());
                    }
                    if (getKeyIdentifications(dstCon).contains(keyInfo)) {
                        keyInfo.setDllName(getDllName());
                        keyInfo.setToken(dstCon.getSlotName());
                        keyInfo.setSlotID(targetSlot);
                        return true;
                    }
                }//for
                return false;
            }//if event
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * diese methode wird aufgerufen, um den User einzuloggen. Die Uebergabe der Parameter ist analog zu den weiteren
     * hier ueberbenutzten Methoden, das heisst, dass ein fuer den einloggungsprozess relevante Slot beim Treiber
     * ermittelt wird und
     * danach im nativeDllImpl der Benutzer eingeloggt wird.
     *
     * @param pCodeASN1 der PIN-Code
     * @param keyInfo   eindeutige Merkmale zur Identifikation eines Keys
     * @return int: 0 -> ok
     * 1 -> PIN ist falsch
     * 2 -> PIN ist gesperrt
     * 10 -> sonstiger Fehler
     */
    public int login(byte[] pCodeASN1, KeyIdentification keyInfo) {
        CardConnection dstCon = findConnection(keyInfo.getSlotID());
        if (dstCon == null || dstCon.isInactive()) {
            return Driver.giK_LoginError;
        }
        // A connection reserved for another key, or busy with an operation, refuses the login and
        // shows a modal dialog instead of waiting.
        if (dstCon.isExclusive() && !dstCon.isExclusiveFor(keyInfo) || dstCon.isBlocked()) {
            JOptionPane.showMessageDialog(null,
                    "Verbindung zu der Karte ist gerade gesperrt.Versuchen Sie bitte sp\u00e4ter erneut.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return Driver.giK_LoginError;
        }
        try {
            if (!dstCon.isLoggedIn()) {
                int returnCode = dstCon.login(pCodeASN1, keyInfo);
                if (returnCode != Driver.giK_LoginOK) { //Login fehlgeschlagen
                    return returnCode;
                }
            }//nicht eingeloggt
            // keyInfo is recorded on every successful call, even when the connection was already
            // logged in, so that logoutKeysAt can later clear its login flag.
            Vector verKeys = (Vector) mConnections.get(dstCon);
            keyInfo.setLoginFlag(true);
            verKeys.add(keyInfo);
            return Driver.giK_LoginOK;
        } catch (Exception e) {
            e.printStackTrace();
            return Driver.giK_LoginError;
        }
    }

    /**
     * der Konstruktor der Klasse mit dem Parameter sDllName - Name des Treibers (DLL).
     *
     * @param sDllName der Treiber
     * @throws Exception wird geworfen, falls es sich hier um einen ungueltigen Treibername handelt
     */
    public Pkcs11DriverImpl(String sDllName) throws Exception
    {

        // The native driver must exist before the slot list is read. Token slots must be built
        // before connections, because generateConnections reads mTokenSlots.
        msDriverName = sDllName;
        mNatDrivImpl = new NativePkcs11Driver(msDriverName);

        mlSlotIDs = mNatDrivImpl.getSlotList(false);
        mTokenSlots = new Dictionary(mlSlotIDs.length);
        mConnections = new Hashtable();

        generateTokenSlots();
        generateConnections();

        mSlotEvents = new Dictionary(4, 4);
    }

    private Vector getAllCertificate(CardConnection dstCon) {

        Vector allCerts = new Vector();
        if (dstCon.isInactive()) {
            return allCerts;
        }
        try {
            // The block flag makes logout and the timer task wait during the search. Any failure,
            // including a Throwable, is swallowed, and the certificates read so far are returned.
            dstCon.setBlock(true);

            //CKA_CLASS = CKO_CERTIFICATE
            Pkcs11Object templateSearchKey = new Pkcs11Object(Pkcs11AttributeType.CLASS, 1);

            long[] objectSearchHandles = dstCon.getActiveSession().findObjects(templateSearchKey);
            X509Certificate cert = null;

            for (int i = 0; i < objectSearchHandles.length; i++) {
                cert = getCertificate(objectSearchHandles[i], dstCon);
                if (cert != null) {
                    allCerts.add(cert);
                }
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        } catch (Throwable t) {
        }
        dstCon.setBlock(false);
        return allCerts;
    }


    /**
     * diese Methode liefert einen Array der Bezeichner der Slots zurueck
     */
    public String[] getTokens() {

        // With no token slots, an empty array is returned.
        if (mTokenSlots.isEmpty()) {
            return new String[0];
        }
        return mTokenSlots.getKeys();
    }

    public synchronized byte[] engineDecrypt(byte[] bData, int decryptedLength_InBytes, KeyIdentification keyInfo) throws Exception {
        //gibt es neue Slotevents?
        getNewSlotEvents();
        CardConnection toSlotConnection = findConnection(keyInfo.getSlotID());
        if (toSlotConnection == null) {
            throw new Exception(" wrong slot");
        }
        // The wait for the block flag and the login check apply only to keys whose token needs a
        // login.
        if (keyInfo.isTokenLoginNeeded()) {
            //warten, wenn die Karte blockiert ist?
            while (toSlotConnection.isBlocked()) {
                try {
                    Meta.delay(100);
                } catch (Exception e) {
                }
            }
            //eingeloggt?
            if (!toSlotConnection.isLoggedIn()) {
                throw new Exception("connection is not logged in ");
            }
        }
        try {
            toSlotConnection.setBlock(true);
            int keyNb = keyInfo.getKeyNumber();
            //CKA_CLASS = CKO_PRIVATE_KEY
            Pkcs11Object templateSearchKey = new Pkcs11Object(Pkcs11AttributeType.CLASS, 3);
            // The key number indexes the list of private-key handles. getKeyIdentifications sets
            // it to the certificate's position among the end-user certificates, so those and the
            // private keys must come back from the token in matching order.
            long toDecrypt_KeyHandle =
                    toSlotConnection.getActiveSession().findObjects(templateSearchKey)[keyNb];
            byte[] fullDecryptedData = new byte[bData.length];
            //CKM_RSA_X_509 (raw RSA), die Nutzdaten stehen am Ende des Blocks
            toSlotConnection.getActiveSession()
                    .decryptInit(Pkcs11MechanismType.RSA_X_509, toDecrypt_KeyHandle);
            toSlotConnection.getActiveSession().decrypt(bData, bData.length, fullDecryptedData, fullDecryptedData.length);

            byte[] decrData = new byte[decryptedLength_InBytes];
            // Raw RSA fills a buffer as long as the input block, and the payload sits at its end,
            // so only the last decryptedLength_InBytes bytes are copied. For a 128-byte block and
            // 16 requested bytes, bytes 112 to 127 are returned. The requested length must not
            // exceed bData.length, or the copy fails and the error is rethrown with its message
            // only.
            System.arraycopy(fullDecryptedData, fullDecryptedData.length - decryptedLength_InBytes, decrData, 0,
                    decryptedLength_InBytes);
            toSlotConnection.setBlock(false);
            return decrData;
        } catch (Exception pe) {
            if (toSlotConnection != null) {
                toSlotConnection.setBlock(false);
            }
            throw new Exception(pe.getMessage());
        }
    }

    private boolean getNewSlotEvents() {

        //nicht blockierend abfragen
        long iSlot = mNatDrivImpl.waitForSlotEvent(NativePkcs11Slot.CKF_DONT_BLOCK);
        boolean bSomethingHappend = false;
        // Every slot reported is flagged in mSlotEvents. Its old connection, if any, is closed and
        // replaced by a fresh one, whether the card was inserted or removed. If creating the new
        // connection fails, the slot is left with no connection.
        while (iSlot != -1 && iSlot != -2) //keine events mehr
        {
            bSomethingHappend = true;
            mSlotEvents.setValue(Long.toString(iSlot), new Boolean(true));
            CardConnection dstCon = findConnection(iSlot);
            if (dstCon != null) //dann ist diese Karte rausgezogen worden
            {
                dstCon.close();
                mConnections.remove(dstCon);
            }
            try {
                mConnections.put(new CardConnection(this, iSlot), new Vector());
            } catch (Exception pe) {
            }
            iSlot = mNatDrivImpl.waitForSlotEvent(NativePkcs11Slot.CKF_DONT_BLOCK);
        }//while
        // A final -2 makes the result false even when events were recorded in this call.
        if (iSlot == -2)
        {
            return false;
        }
        return bSomethingHappend;
    }

    private X509Certificate getCertificate(long certHandle, CardConnection dstCon) throws Exception {

        if (dstCon.isInactive()) {
            return null;
        }
        //CKA_VALUE
        byte[] certValue = dstCon.getActiveSession()
                .getAttributeValue(certHandle, Pkcs11AttributeType.VALUE);
        ByteArrayInputStream certInputStream = new ByteArrayInputStream(certValue);
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certFactory.generateCertificate(certInputStream);
    }

    synchronized void logoutKeysAt(CardConnection dstCon) {

        Vector verKeys = (Vector) mConnections.get(dstCon);
        KeyIdentification keyinfo;
        // Runs backwards so that removing elements does not skip any. Every key logged in through
        // this connection loses its login flag.
        for (int i = verKeys.size() - 1; i >= 0; i--)
        {
            keyinfo = (KeyIdentification) verKeys.elementAt(i);
            keyinfo.setLoginFlag(false);
            verKeys.remove(keyinfo);
        }//for
    }


    /**
     * Diese Methode fragt eine Karte, ob die Pin bereits falsch eingetragen wurde. Der Slot wird durch das
     * Keyidentification-Objekt festgestellt.
     *
     * @param keyInfo Das Keyobjekt, fuer welches der Karte gefragt wird
     * @return Wahr, falls die PIN als falsch feststeht;
     * falsch, falls fuer diesen Key keine Verbindung existiert
     */
    public boolean wasPinWrongEnteredFor(KeyIdentification keyInfo) throws Exception {

        CardConnection dstCon = findConnection(keyInfo.getSlotID());
        if (dstCon != null) {
            return dstCon.isUserPinWrongEntered();
        } else {
            return false;
        }
    }

    /**
     * Diese Methode fragt eine Karte, ob der naechste Pin-Eintrag der letzte Versuch ist.
     * Der Slot wird durch das Keyidentification-Objekt festgestellt.
     *
     * @param keyInfo Das Keyobjekt, fuer welches der Karte gefragt wird
     * @return Wahr, falls der naechste Pin-Eintrag der letzte Versuch ist;
     * falsch, falls fuer diesen Key keine Verbindung existiert
     */
    public boolean isPinEnterFinalTryFor(KeyIdentification keyInfo) throws Exception {

        CardConnection dstCon = findConnection(keyInfo.getSlotID());
        if (dstCon != null) {
            return dstCon.isUserPinEnterFinalTry();
        } else {
            return false;
        }
    }

    private void generateTokenSlots()
            throws Exception {
        long[] lSlotIDs = mlSlotIDs;
        mTokenSlots.clear();
        NativePkcs11Slot activeSlot;
        for (int i = lSlotIDs.length - 1; i >= 0; i--) {
            activeSlot = new NativePkcs11Slot(mNatDrivImpl, lSlotIDs[i]);
            if (activeSlot.tokenPresent()) {
                String manufacturerID = activeSlot.getSlotInfo().getManufacturerID();
                // Slots whose manufacturer ID contains the excluded string, or is blank, are not
                // listed as tokens. Slots without a token are skipped entirely.
                if (manufacturerID.indexOf("iD2 Technologies") == -1 && !manufacturerID.trim().equals("")) mTokenSlots.add(manufacturerID, lSlotIDs[i]);
            }
        }

    }

    /**
     * diese methode liefert den Name des Kartentreiber(Dll)
     */
    public String getDllName() {

        return msDriverName;
    }

    public synchronized VerificationData engineSign(byte[] hashBuffer, KeyIdentification keyInfo)
            throws Exception {
        //gibt es neue Slotevents?
        getNewSlotEvents();
        CardConnection toSlotConnection = findConnection(keyInfo.getSlotID());
        if (toSlotConnection == null) {
            throw new Exception(" wrong slot");
        }
        // The wait for the block flag and the login check apply only to keys whose token needs a
        // login.
        if (keyInfo.isTokenLoginNeeded()) {
            //warten, wenn die Karte blockiert ist?
            while (toSlotConnection.isBlocked()) {
                try {
                    Meta.delay(100);
                } catch (Exception e) {
                }
            }
            //eingeloggt?
            if (!toSlotConnection.isLoggedIn()) {
                throw new Exception(" logout key ");
            }
        }
        toSlotConnection.setBlock(true);

        try {
            int keyNb = keyInfo.getKeyNumber();
            //CKA_CLASS = CKO_PRIVATE_KEY
            Pkcs11Object templateSearchKey = new Pkcs11Object(Pkcs11AttributeType.CLASS, 3);
            // The same index rule applies as in engineDecrypt: the key number is the certificate's
            // position among the end-user certificates and is used to pick a private-key handle.
            long toSign_KeyHandle =
                    toSlotConnection.getActiveSession().findObjects(templateSearchKey)[keyNb];
            byte[] signature = new byte[(((RSAPublicKey) keyInfo.getCert().getPublicKey()).getModulus().bitLength() + 7) / 8];
            //CKM_RSA_PKCS
            toSlotConnection.getActiveSession().signInit(Pkcs11MechanismType.RSA_PKCS, toSign_KeyHandle);
            toSlotConnection.getActiveSession().sign(hashBuffer, hashBuffer.length, signature, signature.length);
            VerificationData verif = new VerificationData(signature, keyInfo.getCert());
            // The CA chain is read from the same card while the block flag is still set.
            verif.setCACerts(getCACertificateFor(toSlotConnection, keyInfo.getCert(), null, null));
            toSlotConnection.setBlock(false);
            return verif;
        } catch (Exception pe) {
            if (toSlotConnection != null) {

                toSlotConnection.setBlock(false);
            }
            throw new Exception(pe.getMessage());
        }
    }

    private Vector getCACertificateFor(CardConnection dstCon, X509Certificate startCert, Vector caCerts, Vector allCerts) {

        if (caCerts == null) {
            caCerts = new Vector();
        }
        if (startCert == null) {
            return caCerts;
        }
        if (allCerts == null) {
            allCerts = getAllCertificate(dstCon);
        }
        int hitIndex = -1;
        int size = allCerts.size();
        X509Certificate cert = null;
        // Scans from the end so that removing elements does not shift the ones still to be
        // visited. Certificates that are not CAs are dropped from the shared pool as they are
        // passed.
        for (hitIndex = size - 1; hitIndex >= 0; hitIndex--) {
            cert = (X509Certificate) allCerts.elementAt(hitIndex);
            if (X509CertHelper.isCACert(cert)) {
                if (cert.getSubjectDN().getName().equals(startCert.getIssuerDN().getName())) {
                    caCerts.add(cert);
                    allCerts.remove(cert);
                    break;
                }
            } else {
                allCerts.remove(cert);
            }
        }
        //nicht gefunden oder selbst signiert
        if (hitIndex < 0 || cert.getSubjectDN().getName().equalsIgnoreCase(cert.getIssuerDN().getName())) {
            return caCerts;
        }
        // Each step climbs one level, using the CA just found as the next start. allCerts is
        // loaded once and shared across the recursion, and every certificate examined is either
        // taken or dropped from it, so each is used at most once and the chain ends. For an end
        // certificate issued by "CN=Sub", with Sub issued by Root and Root self-issued, the result
        // is [Sub, Root].
        return getCACertificateFor(dstCon, cert, caCerts, allCerts);
    }

    private CardConnection findConnection(long slotID) {

        if (mConnections.isEmpty()) {
            return null;
        }
        Enumeration tokenenumeration = mConnections.keys();
        CardConnection dstCon = null;
        while (tokenenumeration.hasMoreElements()) {
            dstCon = (CardConnection) tokenenumeration.nextElement();
            if (dstCon.getSlotID() == slotID) {
                return dstCon;
            }
        }
        return null;
    }

    private Vector getKeyIdentifications(CardConnection dstCon) {

        int hitIndex = -1;
        Vector allCerts = getAllCertificate(dstCon);
        int size = allCerts.size();
        X509Certificate cert = null;
        Vector keyIdentifications = new Vector();
        for (hitIndex = size - 1; hitIndex >= 0; hitIndex--) {
            cert = (X509Certificate) allCerts.elementAt(hitIndex);
            if (X509CertHelper.isEndUserCert(cert)) {
                //Login requested?
                boolean bLoginNeeded = true;
                try {
                    // If the token info cannot be read, a login is assumed to be needed.
                    bLoginNeeded = dstCon.needTokenLogIn();
                } catch (Exception pe) {
                }
                // CA certificates have no private key, so only end-user certificates count
                int keyNumber = 0;
                for (int i = 0; i < hitIndex; i++) {
                    if (X509CertHelper.isEndUserCert((X509Certificate) allCerts.elementAt(i))) {
                        keyNumber++;
                    }
                }
                keyIdentifications.add(new KeyIdentification(
                        cert,
                        msDriverName,
                        dstCon.getSlotName(),
                        keyNumber,
                        dstCon.getSlotID(),
                        bLoginNeeded));
            }
        }
        return keyIdentifications;
    }

    /**
     * looks for all existing end user certificates, collects the KeyIdentification objects for them and returns
     * them as a Vector
     */
    public Vector getKeys() {

        Vector keys = new Vector();
        Vector keyIdentifications;
        try {
            // All pending events are cleared, because the scan below rebuilds the key list from
            // the connections as they are now.
            askForSlotEvent(true);

            Enumeration tokenenumeration = mConnections.keys();
            while (tokenenumeration.hasMoreElements()) {
                keyIdentifications = getKeyIdentifications((CardConnection) tokenenumeration.nextElement());
                if (keyIdentifications != null) {
                    keys.addAll(keyIdentifications);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }

    private int generateConnections() {

        int tokenAmount = mTokenSlots.size();
        Enumeration tokenenumeration = mTokenSlots.elements();
        CardConnection dstCon;
        long slotID;
        while (tokenenumeration.hasMoreElements()) {
            slotID = ((Long) tokenenumeration.nextElement()).longValue();
            // A slot that already has a connection keeps it. A failed creation is logged, and the
            // slot stays without a connection while still counting in the returned total.
            if (findConnection(slotID) != null) {
                continue;
            }
            try {
                dstCon = new CardConnection(this, slotID);
                mConnections.put(dstCon, new Vector());
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }
        return tokenAmount;
    }

    /**
     * diese methode wird aufgerufen, um den User auszuloggen. Die Uebergabe der Parameter ist analog zu den weiteren
     * hier ueberbenutzten Methoden, das heisst, dass ein fuer den einloggungsprozess relevante Slot beim Treiber
     * ermittelt
     * und danach im nativeDllImpl der Benutzer ausgeloggt wird.
     *
     * @param keyInfo - eindeutige Merkmale zur Identifikation eines Keys
     */
    public boolean logout(KeyIdentification keyInfo) {

        try {
            // A key that is not logged in succeeds without touching the card. A key whose slot has
            // no connection ends in the catch and yields false.
            if (!keyInfo.isLoggedIn()) {
                return true;
            }
            CardConnection dstCon = findConnection(keyInfo.getSlotID());
            return dstCon.logout(keyInfo);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * returns, wether an event occured  for that given key
     */
    public boolean askForEvent(KeyIdentification keyInfo) {
        return askForSlotEvent(keyInfo.getSlotID(), false);
    }

    /**
     * diese methode zurueckgibt Anzahl der Token auf dem System.
     */
    public int getTokenCount() {

        return mTokenSlots.size();
    }

    private boolean askForSlotEvent(long iSlot, boolean bClearEvent) {

        getNewSlotEvents();
        // Events stay flagged until a caller asks for them to be cleared, so repeated queries keep
        // returning true.
        boolean bEvocc = mSlotEvents.getBoolValue(Long.toString(iSlot), false);
        if (bClearEvent && bEvocc) {
            mSlotEvents.delete(Long.toString(iSlot));
        }
        return bEvocc;
    }

    private boolean askForSlotEvent(boolean bClearEvent) {

        getNewSlotEvents();
        // Reports whether any slot has a pending event. Clearing drops the events of all slots,
        // not just one.
        boolean bEvocc = !mSlotEvents.isEmpty();
        if (bClearEvent) {
            mSlotEvents.clear();
        }
        return bEvocc;
    }

    /*
     * this inner class is collecting all necessary information about one connections
     */
    static class CardConnection {

        boolean mIsBlocked;
        private boolean mIsLogIn;
        private boolean mIsExclusive;
        private NativePkcs11Session mActiveSession;
        private NativePkcs11Slot mActiveSlot;
        private NativePkcs11Token mToken;
        private KeyIdentification mExclusiveKey;
        private Timer mTimer;
        private CardTimerTask mTimerTask;
        private long mSlotID;
        final Pkcs11DriverImpl driver;

        protected long getSlotID() {

            return mSlotID;
        }

        protected void close() {

            // The session logout and the clearing of key flags happen only when logged in; the
            // timer is always cancelled. Clearing the session makes isInactive() true for good.
            if (mIsLogIn) {
                mIsLogIn = false;
                mActiveSession.logoutSession();
                driver.logoutKeysAt(this);
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            mIsBlocked = false;
            mActiveSession = null;
            mActiveSlot = null;
            mTimer = null;
            mIsExclusive = false;
            mExclusiveKey = null;
        }

        protected void setBlock(boolean b) {
            mIsBlocked = b;
        }

        public String toString() {

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("\n SlotID: ");
            sBuffer.append(mSlotID);
            sBuffer.append("; ");
            sBuffer.append(getSlotName());
            if (isInactive()) {
                sBuffer.append("; nicht aktiv; ");
            } else {
                sBuffer.append("; aktiv;");
            }

            if (isLoggedIn()) {
                sBuffer.append(" eingeloggt;");
            } else {
                sBuffer.append(" nicht eingeloggt;");
            }

            if (isExclusive()) {
                sBuffer.append(" reserviert fuer Key:");
                sBuffer.append(mExclusiveKey.getCertSerialNumber());
                sBuffer.append(" ");
                sBuffer.append(mExclusiveKey.getCertSubjectCommonName());
            } else {
                sBuffer.append(" nicht reserviert;");
            }

            if (isBlocked()) {
                sBuffer.append(" blockiert;");
            } else {
                sBuffer.append(" nicht blockiert;");
            }
            sBuffer.append("\n");
            return sBuffer.toString();
        }

        CardConnection(Pkcs11DriverImpl pkcs11DriverImpl, long slotID)
                throws Exception
        {
            driver = pkcs11DriverImpl;
            mSlotID = slotID;
            mActiveSession = new NativePkcs11Session(pkcs11DriverImpl.mNatDrivImpl, slotID);
            mActiveSlot = new NativePkcs11Slot(pkcs11DriverImpl.mNatDrivImpl, slotID);
            mToken = new NativePkcs11Token(pkcs11DriverImpl.mNatDrivImpl, mSlotID);
            mTimer = new Timer();
            mIsBlocked = false;
            mIsLogIn = false;
            mIsExclusive = false;
            mExclusiveKey = null;
        }

        protected synchronized int login(byte[] pCodeASN1, KeyIdentification keyInfo) {

            if (isInactive()) {
                return Driver.giK_LoginError;
            }
            // Already logged in and not reserved for another key: succeed without sending the PIN
            // again. If it is reserved for another key, a fresh session login is attempted.
            if (mIsLogIn && (!mIsExclusive || isExclusiveFor(keyInfo))) {
                return Driver.giK_LoginOK;
            }
            try {
                int iErrorCode = mActiveSession.loginSession(pCodeASN1);
                // The caller's PIN array is overwritten with zeros once the native login returns,
                // whatever the result.
                for (int i = 0; i < pCodeASN1.length; i++) {
                    pCodeASN1[i] = 0;
                }
                if (iErrorCode == 0) { //loggin ist erfolgreich gewesen
                    // The automatic logout is scheduled with keyInfo.getLoginTime() as the delay
                    // in milliseconds on this connection's Timer.
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    mTimerTask = new CardTimerTask(this);
                    mTimer.schedule(mTimerTask, keyInfo.getLoginTime()); //Ausloggtimer
                    mIsLogIn = true;
                    mIsExclusive = keyInfo.isExclusive();
                    if (mIsExclusive) {
                        mExclusiveKey = keyInfo;
                    }
                    return Driver.giK_LoginOK;
                } else if (iErrorCode == 160) //CKR_PIN_INCORRECT
                {
                    return Driver.giK_LoginPINWrong;
                } else if (iErrorCode == 164) //CKR_PIN_LOCKED
                {
                    return Driver.giK_LoginPINLocked;
                }
                return Driver.giK_LoginError;
            } catch (Exception pe) {
                pe.printStackTrace();
                return Driver.giK_LoginError;
            }
        }

        protected boolean isBlocked() {

            return mIsBlocked;
        }

        protected boolean isInactive() {

            if (mActiveSession == null) {
                return true;
            } else {
                return false;
            }
        }

        protected boolean isLoggedIn() {

            return mIsLogIn;
        }

        protected boolean needTokenLogIn() throws Exception {

            return mToken.getTokenInfo().isLoginNeeded();
        }

        protected String getSlotName() {

            try {
                return mActiveSlot.getSlotInfo().getManufacturerID();
            } catch (Exception pe) {
                return "";
            }
        }

        protected NativePkcs11Session getActiveSession() {

            return mActiveSession;
        }

        /**
         * logout for the given key; refused if the connection is reserved for another key
         */
        protected synchronized boolean logout(KeyIdentification keyInfo) {

            // A logout for a key other than the one the connection is reserved for is refused.
            if (mIsLogIn && isExclusive() && !isExclusiveFor(keyInfo)) {
                return false;
            }
            return logout();
        }

        protected boolean isUserPinWrongEntered() throws Exception {

            return mToken.getTokenInfo().isUserPinWrongEntered();
        }

        synchronized boolean logout() {

            // Refuses while an operation holds the block flag, so the timer task retries later. It
            // reports true when nothing was logged in.
            if (isInactive() || isBlocked()) {
                return false;
            }
            if (mIsLogIn) {
                mActiveSession.logoutSession();
                mIsLogIn = false;
                mIsExclusive = false;
                mExclusiveKey = null;
                driver.logoutKeysAt(this);
            }
            return true;
        }

        protected boolean isUserPinEnterFinalTry() throws Exception {

            return mToken.getTokenInfo().isUserPinEnterFinalTry();
        }

        /**
         * checks if the connection is reserved for a specified key
         */
        protected boolean isExclusiveFor(KeyIdentification keyInfo) {
            if (mExclusiveKey != null && mExclusiveKey.equals(keyInfo)) {
                return true;
            }
            return false;
        }

        /**
         * is the connection reserved for some key
         */
        protected boolean isExclusive() {

            // Reserved only when both the flag and the key are set, which lets toString read
            // mExclusiveKey safely.
            if (mIsExclusive && mExclusiveKey != null) {
                return true;
            }
            return false;
        }

        static class CardTimerTask extends TimerTask {

            final CardConnection connection;

            CardTimerTask(CardConnection cardconnection) {
                connection = cardconnection;
            }

            /**
             * Runs on the connection's Timer thread and returns once logout() reports true or the
             * connection is inactive.
             * While the connection is blocked it polls every 100 ms.
             */
            public void run() {

                while (true) {
                    if (connection.isBlocked()) {
                        try {
                            Meta.delay(100);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    if (connection.logout() || connection.isInactive()) {
                        cancel();
                        return;
                    }
                }
            }
        }
    }
}
