/*
 * Checks the value against the MSV "long" datatype through the inherited isValid(String); the
 * failure hint is the long message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class LongValueValidator extends AbstractValueValidator {

    public LongValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getLongMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("long");
	}
}
