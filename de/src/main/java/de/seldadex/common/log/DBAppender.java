/*
 * Writes each log4j event as one row of XP_SYSTEMLOG using connections from DBManager. The
 * constructor first initialises DBManager from the shared logging bundle, then tests the table by
 * inserting and deleting a marker row. That test also lowers the description limit to the smallest
 * varchar precision the driver reports. append splits the "component - code - description" text
 * built by CallalorLog into columns and stamps the row with the current GMT time. Insert errors
 * are printed to standard output rather than thrown.
 */
package de.seldadex.common.log;

import de.seldadex.common.jdbc.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class DBAppender
    extends AppenderSkeleton {

    private static final String RCS_ID = "$Id: DBAppender.java,v 1.4 2003/02/24 13:50:52 bjones Exp $";

    /**
     * Same keys as in CallalorLogFactory; driver, url and user come from the bundle, the password
     * only from a system property.
     */
    private static final String CONFIG_DRIVER = "pontonlog.db.jdbc.driver";

    private static final String CONFIG_URL = "pontonlog.db.jdbc.url";

    private static final String CONFIG_USER = "pontonlog.db.user";

    private static final String CONFIG_PASSWORD = "pontonlog.db.password";

    // SYSTEMLOG update

    private static final String SYSTEMLOG_UPDATE = "INSERT INTO XP_SYSTEMLOG "
        + "(TIMESECONDS, CATEGORY, COMPONENT, DESCRIPTION, CODE) "
        + "VALUES (?,?,?,?,?)";

    // used to check db connectivity

    private static final String TEST_INSERT_SYSTEMLOG = "INSERT INTO XP_SYSTEMLOG "
        + "(TIMESECONDS, CATEGORY, COMPONENT, DESCRIPTION, CODE) "
        + "VALUES ('yyyy-MM-ddTHH:mm:ss.SSSZz','TEST Category','Messenger',"
        + "'This is only a Test', '00000')";

    /**
     * Removes the marker row; exactly one row must match, so a marker left in the table beforehand
     * makes the check fail.
     */
    private static final String TEST_DELETE_SYSTEMLOG = "DELETE FROM XP_SYSTEMLOG "
        + "WHERE CATEGORY='TEST Category'";

    /**
     * Upper bound on the stored description length; checkDbConsistency can only lower it.
     */
    private int _maxLogString = 510;

    /**
     * The letters ZGMT are quoted and so printed literally; with the GMT calendar set in
     * formatDate, the time fields are in GMT.
     */
    private static final String TIME_ENCODE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'ZGMT'";

    // created lazily in formatDate with a GMT calendar
    private static SimpleDateFormat _dateFormatter = null;

    /**
     * Throws if DBManager cannot be initialised or the table test fails; the factory then leaves
     * database output out.
     */
    public DBAppender() throws SQLException {
        setConfiguration();
        checkDbConsistency();
    }

    private void setConfiguration()
        throws SQLException {
        ResourceBundle resources = CallalorLogFactory.getResources();
        DBManager.init(
                                                        resources.getString(CONFIG_DRIVER),
                                                        resources.getString(CONFIG_URL),
                                                        "Log",
                                                        resources.getString(CONFIG_USER),
                                                        System.getProperty(CONFIG_PASSWORD),
                                                        10);

    }

    protected void append(LoggingEvent event) {
        // The message must have the form "component - code - description", e.g. "Db - 40000 -
        // lost" gives "Db", "40000", "lost"; without both separators the whole message is the description.
        String message = event.getMessage().toString();
        String category = event.categoryName;

        // message format: component - code - description
        int firstSeparator = message.indexOf(" - ");
        // The search resumes after the first separator; when none was found it starts at index 2,
        // and the check below rejects the split anyway.
        int secondSeparator = message.indexOf(" - ", firstSeparator + 3);
        String component = "";
        String code = "";
        String description = message;
        if (firstSeparator >= 0 && secondSeparator >= 0) {
            component = message.substring(0, firstSeparator);
            code = message.substring(firstSeparator + 3, secondSeparator);
            description = message.substring(secondSeparator + 3);
        }
        // The row time is taken when append runs, not from the event's own timestamp.
        Date currentTime = new Date();

        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = DBManager.getConnection();
            ps = conn.prepareStatement(SYSTEMLOG_UPDATE);
            ps.setString(1, formatDate(currentTime));
            ps.setString(2, category);
            ps.setString(3, component);
            // truncate to the maximum varchar length
            ps.setString(4, description.substring(0, Math.min(description.length(), _maxLogString)));
            ps.setString(5, code);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            // error logging to DB
            System.out.println("Logging to DB is active but produced an error: " + sqle.toString());
        }
        finally{
        	// Close errors are dropped, so a failed close does not reach the caller.
        	try {
				if(ps != null){
					ps.close();
				}
				if(conn != null){
					conn.close();
				}
			} catch (Exception e) {
			}
       }
    }

    /**
     * The insert and delete each must report exactly one row, which shows the table exists and
     * accepts writes.
     */
    private void checkDbConsistency()
        throws SQLException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = DBManager.getConnection();

            ps = conn.prepareStatement(TEST_INSERT_SYSTEMLOG);
            int rc = ps.executeUpdate();
            ps.close();
            if (rc != 1) {
                throw new SQLException("Could not insert into SYSTEMLOG Table");
            }

            ps = conn.prepareStatement(TEST_DELETE_SYSTEMLOG);
            rc = ps.executeUpdate();
            ps.close();
            if (rc != 1) {
                throw new SQLException("Could not delete from SYSTEMLOG Table");
            }

            // now get the precision of the varchar data type
            ResultSet rs = conn.getMetaData().getTypeInfo();
            while (rs.next()) {
                if (rs.getString("TYPE_NAME").equalsIgnoreCase("varchar")) {
                    int p = rs.getInt("PRECISION");
                    if (p < _maxLogString) {
                        _maxLogString = p;
                    }
                }
            }
            rs.close();
        } catch (SQLException sqle) {
            throw sqle;
        }
        finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void close() {
        ; // nothing to do
    }

    public boolean requiresLayout() {
        return false; // uses own layout 
    }

    public String formatDate(Date date) {
        // Created once and kept in a static field shared by all instances, always with a GMT
        // calendar.
        if (_dateFormatter == null) {
            _dateFormatter = new SimpleDateFormat(TIME_ENCODE_FORMAT);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            _dateFormatter.setCalendar(cal);
        }
        return _dateFormatter.format(date);
    }
}
