/*
 * Checks the value against the MSV "boolean" datatype through the inherited isValid(String); the
 * failure hint is the boolean message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class BooleanValueValidator extends AbstractValueValidator {

    public BooleanValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getBooleanMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("boolean");
	}
}
