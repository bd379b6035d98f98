package com.sun.msv.generator;

import org.relaxng.datatype.Datatype;

/**
 * datatype generator.
 * 
 * <p>
 * This interface defines a route to plug-in a new datatype library.
 * Once you implement this interface and register it to APIs,
 * it will be used to generate an instance of your datatype library.
 * 
 */
public interface DataTypeGenerator {

	/**
	 * this method is called when GeneratorEngine needs to generate 
	 * strings which can be parsed by the given datatype.
	 * 
	 * @return string to be given to the Datatype interface
	 */
	String generate( Datatype datatype, ContextProviderImpl cp );
	
	/**
	 * this method is called when GeneratorEngine cannot find any
	 * appropriate data to generate.
	 * 
	 * <p>
	 * for example, in some datatype, the total number of valid
	 * value might be zero but the validation engine can't determine
	 * beforehand. In such case it might generate a case where
	 * any string is not validated.
	 */
	public static class GenerationException extends RuntimeException {
		/**
		 * Unchecked, so generate may throw it without declaring it. It signals that no suitable
		 * value could be produced for a datatype, and the message goes to RuntimeException.
		 */
		public GenerationException(String s){ super(s); }
	}
}
