/*
 * Exercises the Log instances that LogFactory returns once CallalorLogFactory is configured as the
 * factory. Each test asks for a logger whose name has two leading segments and then more and more
 * key=LEVEL segments, and logs a few messages. No test asserts anything, so each passes as long as
 * getInstance and the log calls throw nothing.
 */
package de.seldadex.common.log;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CallalorLogFactoryTest extends TestCase {

/////////////////////////////////////////////////
//
// CONSTANTS
//
/////////////////////////////////////////////////
	private static final String RCS_ID =
		"$Id: CallalorLogFactoryTest.java,v 1.3 2003/01/08 12:59:36 devuser Exp $";


/////////////////////////////////////////////////
//
// MEMBERS
//
/////////////////////////////////////////////////
	Log _logger = null;
	
	
	
/////////////////////////////////////////////////
//
// CONSTRUCTORS
//
/////////////////////////////////////////////////
	public CallalorLogFactoryTest(String testName) {
		super(testName); 
		// Must be in place before commons-logging first builds its factory in this class loader,
		// because that factory is then cached for later getFactory calls.
		System.setProperty("org.apache.commons.logging.LogFactory", 
        	"de.seldadex.common.log.CallalorLogFactory");
	}


/////////////////////////////////////////////////
//
// METHODS
//
/////////////////////////////////////////////////
	
	public void testLogWithDefaults() {
		_logger = LogFactory.getFactory().getInstance(
			"PontonLogFactoryTest1/Test1");
		_logger.fatal("testing1");
	}

	public void testLogWithFileConsole() {
		// Adds file and console segments after the two leading segments.
		_logger = LogFactory.getFactory().getInstance(
			"PontonLogFactoryTest2/Test2/file=DEBUG/console=DEBUG");
		_logger.info("testing2");
		_logger.fatal("testing3"); 
	}

	public void testLogWithFileConsoleDb() {
		// Adds a db segment to the file and console segments.
		_logger = LogFactory.getFactory().getInstance(
			"PontonLogFactoryTest3/Test3/file=DEBUG/console=DEBUG/db=DEBUG");
		_logger.info("testing4"); 		
		_logger.info("testing5"); 		
		_logger.info("testing6"); 		
	}

	public void testLogWithFileConsoleDbEmail() {
		// Adds an email segment as well; all four messages are logged at fatal level.
		_logger = LogFactory.getFactory().getInstance(
			"PontonLogFactoryTest4/Test4/file=DEBUG/console=DEBUG/email=DEBUG/db=DEBUG");
		_logger.fatal("testing7"); 		
		_logger.fatal("testing8"); 		
		_logger.fatal("testing9"); 		
		_logger.fatal("testing10"); 		
	}
	
}
