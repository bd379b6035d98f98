/*
 * Routes text printed to this PrintWriter, such as a stack trace, to a commons-logging Log at
 * debug level instead of to a stream. Unbuffered, each String, Object or char[] line becomes its
 * own debug entry. Buffered, those lines are trimmed and appended to one buffer, each behind " -
 * ", and flush then logs the whole buffer as a single entry. The other print and println overloads
 * log only a fixed notice.
 */
package de.seldadex.common.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.apache.commons.logging.Log;

public class StackTraceLogWriter extends PrintWriter {

/////////////////////////////////////////////////
//
// MEMBERS
//
/////////////////////////////////////////////////
	private Log _log;
	/**
	 * Null means unbuffered mode; when set, it collects lines until flush empties it.
	 */
	private StringBuffer _buffer;	


/////////////////////////////////////////////////
//
// CONSTRUCTORS
//
/////////////////////////////////////////////////
	public StackTraceLogWriter(Log log, boolean buffered) { 
		// The ByteArrayOutputStream only gives PrintWriter its required sink; the overridden
		// methods log instead of writing to it.
		super(new ByteArrayOutputStream());
		_log = log;
		if (buffered)
			_buffer = new StringBuffer();
	}
	
/////////////////////////////////////////////////
//
// METHODS
//
///////////////////////////////////////////////// 
	public void println(final String argument) {
		if (_buffer != null) {
			_buffer.append(" - ");
			// Trimming drops whitespace such as the leading tab of a stack frame line, so "\tat
			// X.f" is appended as " - at X.f".
			_buffer.append(argument.trim());
		} else
			_log.debug(argument);
	}
	
  public void println(final Object argument) {
  	if (_buffer != null) {
  		_buffer.append(" - ");
  		_buffer.append(argument.toString().trim());
  	} else
			_log.debug(argument.toString()); 
  }		
	
  /**
   * Logs the buffer as one entry and resets its length so a reused writer starts empty;
   * unbuffered, nothing is held, so nothing happens.
   */
  public void flush() {
  	if (_buffer != null) {
  		_log.debug(_buffer.toString()); 
  		_buffer.setLength(0);
  	}
  }


  /**
   * This and the following boolean, char, char[], numeric and Object print overloads drop the
   * value and log only a notice.
   */
  public void print(final boolean argument) {
		_log.debug("print boolean called"); 
  } 
  
  public void print(final char argument) {
		_log.debug("print char called"); 
  } 
  
 	public void print(final char[] argument) { 
		_log.debug("print char[] called"); 
  }
  
  public void print(final double argument) {
		_log.debug("print double called"); 
  }
  
 	public void print(final float argument) {
		_log.debug("print float called"); 
  }
  
  public void print(final int argument) {
		_log.debug("print float called"); 
  }
  
  public void print(final long argument) {
		_log.debug("print float called"); 
  }
  
  public void print(final Object argument) {
		_log.debug("print object called"); 
  }

  public void println() { 
		_log.debug("println called"); 
  }
 	   
  public void println(final boolean argument) { 
		_log.debug("println bool called"); 
  }
  
  public void println(final char argument) {
		_log.debug("println char called"); 
  }
  
  /**
   * Handled like println(String), so char[] lines are buffered or logged with their text.
   */
  public void println(final char[] argument) { 
  	if (_buffer != null) {
  		_buffer.append(" - ");
  		_buffer.append(new String(argument).trim()); 
  	} else
  		_log.debug(new String(argument));
  }	
  
 	public void println(final double argument) {
		_log.debug("println double called"); 
  }
  
  public void println(final float argument) {
  	// Of the numeric println overloads, only this one puts the value into its notice.
  	_log.debug("print float called:" + argument); 
  }
  
  public void println(final int argument) {
		_log.debug("print float called");
  }
  
  public void println(final long argument) {
		_log.debug("print float called"); 
  }
}
