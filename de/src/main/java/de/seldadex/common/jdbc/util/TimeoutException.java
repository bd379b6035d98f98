/*
 * Signals that a task exceeded its time limit, reported as a JDBCException.
 */
package de.seldadex.common.jdbc.util;

import de.seldadex.common.jdbc.JDBCException;

/** 
 * Timeout Exception
 */
public class TimeoutException extends JDBCException {
  public TimeoutException(String message) {
	super(message);
  }
}
