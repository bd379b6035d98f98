package de.callalor.xe.data.validator;

/**
 * UnknownValueValidator is just to have a basic Validator which will handle all the unknown Datatypes as well as unhandeled.
 *
 */
public class UnknownValueValidator extends AbstractValueValidator {

    public UnknownValueValidator(Object data) {
        super(data);
    }

    public String getProblemDescription() {
        return "This value is unknown! TODO: implemend the rest of the types!";
    }

    /**
     * Always true, so values of an unrecognised type are never rejected, and the fixed problem
     * text is never needed.
     */
    public boolean isValid() {
        System.out
                .println("This Datatype is Unknown. validating it to true. Maybe here we need another implementation for a new Type? ");
        return true;
    }

}
