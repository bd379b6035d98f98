/*
 * Delegates every appender call to a log4j DailyRollingFileAppender built in the constructor,
 * which writes under an optional log folder with the same ISO8601 layout the factory uses.
 */
package de.seldadex.common.log;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Wraps log4j's DailyRollingFileAppender. The file name comes from the pontonlog.file.logfile
 * system property set by CallalorLogFactory.loadFileAppender, and older files get a ".yyyy-MM-dd"
 * suffix.
 */
public class DailyRollingFileAppender
    extends AppenderSkeleton {
    private org.apache.log4j.DailyRollingFileAppender _myRealAppender;

    private static final String LOG_FILE = "pontonlog.file.logfile";

    private static final String LOG_FOLDER = "pontonlog.file.logfolder";

    public DailyRollingFileAppender() throws IOException {
        super();
        TTCCLayout layout = new TTCCLayout("ISO8601");
        layout.setThreadPrinting(false);
        layout.setCategoryPrefixing(false);
        // The folder may come from a system property or the bundle and is created if absent;
        // without one, the path is just the separator plus the file name, e.g. "/Callalor.log" on
        // Unix.
        String logFolder = CallalorLogFactory.getResource(LOG_FOLDER);
        // Set by the factory just before this constructor runs and read only here.
        String logFile = System.getProperty(LOG_FILE);
        if (logFolder != null) {
            File folder = new File(logFolder);
            if (! folder.exists()) {
                folder.mkdirs();
            }
        } else {
            logFolder = "";
        }
        logFile = logFolder + File.separator + logFile;
        _myRealAppender = new
                                                org.apache.log4j.DailyRollingFileAppender (layout, logFile, "'.'yyyy-MM-dd");
    }

    /**
     * @see AppenderSkeleton#append(LoggingEvent)
     */
    protected void append(LoggingEvent event) {
        // AppenderSkeleton.doAppend has already applied this wrapper's threshold and filters
        // before this is called.
        _myRealAppender.append(event);
    }

    /**
     * @see AppenderSkeleton#requiresLayout()
     */
    public boolean requiresLayout() {
        return _myRealAppender.requiresLayout();
    }

    public void close() {
        _myRealAppender.close();
    }

}
