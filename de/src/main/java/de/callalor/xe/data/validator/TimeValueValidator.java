/*
 * Checks the value against the MSV "time" datatype through the inherited isValid(String); the
 * failure hint is the time message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class TimeValueValidator extends AbstractValueValidator {

    public TimeValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getTimeMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("time");
	}
}
