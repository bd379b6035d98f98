/*
 * Checks that StackTraceLogWriter turns a printed exception stack trace into log output. One test
 * prints a real division-by-zero trace through a console logger for inspection by eye. The other
 * captures the writer's output and asserts on the joined text.
 */
package de.seldadex.common.log;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StackTraceLogWriterTest extends TestCase {

/////////////////////////////////////////////////
//
// MEMBERS
//
/////////////////////////////////////////////////
	Log _log;
	
/////////////////////////////////////////////////
//
// CONSTRUCTORS
//
///////////////////////////////////////////////// 
	public StackTraceLogWriterTest(String testName) {
		super(testName); 
	}

/////////////////////////////////////////////////
//
// METHODS
//
///////////////////////////////////////////////// 
  public static void main(String args[]) { 
    
  } 

public void testStackTraceWriter() { 
	// Set before getInstance so that LogFactory uses CallalorLogFactory for this logger.
	System.setProperty("org.apache.commons.logging.LogFactory", 
        "de.seldadex.common.log.CallalorLogFactory");
       
	_log = LogFactory.getFactory().getInstance("Test/Messenger/console=DEBUG");
	_log.debug("log init"); 
	try { 
		divideByZero(); 
	} catch (Exception e) { 
		// Buffered, so the whole trace is logged as one debug entry when flush is called.
		StackTraceLogWriter stwriter = new StackTraceLogWriter(_log, true);
		e.printStackTrace(stwriter); 
		stwriter.flush();
	} 
	_log.debug("log test done.");
}


public void testBufferedLinesAreSeparated() {
	final StringBuffer logged = new StringBuffer();
	// The NoOpLog subclass records every debug message in logged, so the assertion sees exactly
	// what flush emitted.
	StackTraceLogWriter stwriter = new StackTraceLogWriter(new org.apache.commons.logging.impl.NoOpLog() {
		public void debug(Object message) { logged.append(message); }
	}, true);
	new ArithmeticException("by zero").printStackTrace(stwriter);
	stwriter.flush();
	// Expects the exception line and then the first frame, each behind " - ", with the frame's
	// leading tab trimmed away.
	assertTrue(logged.toString(), logged.toString().startsWith(" - java.lang.ArithmeticException: by zero - at "));
}


/**
 * Triggers a division by zero.
 */
private void divideByZero() { 
	// The first parameter is the divisor, so this computes 2 / 0 and throws ArithmeticException.
	divide(0, 2);
} 


private int divide(int divisor, int dividend) { 
	_log.debug("start division");
	return dividend / divisor; 
}

}
