/*
 * Adapts the commons-logging Log interface to a table of log4j Categories that is shared with
 * every CallalorLog built for the same log name. Each logging call increments a class-wide counter
 * for its level, builds the text "component - code - message" in canonizeMessage and passes it to
 * every Category in the table. Trace calls are logged and counted as debug. Whether debug and info
 * are enabled is decided once in the constructor from the Categories present then. Warn, error and
 * fatal always report enabled, and trace never does.
 */
package de.seldadex.common.log;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.log4j.Category;

/**
 * A simple wrapper around Category... just nice to have.
 */

public class CallalorLog
    implements Log {

    private static final String RCS_ID = "$Id: CallalorLog.java,v 1.3 2003/02/24 18:44:48 bjones Exp $";

    /**
     * Categories keyed by output type; they are shared by every CallalorLog with the same log name,
     * and every message goes to each of them.
     */
    private Hashtable _logs;

    /**
     * Put in front of every message by canonizeMessage.
     */
    private String _component;

    /**
     * Never changed, so isTraceEnabled returns false even though trace calls still reach the
     * Categories at debug level.
     */
    private boolean _isTrace = false;

    private boolean _isDebug = false;

    private boolean _isInfo = false;

    /**
     * Warn, error and fatal flags are never reassigned, so these levels always report enabled
     * whatever the Categories allow.
     */
    private boolean _isWarn = true;

    private boolean _isError = true;

    private boolean _isFatal = true;

    /**
     * Message counts per level, summed over all instances and incremented under the class lock;
     * trace calls count toward DEBUG_COUNT.
     */
    public static int DEBUG_COUNT = 0, INFO_COUNT = 0, WARN_COUNT = 0, ERROR_COUNT = 0, FATAL_COUNT = 0;

    /**
     * Debug or info is reported enabled if any one Category allows it at construction time; an
     * empty table leaves both false, and later priority changes on the Categories are not picked
     * up.
     */
    protected CallalorLog(Hashtable logs, String component) {
        _component = component;
        _logs = logs;
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            if (element.isDebugEnabled()) {
                _isDebug = true;
            }
            if (element.isInfoEnabled()) {
                _isInfo = true;
            }
        }
    }

    public boolean isDebugEnabled() {
        return _isDebug;
    }

    public boolean isErrorEnabled() {
        return _isError;
    }

    public boolean isFatalEnabled() {
        return _isFatal;
    }

    public boolean isInfoEnabled() {
        return _isInfo;
    }

    public boolean isTraceEnabled() {
        return _isTrace;
    }

    public boolean isWarnEnabled() {
        return _isWarn;
    }

    // prefixes the component and, unless the message starts with a numeric code, the given code
    private String canonizeMessage(Object message, int code) {
        String text;
        // A null message becomes a fixed placeholder so that toString is not called on null.
        if (message == null) {
            text = "No log message!";
        } else {
            text = message.toString();
        }
        // Text whose first four characters parse as an integer is taken to carry its own code;
        // shorter text makes substring throw and also gets the default code. E.g. component "Db",
        // message "lost", code 40000 gives "Db - 40000 - lost", while message "4711 x" gives "Db -
        // 4711 x".
        try {
            Integer.valueOf(text.substring(0, 4));
        } catch (Exception e) {
            text = code + " - " + text;
        }
        return _component + " - " + text;
    }

    /**
     * Trace has no level of its own here; it is logged and counted as debug.
     */
    public void trace(Object message) {
        debug(message);
    }

    public void trace(Object message, Throwable t) {
        debug(message, t);
    }

    /**
     * Debug messages carry default code 10000; info, warn, error and fatal follow the same pattern
     * with 20000, 30000, 40000 and 50000.
     */
    public synchronized void debug(Object message) {
        // The counter is static, so it is guarded by the class lock; the method's own lock only
        // covers this instance.
        synchronized (CallalorLog.class) { DEBUG_COUNT++; }
        String text = canonizeMessage(message, 10000);
        // Each Category filters by its own priority, so one message may reach the console but not
        // the file.
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.debug(text);
        }
    }

    /**
     * Same as debug(Object), but the throwable is passed to each Category as well.
     */
    public synchronized void debug(Object message, Throwable t) {
        synchronized (CallalorLog.class) { DEBUG_COUNT++; }
        String text = canonizeMessage(message, 10000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.debug(text, t);
        }
    }

    public synchronized void info(Object message) {
        synchronized (CallalorLog.class) { INFO_COUNT++; }
        String text = canonizeMessage(message, 20000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.info(text);
        }
    }

    public synchronized void info(Object message, Throwable t) {
        synchronized (CallalorLog.class) { INFO_COUNT++; }
        String text = canonizeMessage(message, 20000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.info(text, t);
        }
    }

    public synchronized void warn(Object message) {
        synchronized (CallalorLog.class) { WARN_COUNT++; }
        String text = canonizeMessage(message, 30000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.warn(text);
        }
    }

    public synchronized void warn(Object message, Throwable t) {
        synchronized (CallalorLog.class) { WARN_COUNT++; }
        String text = canonizeMessage(message, 30000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.warn(text, t);
        }
    }

    public synchronized void error(Object message) {
        synchronized (CallalorLog.class) { ERROR_COUNT++; }
        String text = canonizeMessage(message, 40000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.error(text);
        }
    }

    public synchronized void error(Object message, Throwable t) {
        synchronized (CallalorLog.class) { ERROR_COUNT++; }
        String text = canonizeMessage(message, 40000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.error(text, t);
        }
    }

    public synchronized void fatal(Object message) {
        synchronized (CallalorLog.class) { FATAL_COUNT++; }
        String text = canonizeMessage(message, 50000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.fatal(text);
        }
    }

    public synchronized void fatal(Object message, Throwable t) {
        synchronized (CallalorLog.class) { FATAL_COUNT++; }
        String text = canonizeMessage(message, 50000);
        Enumeration elements = _logs.elements();
        while (elements.hasMoreElements()) {
            Category element = (Category) elements.nextElement();
            element.fatal(text, t);
        }
    }

}
