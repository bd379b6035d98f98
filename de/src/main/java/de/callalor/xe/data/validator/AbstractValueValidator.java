package de.callalor.xe.data.validator;

import com.sun.msv.datatype.xsd.DatatypeFactory;

import de.callalor.xe.data.ValueValidator;

import org.relaxng.datatype.DatatypeException;

/**
 * AbstractValueValidator: uses the java msv DatatypeFactory to check the content of a Node regarding its declared type. 
 * 
 */
public abstract class AbstractValueValidator implements ValueValidator {

	private Object data = null;

	private String problemDescription = null;

	private String exampleFormatDescription = null;

	public AbstractValueValidator(Object data) {
		this.data = data;
	}


	/**
	 * Base result is false; subclasses override this, mostly by calling isValid(typeName).
	 */
	public boolean isValid() {
		// override! ;-)
		return false;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * The text is the problem description, a newline, then the example format when one is set.
	 */
	public String getProblemDescription() {
		StringBuffer b = new StringBuffer();
		b.append(problemDescription);
		b.append("\n");
		if (getExampleFormatDescription() != null) {
			b.append(getExampleFormatDescription());
		}
		return b.toString();
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	/**
	 * Checks the current data against the given type.
	 * 
	 * It uses the MSV Factory (com.sun.msv.datatype.xsd.DatatypeFactory) to be
	 * able to check all the defined MSV Datatypes.
	 * 
	 * @param typeName
	 *            : string (int, long, float, ...)
	 * @return: boolean true if value matches typeName
	 */
	protected boolean isValid(String typeName) {
		// getData() must hold a String. A DatatypeException from the check becomes the problem
		// description.
		try {
			DatatypeFactory.getTypeByName(typeName).checkValid((String) getData(),
					null);
			return true;
		} catch (DatatypeException e) {
			System.out
					.println("[DateValueValidator::isValid()]-> Exception :"
							+ e.getMessage());
			// Set only on failure, so a later successful check leaves an earlier message in place.
			setProblemDescription(e.getMessage());
		}
		return false;
	}

	public String getExampleFormatDescription() {
		return exampleFormatDescription;
	}

	public void setExampleFormatDescription(String exampleFormatDescription) {
		this.exampleFormatDescription = exampleFormatDescription;
	}

}
