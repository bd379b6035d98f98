/*
 * Builds CallalorLog instances for commons-logging from the properties bundle callalor-log.
 * getInstance(String) splits a name such as "Callalor/Db/console=DEBUG/email=OFF" into a log name,
 * a component and per-output levels. On the first use of a log name, createCategories builds one
 * log4j Category per enabled output (console, file, database, email), each with its appender and
 * priority, and the resulting table is cached in the static instances map. Later names with the
 * same log name reuse that table, and each call returns a new CallalorLog around it. The first
 * construction loads the bundle and default levels into statics that the appenders read later.
 */
package de.seldadex.common.log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Priority;
import org.apache.log4j.TTCCLayout;

/**
 * Factory for our Logging stuff
 */

public class CallalorLogFactory
    extends LogFactory {

    /**
     * A level equal to this string turns that output off.
     */
    private static final String OFF = "OFF";

    /**
     * Output type keys: used in "type=level" name tokens, as keys of the Category table and as
     * suffix of the Category name.
     */
    private static final String DATABASE = "db";

    private static final String EMAIL = "email";

    private static final String CONSOLE = "console";

    private static final String FILE = "file";

    /**
     * Base name of the ResourceBundle, so the settings are looked up as callalor-log.properties on
     * the class path.
     */
    private static final String LOG_PROPERTIES_RESOURCE = "callalor-log";

    private static final String RCS_ID = "$Id: CallalorLogFactory.java,v 1.9 2003/02/24 13:50:52 bjones Exp $";

    /**
     * Backs the LogFactory attribute methods only; logger creation does not read it.
     */
    protected Hashtable attributes;

    /**
     * Static cache from log name to the Category table built for it; every constructor call and
     * release() empty it.
     */
    protected static Hashtable instances;

    protected Constructor logConstructor;

    protected LogFactory proxyFactory;

    protected Class[] logConstructorSignature;

    protected Method logMethod;

    protected Class[] logMethodSignature;

    /**
     * Set by the first constructor; getResources and getResource read it, so a factory must have
     * been built before they are used.
     */
    private static ResourceBundle _resources;

    // our logger features     
    private static final String FILE_DEFAULT_LEVEL = "pontonlog.file.default.level";

    private static final String FILE_LOGFOLDER = "pontonlog.file.logfolder";

    private static final String FILE_LOGCLASS = "pontonlog.file.logclass";

    private static final String CONSOLE_DEFAULT_LEVEL = "pontonlog.console.default.level";

    private static final String EMAIL_DEFAULT_LEVEL = "pontonlog.email.default.level";

    private static final String EMAIL_LOGCLASS = "pontonlog.email.logclass";

    private static final String DB_DEFAULT_LEVEL = "pontonlog.db.default.level";

    private static final String DB_LOGCLASS = "pontonlog.db.logclass";

    private static final String DB_USER = "pontonlog.db.user";

    private static final String DB_PASSWORD = "pontonlog.db.password";

    private static final String DB_JDBC_DRIVER = "pontonlog.db.jdbc.driver";

    private static final String DB_JDBC_URI = "pontonlog.db.jdbc.url";

    /**
     * Default level per output, used when a name has no "type=level" entry for that output.
     */
    private static String _defaultFileLevel;

    private static String _defaultConsoleLevel;

    private static String _defaultEmailLevel;

    private static String _defaultDbLevel;

    /**
     * Public constructor
     */
    public CallalorLogFactory() {
        // Only the first construction loads the bundle; a missing bundle or default-level key
        // makes the constructor throw MissingResourceException.
        if (_resources == null) {
            _resources = ResourceBundle.getBundle(LOG_PROPERTIES_RESOURCE);
            _defaultFileLevel = _resources.getString(FILE_DEFAULT_LEVEL);
            _defaultConsoleLevel = _resources.getString(CONSOLE_DEFAULT_LEVEL);
            _defaultEmailLevel = _resources.getString(EMAIL_DEFAULT_LEVEL);
            _defaultDbLevel = _resources.getString(DB_DEFAULT_LEVEL);
        }

        attributes = new Hashtable();
        // Reassigning the static cache drops Category tables built through any earlier factory.
        instances = new Hashtable();
        logConstructor = null;
        proxyFactory = null;
        logConstructorSignature =
            new
            Class[]
                  {
                      String.class};
        logMethod = null;
        logMethodSignature =
            new
            Class[]
                  {
                      LogFactory.class};
    }

    /**
     * @param name
     * @return Object
     * @see org.apache.commons.logging.LogFactory#getAttribute(String)
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * @return String[]
     * @see org.apache.commons.logging.LogFactory#getAttributeNames()
     */
    public String[] getAttributeNames() {
        // Copies the keys into an array; the String cast holds because setAttribute only takes
        // String names.
        Vector vec = new Vector();
        Enumeration en = attributes.keys();
        while (en.hasMoreElements()) {
            vec.addElement(en.nextElement());
        }
        String[] result = new String[vec.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (String) vec.elementAt(i);

        return result;
    }

    /**
     * @param clazz
     * @return Log
     * @see org.apache.commons.logging.LogFactory#getInstance(Class)
     */
    public Log getInstance(Class clazz) throws LogConfigurationException {
        // On a miss the class's fully qualified name is used; having no slash, it becomes the
        // whole log name with component "noComponent".
        Log result = (Log) instances.get(clazz);
        if (result != null) {
            return result;
        } else {
            return getInstance(clazz.getName());
        }
    }

    public static ResourceBundle getResources() {
        return _resources;
    }

    /**
     * A system property overrides the bundle; a key missing from both gives null.
     */
    public static String getResource(String key) {
        String property = System.getProperty(key);;
        if (property == null && _resources.containsKey(key)) {
            property = _resources.getString(key);
        }
        return property;
    }

    /**
     * @param name Component Name is consisting of appenderName and ComponentName,
     *             optionally followed by type=level entries.
     * @return Log
     * @see org.apache.commons.logging.LogFactory#getInstance(String)
     */
    public Log getInstance(String name) throws LogConfigurationException {

        // see if a logger exists for the represented component
        // if not create it
        StringTokenizer st = new StringTokenizer(name, "/");
        // nextToken throws NoSuchElementException for an empty name or one made only of slashes.
        // E.g. "Callalor/Db/console=DEBUG/email=OFF" gives log name "Callalor", component "Db",
        // console DEBUG, email off, and file and db at their defaults.
        String logName = st.nextToken();
        String componentName = "noComponent";

        if (st.hasMoreTokens()) {
            componentName = st.nextToken();
        }

        // Level entries are read only when the log name is new; for a cached name they are
        // ignored.
        Hashtable catlist = (Hashtable) instances.get(logName);

        if (catlist == null) {

            // not present, determine output...
            // defaults
            String logFile = _defaultFileLevel;
            String logConsole = _defaultConsoleLevel;
            String logEmail = _defaultEmailLevel;
            String logDB = _defaultDbLevel;

            // Unknown types are skipped, but a known type with no "=value" part makes nextToken
            // throw.
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                StringTokenizer st2 = new StringTokenizer(token, "=");
                String ltype = st2.nextToken();

                if (ltype.equals(FILE))
                    logFile = st2.nextToken();
                else if (ltype.equals(CONSOLE))
                    logConsole = st2.nextToken();
                else if (ltype.equals(EMAIL))
                    logEmail = st2.nextToken();
                else if (ltype.equals(DATABASE))
                    logDB = st2.nextToken();
            }

            catlist = createCategories(logName, logConsole, logFile, logDB, logEmail);
            instances.put(logName, catlist);
        }

        // return a new logger
        return new CallalorLog(catlist, componentName);
    }

    /**
     * @see org.apache.commons.logging.LogFactory#release()
     */
    public void release() {
        // Only the cache is cleared; log4j keeps the Categories by name, and the next build
        // removes their old appenders before adding new ones.
        instances.clear();
    }

    /**
     * @see org.apache.commons.logging.LogFactory#removeAttribute(String)
     */
    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    /**
     * @see org.apache.commons.logging.LogFactory#setAttribute(String, Object)
     */
    public void setAttribute(String name, Object value) {
        // A null value removes the name, as Hashtable cannot hold null values.
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /**
     * Builds a Category named "<log name>.<type>" for each output whose level is neither null nor
     * OFF and stores it under the type key. Console is built first so that later failures can be
     * reported through it. Priority.toPriority falls back to WARN, or ERROR for email, on an
     * unknown level string. An exception while setting up file, db or email leaves that output out
     * of the table.
     */
    private Hashtable createCategories(String catname, String logConsole, String logFile, String logDB, String logEmail) {
        Hashtable result = new Hashtable();

        // create instance of layout required here
        // as a ttcc format
        TTCCLayout layout = new TTCCLayout("ISO8601");
        layout.setThreadPrinting(false);
        layout.setCategoryPrefixing(false);

        // Console output
        if (logConsole != null && ! logConsole.equals(OFF)) {
            Category cons = Category.getInstance(catname + "." + CONSOLE);
            // log4j Categories are global by name, so existing appenders are removed to avoid
            // duplicate output when a name is built again.
            cons.removeAllAppenders();
            cons.addAppender(new ConsoleAppender(layout));
            cons.setPriority(Priority.toPriority(logConsole, Priority.WARN));
            result.put(CONSOLE, cons);
            // This line only appears when the console level is DEBUG or lower.
            cons.debug("CallalorLogFactory - 10000 - console log started");
        }

        // file output
        if (logFile != null && ! logFile.equals(OFF)) {
        	
        	String className = null;
        	
            try {
				className = _resources.getString(FILE_LOGCLASS);
			
                Category file = Category.getInstance(catname + "." + FILE);
                file.removeAllAppenders();
                // The file is named after the log name, e.g. log name Callalor gives Callalor.log.
                file.addAppender(loadFileAppender(className, catname + ".log"));
                file.setPriority(Priority.toPriority(logFile, Priority.WARN));
                result.put(FILE, file);
            } catch (Exception e) {
                // Reported only when console output was built above, so result.get(CONSOLE) is
                // non-null here.
                if (logConsole != null && ! logConsole.equalsIgnoreCase(OFF)) {
                    ((Category) result.get(CONSOLE))
                        .warn("Could not initialize file appender - Reason: " + e.toString());
                }
            }
        }

        // db logs
        if (logDB != null && ! logDB.equals(OFF)) {
            try {
                String className = _resources.getString(DB_LOGCLASS);
                Category db = Category.getInstance(catname + "." + DATABASE);
                db.removeAllAppenders();
                // The db appender is created through its no-arg constructor; an exception thrown
                // there, e.g. from DBAppender's table test, lands in the catch below.
                db.addAppender((Appender) Class.forName(className).newInstance());
                db.setPriority(Priority.toPriority(logDB, Priority.WARN));
                result.put(DATABASE, db);
            } catch (Exception e) {
                if (logConsole != null && ! logConsole.equalsIgnoreCase(OFF)) {
                    ((Category) result.get(CONSOLE))
                        .warn("Could not initialize database appender - Reason: " + e.toString());
                }
            }
        }

        // email logs
        if (logEmail != null && ! logEmail.equals(OFF)) {
            try {
                String className = _resources.getString(EMAIL_LOGCLASS);
                Category eml = Category.getInstance(catname + "." + EMAIL);
                eml.removeAllAppenders();
                Appender emlApp = (Appender) Class.forName(className).newInstance();
                // The email appender gets the shared layout, and its fallback priority is ERROR
                // rather than WARN.
                emlApp.setLayout(layout);
                eml.addAppender(emlApp);
                eml.setPriority(Priority.toPriority(logEmail, Priority.ERROR));
                result.put(EMAIL, eml);
            } catch (Exception e) {
                if (logConsole != null && ! logConsole.equalsIgnoreCase(OFF)) {
                    ((Category) result.get(CONSOLE))
                        .warn("Could not initialize email appender - Reason: " + e.toString());
                }
            }
        }

        return result;
    }

    /**
     * The file name is passed through a JVM-wide system property that the appender's constructor
     * reads; the method is synchronized on this factory so concurrent builds through it cannot
     * swap names between setting and reading.
     */
    private synchronized Appender loadFileAppender(String className, String logFile)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {

        // the file name is handed to the appender via a system property
        System.setProperty("pontonlog.file.logfile", logFile);
        if (className == null) {
            // a missing class falls back to our own appender
            className = "de.seldadex.common.log.DailyRollingFileAppender";
        }
        return (Appender) Class.forName(className).newInstance();
    }

}
