package de.callalor.xe.plugins.pki.message;

import java.awt.Component;

import javax.swing.Icon;

/**
 * This class represents a successful message.
 * It delegates all method calls to an information dialog.
 */
public class SuccessfulMessage extends MessageDialog{
	
	private MessageDialog mesDlg;

	public SuccessfulMessage(String message, String title, Icon icon){
		super(message, title, icon);
		// Gets the same arguments as the inherited fields, so the box shows this message, title
		// and icon.
		this.mesDlg = new InformationDialog(message, title, icon);
	}
	
	public void showDialog(Component parent){
		mesDlg.showDialog(parent);
	}
	
	public int getMessageType(){
		return mesDlg.getMessageType();
	}
}
