/*
 * Checks the value against the MSV "date" datatype through the inherited isValid(String); the
 * failure hint is the date message formatted by StringUtil.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.tools.StringUtil;

public class DateValueValidator extends AbstractValueValidator {

    public DateValueValidator(Object data) {
        super(data);
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getDateMessage(),8,false));
    }

	public boolean isValid() {
		return isValid("date");
	}
}
