package de.callalor.xe.plugins.pki.message;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Class represents a RequestMessage in the PKIPlugin.
 * It has to be constructed with a message, a title and a icon.
 * An information dialog will be created.
 * It will delegate all method calls to the information dialog.
 */
public class RequestMessage extends MessageDialog{
	
	private MessageDialog mesDlg = null;

	public RequestMessage(String message, String title, Icon icon){
		super(message, title, icon);
		// The wrapped dialog gets the same arguments as the inherited fields, so showing it gives
		// a plain information box with this message, title and icon.
		this.mesDlg = new InformationDialog(message, title, icon);
	}
	
	public void showDialog(Component parent){
		mesDlg.showDialog(parent);
	}
	
	public int getMessageType(){
		return mesDlg.getMessageType();
	}
}
