/*
 * Checks the value against the MSV "string" datatype through the inherited isValid(String); the
 * failure hint is the string message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class StringValueValidator extends AbstractValueValidator {

    public StringValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getStringMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("string");
	}
}
