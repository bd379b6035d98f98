/*
 * Checks the value against the MSV "float" datatype through the inherited isValid(String); the
 * failure hint is the float message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class FloatValueValidator extends AbstractValueValidator {

    public FloatValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getFloatMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("float");
	}
}
