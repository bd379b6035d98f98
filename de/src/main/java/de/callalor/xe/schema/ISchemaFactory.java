/*
 * Obtains a schema implementation from a property map, failing with PolloException.
 */
package de.callalor.xe.schema;

import java.util.HashMap;

public interface ISchemaFactory {

	public ISchema getSchema(HashMap properties) throws PolloException;

}
