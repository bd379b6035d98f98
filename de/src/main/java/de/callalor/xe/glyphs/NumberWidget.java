package de.callalor.xe.glyphs;

import de.callalor.xe.commands.AlterNodeModelCmd;
import de.callalor.xe.data.ValueValidator;
import de.callalor.xe.data.validator.ValueValidatorFactory;
import de.callalor.xe.data.xml.NodeModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/** 10
 * The <code>NumberWidget</code> provides an editor for
 * document parts whose contents are numbers (with an optional decimal separator).It uses the <code>JTextField</code> 
 * component for editing/displaying the model contents.
 */

public class NumberWidget extends FieldWidget {

	private JTextField field = null;

    /**
     * The model always stores '.' as the decimal separator. The field shows the default locale's
     * separator, for example ',' in a German locale.
     */
    static final char decimalSeparator = '.';
    /**
     * Stays at the char default 0 when the default NumberFormat is not a DecimalFormat.
     */
    private char localizedDecimalSeparator;

	public NumberWidget() {
		NumberFormat nf = DecimalFormat.getInstance();
        if (nf instanceof DecimalFormat ) {
            localizedDecimalSeparator = ((DecimalFormat)nf).getDecimalFormatSymbols().getDecimalSeparator();
        } else {
            System.out.println("NumberWidget.NumberWidget()--> not a DecimalFormat!");
        }
		// Ten columns wide.
		field = new JTextField(10);
		field.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				getRootAPI().getSelectionManager().select((NodeModel)getModel());
			}

			public void focusLost(FocusEvent e) {
				triggerValidation();
			}
		});
	}

	/**
	 * The text is converted back to '.' before the comparison, so "3,5" typed under a ',' locale
	 * equals the model value "3.5" and no command is issued.
	 */
	final void triggerValidation() {
        String toBeValidated = replaceLocalizedDecimalSeparator(field.getText());
		if (!((String)getModel().getData()).equals(toBeValidated)) {
			ValueValidator valVal = ValueValidatorFactory.getValidator((NodeModel)getModel(), toBeValidated);
			// Invalid input shows a message and leaves the model unchanged. The field keeps the
			// rejected text.
			if (valVal.isValid()) {
				getRootAPI().execute(new AlterNodeModelCmd(
					(NodeModel)getModel(),
					toBeValidated,
					getRootAPI().getCommandProcessor()));
			} else {
				JOptionPane.showMessageDialog(null, "Error while validating Data\n" + valVal.getProblemDescription());
			}
		}
		// tell the change listeners that this widget may have a new value
		notifyChangeListener();
	}

	/** 10
	 * @see Glyph#getComponent
	 */
	public javax.swing.JComponent getComponent() {
		return field;
	}

	/** 10
	 * calls <code>super.update()</code>, then sets the model's text,
	 * shown with the localized decimal separator, into the text field
	 */
	public void update() {
		// Here super.update runs before the text is set, which is the reverse of the other field
		// widgets.
		super.update();
        String toBeDisplayed = replaceDecimalSeparator((String)getModel().getData());
       
		field.setText(toBeDisplayed);
	}
    protected JTextComponent getTextComponent()
    {
        return field;
    }

    /**
     * With a ',' locale, "1,25" becomes "1.25".
     */
    String replaceLocalizedDecimalSeparator(String in) {
        return replaceSeparator(in, localizedDecimalSeparator, decimalSeparator);
    }
    
    String replaceDecimalSeparator(String in) {
        return replaceSeparator(in, decimalSeparator, localizedDecimalSeparator);
    }
    /**
     * Replaces a Separator with another Separator; null or empty
     * input is returned unchanged.
     */
    String replaceSeparator(String in, char sepa, char repl) 
    {
        if(in == null || in.length() == 0) return in;
        // Every occurrence is replaced. Where the locale separator is '.', the text comes out
        // unchanged.
        return in.replace( sepa, repl);
    }
}
