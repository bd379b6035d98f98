/*
 * Picks a ValueValidator for a model's content by reading the type name from its content
 * descriptor and matching it against a fixed list of literals. Only the "id" and "idref"
 * validators also receive the model, because they look up the IDs of the whole document.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.ValueValidator;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.ElementTypeChecker;

/**
 * ValueValidatorFactory
 * 
 * Is used to return the right Validator for the Data in the concerned xml element.
 *
 */
public class ValueValidatorFactory {

    public static ValueValidator getValidator( NodeModel model, Object data ) {
        // The descriptor's type name decides the branch; a name matching none of the literals
        // below falls through to the end.
        String type = ElementTypeChecker.getInstance().getContentDescriptor(model).getType();
        if (type == "string") {
            return new StringValueValidator(data);
        } else if (type == "integer") {
            return new IntegerValueValidator(data);
        } else if (type == "double") {
            return new DoubleValueValidator(data);
        } else if (type == "boolean") {
            return new BooleanValueValidator(data);
        } else if (type == "date") {
            return new DateValueValidator(data);
        } else if (type == "id") {
            return new IDValueValidator(data,model);
        } else if (type == "idref") {
            return new IDRefValueValidator(data,model);
        } else if (type == "long") {
            return new LongValueValidator(data);
        } else if (type == "time") {
            return new TimeValueValidator(data);
        } else if (type == "float") {
            return new FloatValueValidator(data);
        }
        // Unmatched types get UnknownValueValidator, which accepts any value, so new types pass
        // unchecked until a branch is added here.
        return new UnknownValueValidator(data);
    }
}
