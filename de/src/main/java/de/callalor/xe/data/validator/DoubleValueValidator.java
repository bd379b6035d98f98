/*
 * Checks the value against the MSV "double" datatype through the inherited isValid(String); the
 * failure hint is the double message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class DoubleValueValidator extends AbstractValueValidator {

    public DoubleValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getDoubleMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("double");
	}
}
