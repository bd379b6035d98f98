/*
 * Modal Swing dialog that lists the keys Driver reports in a combo box, shows the selected key's
 * certificate holder and validity, and collects a PIN. A 500 ms Swing timer asks Driver for events
 * and rebuilds the list. On every tick it enables OK only while the visible PIN field has text.
 * getActiveKey runs the selection flow through doShow, where OK calls login on the key. getPINFor
 * shows just the given key and returns the typed bytes without logging in. Both flows share mKey,
 * mCert and the button flags, which Cancel or closing resets; one shared instance lives in a
 * static field.
 */
package com.calvalia.client.gui.allg;

import com.calvalia.library.security.cert.X509CertHelper;
import com.calvalia.library.security.provider.KeyIdentification;
import com.calvalia.library.security.provider.driver.Driver;
import com.calvalia.library.swing.cnmJPasswordField;
import com.calvalia.library.util.DateTime;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class jdlgPinCode extends JDialog implements IPinCode {
	/**
	 * Shared instance handed out by getDefaultPinDialog; it is created on the first call unless
	 * setDefaultPinDialog stored one first.
	 */
	private static IPinCode gDefaultDialog = null;
	/**
	 * Passed with mKeySelectionPrototyp to Driver and KeyIdentification when list entries are
	 * built; jbInit sets it to 5, the same value the factories use when none is given.
	 */
	private int 	        mKeyDescriptionArt;
	/**
	 * Filter array passed to each Driver key lookup and description call; jbInit sets it to null.
	 */
	boolean[]				mKeySelectionPrototyp;
	/**
	 * Key currently chosen: set by either ShowUsers or getPINFor, read by OK handling and
	 * getSelectedKey, and cleared by Cancel.
	 */
	private KeyIdentification mKey;
	/**
	 * True while getPINFor is showing the dialog; OK then closes at once without login, and OK or
	 * Cancel clears it again.
	 */
	private boolean mPINOnly;
	private X509Certificate mCert;
	private String msPID = "";
	private String msEMail = "";
	/**
	 * Reused for the validity display: ShowUsers copies the certificate's notBefore and notAfter
	 * into these two objects.
	 */
	private DateTime mdtIssue = new DateTime();
	private DateTime mdtExpires = new DateTime();
	private String msUsername = "";
	/**
	 * Outcome flags read by getButtonStatus and the isButton...Pressed getters; both are cleared
	 * just before each show().
	 */
	private boolean mbOKPressed = false;
	private boolean mbCancelPressed = false;
	private boolean mbShowHelpButton = false;

    /**
     * Started in jbInit. It is stopped by a successful login, Cancel, closing or getPINFor, and
     * restarted by doShow.
     */
    private Timer pollTimer;

    private String msUsernameText = "Benutzername:";
    private String msPinText      = "PIN-Code:";
    private String msValidText = "Gültigkeit:";
    private String msButtonOKText = "OK";
    private String msButtonCancelText = "Abbrechen";
    private String msButtonHelpText = "Hilfe";
    String msStatusNoSmartCard    = "Bitte SmartCard einstecken!";
    private String msStatusInvalidSmartCard = "Bitte gültige SmartCard einstecken!";
    private String msWrongPIN         = "Falsche PIN-Eingabe!";
    /**
     * Appended after msWrongPINEntered in the yes/no question shown before a last-try login.
     */
    private String msLastTryPIN       = new StringBuffer().append("Falls Sie jetzt PIN wieder falsch eingeben, wird").append(System.getProperty("line.separator"))
                                                   		  .append(" die Karte möglicherweise für immer gesperrt und nicht mehr brauchbar. Möchten Sie es versuchen?")
                                                   		  .toString();
    private String msWrongPINEntered  = "Sie haben früher mindestens 1 Mal PIN falsch eingegeben! ";
    private String msCardLocked       = "Karte ist gesperrt. Sie müssen die SmartCard über iD2 Personal zunächst mit der PUK wieder freischalten.";
    private String msCardError        = "Es ist ein Fehler bei der Ansteuerung der SmartCard aufgetreten.";

    /**
     * Static, so the picture choice carries over to later instances: 0 means the bundled image, 1
     * a file name and 2 a URL, as set by the setPicture methods.
     */
    private static int msPictureNameOrUrl = 0;
    /**
     * Read by jbInit and passed on to setPicture(int, Object); setDefaultBackgroundPicture resets
     * it to null.
     */
    private static Object msPicturePath = null;
    private static ImageIcon  mIcnImage;

    /**
     * Help window created by setButtonHelpVisible from a class name and shown by the Help button.
     */
    private JFrame  mclsHelpClass;

	/**
	 * Return values of getButtonStatus.
	 */
	public static final int giK_ButtonPressed_None = 0;
	public static final int giK_ButtonPressed_Cancel = 1;
	public static final int giK_ButtonPressed_OK = 2;
	/**
	 * Static counter shown in the status line after each wrong-PIN result; it only grows, so it
	 * counts across shows and instances.
	 */
	private static int miWrongPinCount = 0;

    @Override
	public void addNotify() {
		// The size is read before super.addNotify because insets are only known once the native
		// peer exists. The stored size is treated as content size and the insets are added on top:
		// 334x221 with insets left 4, right 4, top 30 and bottom 4 becomes 342x255.
		Dimension size = getSize();

		super.addNotify();

		// The flag limits the enlargement to the first addNotify, so a later one does not grow the
		// dialog again.
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;

		// Adjust size of frame according to the insets

		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}

	public X509Certificate getCertificate() {
    	return mCert;
    }

    public Date getValidSince() {
    	return mdtIssue.getTime();
    }

	private Timer getTimer() {
	    return pollTimer;
	}

    public Date getValidUntil() {
    	return mdtExpires.getTime();
    }
    
    /**
     * Scans the subject alternative names from last to first and returns the first one containing
     * '@', so with two mail entries the later one wins. Returns an empty string when there is none
     * or the helper returns null.
     */
    private String buildEmailAddress(X509Certificate cert) {
    	
    	String[] subAltNames = X509CertHelper.getSubjectAltName(cert);
		
		if (subAltNames == null)
		{
			return "";
		}
			
		for(int i=subAltNames.length-1;i>=0;i--)
		{
			if (subAltNames[i].indexOf("@")!=-1)
			{
				return subAltNames[i];
			}
		}
		
    	return "";
    }

    /**
     * Sets defaults, starts the poll timer and places every component at fixed pixel bounds on a
     * null layout; the timer is already running when the constructor then calls ShowTokens.
     */
    private void jbInit() throws Exception {
    	mPINOnly = false;
    	mKeySelectionPrototyp = null;
    	mKeyDescriptionArt = 5;
    	
        pollTimer = new Timer(500, new TimeAction());

        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");

        pollTimer.start();
        getContentPane().setLayout(null);
        setSize(new Dimension(334, 221));
        setVisible(false);
        setResizable(false);
        setTitle("");

        jtxtPassword.setBounds(new Rectangle(79, 180, 55, 24));
        jtxtPassword.setEnabled(false);

        jcmbCardreader.setBounds(new Rectangle(12, 12, 313, 24));
        // Changing the combo selection reloads the key and its certificate details through
        // ShowUsers(). This includes the first item being selected automatically when ShowTokens
        // adds it.
        jcmbCardreader.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ShowUsers();
            }
        });

        jlblUsername.setForeground(UIManager.getColor("windowText"));
        jlblUsername.setText(msUsernameText);
        jlblUsername.setBounds(new Rectangle(12, 41, 95, 17));
        jlblName.setForeground(UIManager.getColor("windowText"));
        jlblName.setBounds(new Rectangle(114, 41, 210, 17));
        jlblValidText.setForeground(UIManager.getColor("windowText"));
        jlblValidText.setText(msValidText);
        jlblValidText.setBounds(new Rectangle(12, 60, 95, 17));
        jlblValid.setForeground(UIManager.getColor("windowText"));
        jlblValid.setBounds(new Rectangle(114, 60, 210, 17));
        jlblPIN.setForeground(UIManager.getColor("windowText"));
        jlblPIN.setText(msPinText);
        jlblStatustext.setText(msStatusNoSmartCard);
        jlblStatustext.setForeground(UIManager.getColor("windowText"));
        jlblStatustext.setHorizontalAlignment(JLabel.CENTER);
        jlblStatustext.setBounds(new Rectangle(12, 104, 313, 20));
        jlblPIN.setBounds(new Rectangle(12, 180, 61, 24));
        jcmdOK.setText(msButtonOKText);
        jcmdOK.setActionCommand(msButtonOKText);
        jcmdOK.setBounds(new Rectangle(225, 136, 100, 24));
        jcmdOK.setEnabled(false);
        jcmdCancel.setText(msButtonCancelText);
        jcmdCancel.setActionCommand(msButtonCancelText);
        jcmdCancel.setBounds(new Rectangle(225, 164, 100, 24));

        // The picture label fills the dialog and is added last, so Swing paints it beneath the
        // other components.
        jlblPicture.setBounds(this.getBounds());

        // Reapplies a picture chosen for an earlier instance, since the choice is static;
        // otherwise the bundled image is loaded.
        if (msPictureNameOrUrl > 0) setPicture(msPictureNameOrUrl, msPicturePath); else setDefaultBackgroundPicture();
        
        jcmdHelp.setText(msButtonHelpText);
        jcmdHelp.setBounds(new Rectangle(225, 192, 100, 24));
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });

        getContentPane().add(jtxtPassword);
        getContentPane().add(jlblPIN);
        getContentPane().add(jcmdOK);
        getContentPane().add(jcmdCancel);
        getContentPane().add(jcmdHelp, null);
        getContentPane().add(jlblStatustext, null);
        getContentPane().add(jcmbCardreader);
        getContentPane().add(jlblUsername);
        getContentPane().add(jlblValidText);
        getContentPane().add(jlblValid);
        getContentPane().add(jlblName);
        getContentPane().add(jlblPicture);

        // Enter anywhere in the dialog triggers OK; KeyAction also clicks OK on Enter in the PIN
        // field.
        getRootPane().setDefaultButton(jcmdOK);

        // mbShowHelpButton is still false here, so Help is hidden at construction and OK and
        // Cancel move down one slot; setButtonHelpVisible reverses this.
        if (!mbShowHelpButton) setButtonHelpHidden();

        SymAction lSymAction      = new SymAction();
        KeyAction lKeyAction      = new KeyAction(this);

        jcmdOK.addActionListener(lSymAction);
        jcmdCancel.addActionListener(lSymAction);
        jcmdHelp.addActionListener(new jdlgPinCode_jcmdHelp_actionAdapter(this));
        jtxtPassword.addKeyListener(lKeyAction);

        jlblStatustext.setText(this.msStatusNoSmartCard);
    }

    public void setTextValidDate(String pMsValidDate){
        msValidText = pMsValidDate;
        this.jlblValidText.setText(msValidText);
    }

    public void setTextButtonCancel(String pMsButtonCancel){
        msButtonCancelText = pMsButtonCancel;
        this.jcmdCancel.setText(msButtonCancelText);
    }

    /**
     * mclsHelpClass is only set by setButtonHelpVisible.
     */
    void jcmdHelp_actionPerformed(ActionEvent e) {
		mclsHelpClass.show();
    }

    /**
     * Shows only the given key, without polling or login, and blocks in the modal show() until OK,
     * Cancel or closing; it then returns the field's bytes. Returns null without showing anything
     * when the key needs no token login.
     */
    public byte[] getPINFor(KeyIdentification key) {
		if (!key.isTokenLoginNeeded()) {
			return null;
		}
		// A running timer could replace the single entry below with Driver's full list, so it is
		// stopped first.
		if (pollTimer.isRunning()) {
			pollTimer.stop();
		}
		
		jcmbCardreader.removeAllItems();
		jcmbCardreader.addItem(key.getDescription(mKeySelectionPrototyp, mKeyDescriptionArt));
		jcmbCardreader.setEnabled(false);

		mPINOnly = true;
		mKey = key;

		mCert = key.getCert();
		ShowUsers(key);
		
		// loginNeededCase in ShowUsers(key) has just disabled OK, so it is turned back on; with
		// the timer stopped, nothing disables it again for an empty field.
		if (!this.jcmdOK.isEnabled()) this.jcmdOK.setEnabled(true);

		mbOKPressed = false;
		mbCancelPressed = false;
		// show() on this modal dialog blocks until OK, Cancel or closing calls hide().
		show();
	
		return getPassword();
    }

    public void setTextNoSmartCardInsert(String pMsNoSmartCard){
        msStatusNoSmartCard = pMsNoSmartCard;
    }

	/**
	 * Loads the bundled image through the class loader and resets the static picture choice to 0.
	 */
	public void setDefaultBackgroundPicture(){
        ClassLoader cl = getClass().getClassLoader();
        mIcnImage = new ImageIcon(cl.getResource("Grafiken/Signature.jpg"));
        jlblPicture.setIcon(mIcnImage);
        msPictureNameOrUrl = 0;
        msPicturePath = null;
    }

    public void setTextUsername(String pMsTextUserName){
        msUsernameText = pMsTextUserName;
        jlblUsername.setText(msUsernameText);
    }

    /**
     * Moves OK into Cancel's slot and Cancel into Help's slot, so the visible buttons keep to the
     * lower slots.
     */
    public void setButtonHelpHidden(){
        mbShowHelpButton = false;
        jcmdHelp.setVisible(mbShowHelpButton);
        jcmdOK.setLocation(jcmdCancel.getLocation());
        jcmdCancel.setLocation(jcmdHelp.getLocation());
    }

    public void setTextWrongPinCode(String pMsPinWrong){
        msWrongPIN = pMsPinWrong;
    }

    public int getButtonStatus(){
       // Both flags are cleared each time the dialog is shown. Cancel is
       // checked first.
       if (mbCancelPressed) return giK_ButtonPressed_Cancel;
       if (mbOKPressed) return giK_ButtonPressed_OK;
       return giK_ButtonPressed_None;
    }

    public String getPID() {
        return this.msPID;
    }

    /**
     * Rebuilds the key list, restarts polling and re-enables the combo that getPINFor disabled,
     * then blocks in show() until the dialog is hidden.
     */
    public void doShow() {
    	ShowTokens();
		if (!pollTimer.isRunning()) pollTimer.restart();
		if (!jcmbCardreader.isEnabled()) jcmbCardreader.setEnabled(true);
		// Focus is only requested when a key needing login has made the PIN field visible and
		// enabled.
		if (jtxtPassword.isVisible() && jtxtPassword.isEnabled()) jtxtPassword.requestFocus();
		mbOKPressed = false;
		mbCancelPressed = false;
		show();
    }

    public boolean isButtonOKPressed(){
        return mbOKPressed;
    }

    public boolean isButtonCancelPressed(){
        return mbCancelPressed;
    }
	public void setKeySelectionPrototyp(boolean[] prototype) {
		mKeySelectionPrototyp = prototype;
	}
	public boolean[] getKeySelectionPrototyp() {
		return mKeySelectionPrototyp;
	}

    public jdlgPinCode() {
        this(null);
    }

	public jdlgPinCode(JFrame frame) {
		this(frame, "PIN-Code");
	}

	/**
	 * Driver.init runs before jbInit and ShowTokens so the key list can be filled; an exception
	 * from either is printed and construction continues.
	 */
	public jdlgPinCode(JFrame frame, String title) {
		super(frame, true);

		try {
			Driver.init();
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setTitle(title);

		ShowTokens();
	}

	/**
	 * Uses description style 5 and no filter.
	 */
	public static IPinCode getDefaultPinDialog() {
		return getDefaultPinDialog(5, null);
	}

    /**
     * In PIN-only mode OK just records the press and closes. Otherwise a selected key that needs
     * login first gets warnings about earlier wrong entries, then login with the typed PIN. Only
     * Driver.giK_LoginOK closes the dialog; other codes show a message and keep it open for
     * another try. A key without login closes at once.
     */
    void jcmdOK_actionPerformed() {
		if (mPINOnly) {
			mbOKPressed = true;
			mPINOnly = false;
			hide();
		} else if (jcmbCardreader.getSelectedIndex() >= 0 && mKey != null) {
			if (mKey.isTokenLoginNeeded()) {
				if (mKey.isPinEnterFinalyTry()) {
					// Anything but YES_OPTION, including closing the last-try warning, aborts
					// without calling login.
					if (JOptionPane.showConfirmDialog(this, new StringBuffer().append(msWrongPINEntered).append(msLastTryPIN).toString(), "PIN", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
				} else if (mKey.wasPinWrongEntered()) {
					JOptionPane.showMessageDialog(this, msWrongPINEntered, "PIN", JOptionPane.INFORMATION_MESSAGE);				
				}
				
				int code = mKey.login(getPassword());
				if (code == Driver.giK_LoginOK) {
					mbOKPressed = true;
					hide();
					pollTimer.stop();	
					return;
				}else if (code == Driver.giK_LoginPINWrong) {
					// Pre-increments the static counter, so the first wrong result shows "(1x)"
					// after the message and the next one "(2x)".
					this.jlblStatustext.setText(new StringBuffer().append(msWrongPIN).append(" (").append(++miWrongPinCount).append("x)").toString());
					JOptionPane.showMessageDialog(this, msWrongPIN, "PIN", JOptionPane.INFORMATION_MESSAGE);				
				} else if (code == Driver.giK_LoginPINLocked) {
					JOptionPane.showMessageDialog(this, msCardLocked, "PIN", JOptionPane.INFORMATION_MESSAGE);				
				} else {
					JOptionPane.showMessageDialog(this, msCardError , "PIN", JOptionPane.INFORMATION_MESSAGE);
				}
				// The dialog stays open after any failed login so the PIN can be retyped.
				jtxtPassword.requestFocus();
			} else {
				mbOKPressed = true;
				pollTimer.stop();
				hide();
			}
		}
    }

    /**
     * Clears PID, key, certificate, PIN text and status, sets the cancel flag and hides. After
     * this getSelectedKey returns null, so getActiveKey yields null on cancel.
     */
    void jcmdCancel_actionPerformed() {
		pollTimer.stop();
		msPID = "";
		mbCancelPressed = true;
		jtxtPassword.setText("");
		jlblStatustext.setText("");
		mPINOnly = false;
		mKey = null;
		mCert = null;
		hide();
    }

	public void setKeyDescriptionsArt(int art) {
		mKeyDescriptionArt = art;
	}


	/**
	 * Bytes come from cnmJPasswordField; any exception is printed and null is returned.
	 */
	public byte[] getPassword() {
		try {
			return jtxtPassword.getPasswordText();
		} catch (Exception ignoriert) {
			ignoriert.printStackTrace();
			return null;
		}
	}


    /**
     * Runs on the Swing event thread every 500 ms. The list is rebuilt only when Driver reports
     * events. With at least one matching key the selection is reloaded; otherwise name and
     * validity are cleared and the PIN field and OK are disabled.
     */
    class TimeAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
			if (Driver.isEventsPresent()) {
				ShowTokens();
				if (Driver.getKeysCount(mKeySelectionPrototyp) > 0) {
					ShowUsers();
				} else {
					jlblStatustext.setText(msStatusNoSmartCard);
					jlblName.setText("");
					jlblValid.setText("");
					jtxtPassword.setEnabled(false);
					jcmdOK.setEnabled(false);
				}
			}

            // Runs on every tick, so OK follows whether the shown PIN field is empty.
            if (jtxtPassword.isEmpty() && jtxtPassword.isVisible()) {
                jcmdOK.setEnabled(false);
            } else if (jtxtPassword.isVisible()) {
				jcmdOK.setEnabled(true);
			}
        }
    }
    
    /**
     * Creates the named JFrame class by reflection as the help window, then reverses
     * setButtonHelpHidden. From OK at y 164, Cancel at 192 and Help at 192, Cancel moves to 164
     * and OK to 2*164-192=136. If the class cannot be created, the error is printed and the
     * buttons stay where they are.
     */
    public void setButtonHelpVisible(String clasName) {
		mbShowHelpButton = true;
		try {
			mclsHelpClass = (JFrame)Class.forName(clasName).newInstance();
		    jcmdCancel.setLocation(jcmdOK.getLocation());
		    jcmdOK.setLocation(new Point(jcmdOK.getX(), (2*jcmdCancel.getY()) - jcmdHelp.getY()));
			jcmdHelp.setVisible(mbShowHelpButton);
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * For keys without token login: hides the PIN row and enables OK so the key can be picked
	 * directly.
	 */
	private void loginNotNeededCase() {
		setTitle("Zertifikat auswählen");
		jcmdOK.setEnabled(true);
		jtxtPassword.setVisible(false);
		jlblPIN.setVisible(false);
	}

	/**
	 * For keys needing login: shows and focuses the PIN field and disables OK until the timer sees
	 * text in the field.
	 */
	private void loginNeededCase() {
		setTitle("PIN-Code");
		jtxtPassword.setVisible(true);
		jtxtPassword.setEnabled(true);
		jtxtPassword.requestFocus();
		jlblPIN.setVisible(true);
		jcmdOK.setEnabled(false);
	}

	/**
	 * Enter in the PIN field fires OK through doClick, so the same SymAction path runs as for a
	 * mouse click.
	 */
	static class KeyAction extends KeyAdapter {
		final jdlgPinCode dialog;

		KeyAction(jdlgPinCode pDialog) {
			dialog = pDialog;
		}

        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				dialog.jcmdOK.doClick();
            }
        }
    }

	/**
	 * Empties the combo, calls Driver.addKeyIdentifications, then fills the combo with
	 * descriptions for the current filter and style. ShowUsers later passes combo indexes to
	 * Driver.findKey with the same filter. A null description array leaves the list empty and
	 * shows the no-card status.
	 */
	public void ShowTokens() {
		jcmbCardreader.removeAllItems();
		Driver.addKeyIdentifications();
		String[] keys = Driver.getKeyDescriptions(mKeySelectionPrototyp, mKeyDescriptionArt);
		if (keys == null) {
			jlblName.setText("");
			jlblValid.setText("");
			jlblStatustext.setText(msStatusNoSmartCard);
			return;
		}

		for (int i = 0; i < keys.length; i++) {
			jcmbCardreader.addItem(keys[i]);
		}
    }

    /**
     * Picks the String or URL overload by the static msPictureNameOrUrl value and casts
     * picturePath to match.
     */
    private void setPicture( int pinPictureNameOrUrl, Object picturePath){
        if (msPictureNameOrUrl == 1) setPicture((String)picturePath);
        if (msPictureNameOrUrl == 2) setPicture((URL)picturePath);
    }

    /**
     * On failure falls back to the bundled picture; otherwise it records choice 1 and sets the
     * icon.
     */
    public void setPicture(String pPictureName) {
        try {
			mIcnImage = new ImageIcon(pPictureName);
			msPictureNameOrUrl = 1;
        } catch (Exception e) {
            e.printStackTrace();
            setDefaultBackgroundPicture();
            return;
        }

        jlblPicture.setIcon(mIcnImage);
    }
    public String getUsername() {
        return msUsername;
    }

    /**
     * Same as the String overload, but records choice 2.
     */
    public void setPicture( URL pURLPicture ){
        try {
			mIcnImage = new ImageIcon(pURLPicture);
			msPictureNameOrUrl = 2;
        } catch (Exception e) {
            e.printStackTrace();
            setDefaultBackgroundPicture();
            return;
        }

        jlblPicture.setIcon(mIcnImage);
    }

	public int getKeyDescriptionsArt() {
		return mKeyDescriptionArt;
	}
	/**
	 * Runs the full selection flow and blocks until the dialog is hidden. Returns the key resolved
	 * for the selection, or null after Cancel or closing.
	 */
	public KeyIdentification getActiveKey() {
		doShow();
		return getSelectedKey();
	}
	public KeyIdentification getSelectedKey() {
		return mKey;
	}

    public static IPinCode getDefaultPinDialog(int keyDescriptionArt) {
		return getDefaultPinDialog(keyDescriptionArt, null);
    }

    public static IPinCode getDefaultPinDialog(boolean[] siegelTypes) {
		return getDefaultPinDialog(5, siegelTypes);
    }

    /**
     * Creates the shared dialog on first use and reconfigures it with the given style and filter
     * on every call, so one caller's settings replace the previous ones. A dialog stored by
     * setDefaultPinDialog is returned instead when present.
     */
    public static IPinCode getDefaultPinDialog(int keyDescriptionArt, boolean[] siegelTypes) {
		if (gDefaultDialog == null) {
			gDefaultDialog = new jdlgPinCode();
		}
		IPinCode result = gDefaultDialog;
		result.setKeyDescriptionsArt(keyDescriptionArt);
		result.setKeySelectionPrototyp(siegelTypes);
		return result;
    }

    /**
     * Resolves the selected combo index to a key through Driver.findKey. A null result shows the
     * invalid-card status and leaves the earlier validity text. Otherwise the certificate's
     * subject DN becomes the PID and the details are shown.
     */
    void ShowUsers() {
		if (jcmbCardreader.getSelectedIndex() < 0) return;
		
		mKey = Driver.findKey(jcmbCardreader.getSelectedIndex(), mKeySelectionPrototyp);
		jlblName.setText("");
		if (mKey == null) {
			jlblStatustext.setText(msStatusInvalidSmartCard);
			return;
		}

		mCert = mKey.getCert();

		msPID = mCert.getSubjectDN().toString();
		ShowUsers(mKey);
    }

	/**
	 * Builds the validity line as "issue - expiry" from DateTime.getGermanDate and reads the mail
	 * and subject CN from the certificate. It then clears the status and switches the PIN row by
	 * whether the key needs token login.
	 */
	private void ShowUsers(KeyIdentification key) {
		if (key == null) return;
		
		X509Certificate cert = key.getCert();

		jlblName.setText("");

		mdtIssue.setTime(cert.getNotBefore());
		mdtExpires.setTime(cert.getNotAfter());

		jlblValid.setText(new StringBuffer().append(mdtIssue.getGermanDate()).append(" - ").append(mdtExpires.getGermanDate()).toString());

		msEMail = buildEmailAddress(cert);
		msUsername = X509CertHelper.getSubjectCN(cert);

		jlblName.setText(msUsername);
		jlblStatustext.setText("");
		
		if (key.isTokenLoginNeeded()) {
			loginNeededCase();
		} else {
			loginNotNeededCase();
		}
	}

    public void setTextPinCode(String pPinCode){
         msPinText = pPinCode;
         this.jlblPIN.setText(msPinText);
    }

    void this_windowClosing(WindowEvent e) {
		// Stops polling. Closing the window is handled like Cancel, so key and PIN are
		// cleared.
		if (pollTimer.isRunning()) {
			pollTimer.stop();
		}
		jcmdCancel_actionPerformed();
    }

    /**
     * Replaces the instance returned by getDefaultPinDialog; passing null makes the next call
     * create a new jdlgPinCode.
     */
    public static void setDefaultPinDialog(IPinCode dialog    ){
        gDefaultDialog = dialog;
    }

    public String getEMailAdress() {
		return msEMail;
    }


	 public void setTextSmartCardLocked(String pMsCardLocked){
        msCardLocked = pMsCardLocked;
    }

    /**
     * Also puts the new text in the status line at once, unlike the other message setters.
     */
    public void setTextInvalidSmartCard(String pMsInvalidSmartCard){
        msStatusInvalidSmartCard = pMsInvalidSmartCard;
        jlblStatustext.setText(msStatusInvalidSmartCard);
    }

    public void setTextSmartCardError(String pMsSmartCardError){
        msCardError= pMsSmartCardError;
    }

    /**
     * Shared by OK and Cancel; it dispatches on the event source.
     */
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == jcmdOK)
                jcmdOK_actionPerformed();
            else if (object == jcmdCancel)
                jcmdCancel_actionPerformed();
        }
    }

    public void setTextButtonOK(String pMsButtonOK) {
        msButtonOKText = pMsButtonOK;
        this.jcmdOK.setText(msButtonOKText);
     }

    /**
     * Read by addNotify. These fields and the components below get their initial values before the
     * constructor body, so they exist when jbInit runs.
     */
    private boolean frameSizeAdjusted = false;
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	
    JLabel jlblUsername   = new JLabel();
    JLabel jlblPIN  = new JLabel();
    JLabel jlblName = new JLabel();
    JLabel jlblValidText    = new JLabel();
    JLabel jlblValid    = new JLabel();
    JLabel jlblStatustext    = new JLabel();
    JLabel jlblPicture = new JLabel();
	/**
	 * Supplies isEmpty for the timer and getPasswordText bytes for getPassword.
	 */
	cnmJPasswordField jtxtPassword = new cnmJPasswordField();
	/**
	 * Entries are descriptions whose positions are passed to Driver.findKey, not key objects.
	 */
	JComboBox           jcmbCardreader  = new JComboBox();
	JButton             jcmdOK  = new JButton();
	JButton             jcmdCancel  = new JButton();
    JButton             jcmdHelp = new JButton();
}
