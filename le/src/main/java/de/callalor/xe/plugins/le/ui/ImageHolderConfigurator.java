package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.command.AlterImageCommand;
import de.callalor.xe.tools.Base64Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Implementation of the LayoutElementConfigurator Interface
 * @see LayoutElementConfigurator.
 * 
 * Used to display an ImageHolder and to open a FilepickerDialog
 * to choose a new Image.
 * 
 *
 */
public class ImageHolderConfigurator implements LayoutElementConfigurator {
	/**
	 * Configurator for layout elements of type "image". The chosen image is held as base64 and
	 * only reaches the element when Apply is pressed.
	 */
	private JPanel mainPanel;
	private JPanel previewPanel;
	private JButton browseBtn;
	private JButton apply;
	private LayoutElement elem;
	private LayoutEditor le;
	private JPanel buttonPanel;
	private JLabel imageLabel;
	 //maximum width of the previewed image
	private final int maxWidth = 230;
	private String currentBase64Img;
	private Image currentImag;
	
	public ImageHolderConfigurator(LayoutElement elem, LayoutEditor le){
		mainPanel = new JPanel();
		previewPanel = new JPanel();
		browseBtn = new JButton("Change Image");
		apply = new JButton("Apply changes");
		buttonPanel = new JPanel();
		imageLabel = new JLabel();
		currentBase64Img = null;
		currentImag = null;
		this.elem = elem;
		this.le = le;
		mainPanel.setLayout(new BorderLayout());
		previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1),
			"Image Preview", 
			TitledBorder.LEADING, 
			TitledBorder.TOP,
			new Font("SansSerif",Font.PLAIN,11),
			new Color(60, 60, 60)));
		previewPanel.setLayout(new FlowLayout());

		//axis align the JLabel so its at the center of the Panel
		imageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		imageLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
		browseBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				browsePerformed();
			}
		});
		
		apply.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//change the new Attribue to the LayoutElement
				applySelection();
			}
		});
		
		//check out which Image we have to show
		currentBase64Img = elem.getAttribute("base64");
		// An element without a "base64" attribute starts with an empty preview, and
		// currentBase64Img stays null.
		if(currentBase64Img != null){
			//we've already got an Image, display it
			changeImage(currentBase64Img);
		}
			
			
		previewPanel.add(imageLabel);
		mainPanel.add(previewPanel, BorderLayout.CENTER);
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(browseBtn);
		buttonPanel.add(apply);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	public String getTabbedDisplayname() {
		return "Image";
	}

	public JComponent getJComponent() {
		return mainPanel;
	}
	
	/*========================================
	 * X E V E N T L I S T E N E R S
	 *========================================*/
	/**
	 * Evokes a new JFileChooser where the user can
	 * choose a new Image.
	 */
	public void browsePerformed(){
		JFileChooser fc = new JFileChooser();
		fc.setAccessory(new ImagePreview(fc));
		fc.setFileFilter(new ImageFilter());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// With a null parent the dialog has no owner window.
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			//the user did choose a image
			File file = fc.getSelectedFile();
			try{
				String base64 = Base64Utility.encodeFromFile(file);
				// Only the preview and this field change here. The element is left untouched until
				// applySelection().
				currentBase64Img = base64; //saving the new base64 into the current value
				changeImage(base64);
			}catch(IOException ioe){
				JOptionPane.showMessageDialog(null,
				"Error while loading Image.",
				"Error while Loading.",
				JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
/*========================================
 * N O N - X E V E N T L I S T E N E R S
 *=======================================*/
 
	/**
	 * Change the imageholder of the ImageLabel to the image referenced by the base64 value
	 * 
	 * @param base64 the new Image coded as base64
	 */
	public void changeImage(String base64){
		ImageIcon icon = new ImageIcon(Base64Utility.decodeToImage(base64));
		// Scaled the same way as in changeImage(Image), to at most maxWidth wide.
		if (icon.getIconWidth() > maxWidth) {
			icon =
				new ImageIcon(
					icon.getImage().getScaledInstance(maxWidth, -1, Image.SCALE_DEFAULT));
		}
		imageLabel.setIcon(icon);
	}
	
	/**
	 * Change the imageholder of the ImageLabel to the given image
	 * @param newImage
	 */
	public void changeImage(Image newImage){
		ImageIcon icon = new ImageIcon(newImage);
		if (icon.getIconWidth() > maxWidth) {
			icon =
				new ImageIcon(
					icon.getImage().getScaledInstance(maxWidth, -1, Image.SCALE_DEFAULT));
		}
		imageLabel.setIcon(icon);
	}
	
	/** 
	 * The changes has been applied by pressing the Apply Button.
	 * So execute a new AlterImageCommand on the LayoutEditor
	 */
	public void applySelection(){
		//change the new attribute to the layoutElement
		LayoutAttribute newAttr = new LayoutAttribute("base64",currentBase64Img);
		AlterImageCommand aic = new AlterImageCommand(elem,newAttr,le);
		// The change goes through the editor's execute() rather than being set on elem directly.
		le.execute(aic);
	}

}
