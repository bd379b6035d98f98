/*
 * Checks the value against the MSV "integer" datatype through the inherited isValid(String); the
 * failure hint is the integer message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class IntegerValueValidator extends AbstractValueValidator {

    public IntegerValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getIntegerMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("integer");
	}
}
