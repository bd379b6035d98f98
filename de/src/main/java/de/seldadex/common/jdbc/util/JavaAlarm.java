package de.seldadex.common.jdbc.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation to track timeouts in arbitrary tasks
 * while executing tasks, you can track timeouts.
 */
public class JavaAlarm extends Thread {

  private static final String RCS_ID = "$Id: JavaAlarm.java,v 1.1 2002/10/23 13:51:01 asmith Exp $";

  private static Log _log = null;

  Runnable r;
  boolean completed;
  RuntimeException failure;

  /**
   * Constructor.
   * @param r Runnable to execute
   * @param timeout TImeout in Milliseconds
   */
  public JavaAlarm(Runnable r, long timeout)
    throws TimeoutException {

    if (_log == null) {
      _log = LogFactory.getFactory().getInstance("JDBC_Driver/JavaAlarm");
    }

    this.r = r;
    completed = false;

    // The thread starts before this thread waits; run() sets completed and calls notifyAll while
    // holding this object's monitor.
    this.start();

    synchronized (this) {
      try {
        // Checking completed first skips the wait when the runnable has already finished, because
        // its notifyAll may have fired before this monitor was taken.
        if (! completed)
          this.wait(timeout);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // This check is reached after a timeout or an interrupt; an unfinished runnable has its thread
    // stopped (interrupted where the runtime no longer supports stop), and the constructor throws.
    if (! completed) {
      try {
        this.stop();
      } catch (UnsupportedOperationException e) {
        this.interrupt();
      }
      _log.error("Runnable did not complete within " + timeout + "ms");
      throw new TimeoutException("Runnable did not complete within " + timeout + "ms");
    }
    if (failure != null)
      throw failure;
  }

  /** run method of Thread */
  public void run() {
    completed = false;

    try {
      r.run();
    } catch (RuntimeException e) {
      failure = e;
    }

    completed = true;
    synchronized (this) {
      this.notifyAll();
    }
  }
}
