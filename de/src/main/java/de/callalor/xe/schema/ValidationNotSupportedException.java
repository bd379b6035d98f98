package de.callalor.xe.schema;

/**
 * Exceptionsklasse, die signalisiert, dass eine bestimmte Schema-Implementation
 * keine Validierung unterstuetzt.
 *
 */
public class ValidationNotSupportedException extends PolloException
{
    public ValidationNotSupportedException()
    {
        // Fixed message and no cause.
        super("The current schema implementation does not support validation", null);
    }
}
