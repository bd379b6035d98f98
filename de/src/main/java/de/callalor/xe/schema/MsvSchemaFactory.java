/*
 * Creates an MsvSchema and initialises it from the properties, wrapping any init failure in a
 * PolloException.
 */
package de.callalor.xe.schema;

import java.util.HashMap;

public class MsvSchemaFactory implements ISchemaFactory {	

	public ISchema getSchema(HashMap properties) throws PolloException {
		MsvSchema msvSchema = new MsvSchema();
		try {
			msvSchema.init(properties);
		} catch (Exception e){
			throw new PolloException("MsvSchema could not be created. ", e);
		}
		return msvSchema;
	}

	
	
}
