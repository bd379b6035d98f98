/*
 * Forwards each PreparedStatement call to the driver statement held in pstmt and logs it through
 * the inherited _log. Successful binds of scalar, string and date values append to the _parameters
 * text, which the execute methods print next to _lastSQL on debug and failure. The text keeps
 * growing across binds and batch rows until close() empties it. close() and clearParameters() read
 * the SQL stored by setLastSql to decide whether the driver's parameters need clearing, so
 * setLastSql is expected to run before them. The JDBC 3 and 4 methods near the end hand failures
 * to the inherited logged(e) and throw its result, instead of using the inline handler the older
 * methods repeat.
 */
package de.seldadex.common.jdbc.sql;

import de.seldadex.common.jdbc.DBManager;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.commons.logging.LogFactory;

/**
 * Wraps a driver PreparedStatement and forwards every call to it. On failure it logs the
 * SQLException and the first exception chained to it at fatal level, then rethrows the original
 * exception unchanged. Successful scalar and date binds are also recorded as text in _parameters,
 * so the execute methods can log the SQL together with its values.
 */
public class PooledPreparedStatement
    extends PooledStatement
    implements PreparedStatement
{

    private static final String RCS_ID =
        "$Id: PooledPreparedStatement.java,v 1.2 2002/11/29 14:01:52 jdoe Exp $";

    /**
     * Log-only record of bound values, built as ",index=value" per successful bind. For example,
     * setInt(1, 5) then setString(2, "a") gives ",1=5,2=a", with a leading comma. setNull,
     * setObject, setBoolean, the stream, Blob, Clob, Array and Ref setters add nothing. The field
     * is reset only by close().
     */
    protected String _parameters = "";

    /**
     * Target of every forwarded call in this class. No method checks it for null, so its value
     * alone decides which driver statement receives each call.
     */
    protected PreparedStatement pstmt;

    /**
     * This constructor leaves pstmt null. Every delegating method fails with a
     * NullPointerException until a subclass assigns pstmt. The logger name is
     * DBManager.getLogInstance() followed by "/PooledPreparedStatement".
     */
    protected PooledPreparedStatement()
    {
        // The logger is built here on each construction, and the public constructor reaches it
        // through this(), so both constructor paths set _log before any method uses it.
        _log = LogFactory.getFactory().getInstance(
            DBManager.getLogInstance() + "/PooledPreparedStatement");
    }

    /**
     * Constructor for the PooledPreparedStatement object
     *
     * @param stmt the wrapped statement
     */
    public PooledPreparedStatement(PreparedStatement stmt)
    {
        // Runs the no-argument constructor first so that _log exists before the debug call below.
        this();
        this.stmt = stmt;
        // The inherited stmt field and pstmt refer to the same driver object. Calls through either
        // field therefore act on one statement and share its parameters and batch.
        this.pstmt = stmt;

        // Written only after both fields point at the driver statement, so this entry marks a
        // wrapper ready for use.
        _log.debug("Created new PreparedStatement");
    }

    /**
     * Queues the currently bound values as one batch row. No debug entry is written and
     * _parameters is not touched, so the recorded text keeps growing from row to row.
     */
    public void addBatch() throws SQLException
    {
        try
        {
            pstmt.addBatch();
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            // The null initializer has no effect on the result, because the assignment inside the
            // if condition sets e2 before it is read.
            SQLException e2 = null;

            // Only the first chained exception is logged. Any further exceptions in the chain
            // reach the caller only through the rethrown original.
            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            // The original exception is rethrown rather than wrapped, so callers see the driver's
            // SQLState and error code unchanged.
            throw e;
        }
    }

    /**
     * The SQL is logged before the driver is called, so the debug entry appears even when the call
     * then fails.
     */
    public void addBatch(String sql) throws SQLException
    {
        _log.debug("Adding batch: " + sql);

        try
        {
            pstmt.addBatch(sql);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * Only the driver's queued rows are dropped. _parameters keeps its text, so a later failure
     * log still lists values bound for the cleared rows.
     */
    public void clearBatch() throws SQLException
    {
        _log.debug("Clearing batch");

        try
        {
            pstmt.clearBatch();
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * Clears my parameters.
     */
    public void clearParameters() throws SQLException
    {
        // Unlike close(), this leaves _parameters as it is, so values that were cleared from the
        // driver still appear in the next execute log.
        _log.debug("Clearing parameters");

        try
        {
            // only clear when the statement contains placeholders
            if (getLastSql().indexOf('?') != -1)
            {
                // For SQL such as "SELECT 1" indexOf returns -1 and this driver call is skipped,
                // so nothing is cleared and no SQLException can come from it.
                pstmt.clearParameters();
            }
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * The wrapped statement is left open. Close only resets the recorded parameter text and clears
     * the bound values, so the same pstmt stays usable afterwards. The parameter text is reset
     * before the clear is attempted, so it is empty even if clearParameters then throws.
     */
    public void close() throws SQLException
    {
        _log.debug("closed Prepared Statement");
        _parameters = "";

        try
        {
            // This calls indexOf on getLastSql(), so if _lastSQL is null it throws a
            // NullPointerException, which the SQLException handler below does not catch. Any '?'
            // in the text counts, including one inside a quoted literal.
            if (getLastSql().indexOf('?') != -1)
            {
                // For "SELECT * FROM t WHERE id = ?" indexOf finds the placeholder and the
                // parameters are cleared. For "SELECT * FROM t" it returns -1, and any values
                // bound earlier stay in the driver.
                pstmt.clearParameters();
            }
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public boolean execute() throws SQLException
    {
        // _lastSQL is whatever setLastSql stored last. If it was not set for this statement, the
        // logged SQL is not necessarily the text that pstmt executes.
        _log.debug("Starting execution of:" + _lastSQL + "/" + _parameters);

        try
        {
            // The driver's boolean is returned as is: true when the first result is a ResultSet,
            // false for an update count or for no result.
            return pstmt.execute();
        }

        catch (SQLException e)
        {
            // Parts are joined with three spaces. After setInt(1, 5) and setString(2, "x") on
            // "UPDATE t SET a=? WHERE b=?", the entry shows the SQL, then ",1=5,2=x", then the
            // exception text.
            _log.fatal("Could not execute statement: " + _lastSQL + "   "
                       + _parameters + "   " + e);
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(" Encapsulated exception: " + e2.toString());
            }

            throw e;
        }
    }

    /**
     * Executes my batch.
     */
    public int[] executeBatch() throws SQLException
    {
        // The failure message below includes _parameters. Because the text is not reset between
        // batch rows, it holds every bind made since the last close(), across all rows added so
        // far.
        _log.debug("Executing batch");

        try
        {
            // A failure here is logged with the whole accumulated parameter text, not with the
            // values of the row that failed.
            return pstmt.executeBatch();
        }

        catch (SQLException e)
        {
            // A BatchUpdateException is a SQLException, so it is caught here too and rethrown as
            // the same object, keeping the update counts it carries.
            _log.fatal("Could not execute statement: " + _lastSQL + "   "
                       + _parameters + "   " + e);
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(" Encapsulated exception: " + e2.toString());
            }

            throw e;
        }
    }

    /**
     * Executes my query (parameterised DQL).
     */
    public ResultSet executeQuery() throws SQLException
    {
        // Logged before the call, so the SQL and values show up even when the driver then fails.
        _log.debug("Executing query: " + _lastSQL + "/" + _parameters);

        try
        {
            // The ResultSet comes straight from the driver. close() on this wrapper only clears
            // parameters, so it does not close a ResultSet returned here.
            return pstmt.executeQuery();
        }

        catch (SQLException e)
        {
            // trim() removes only surrounding whitespace. The leading comma of the parameter text
            // stays, so the output matches the other execute methods.
            _log.fatal("Could not execute statement: " + _lastSQL + "   "
                       + _parameters.trim() + "   " + e);
            SQLException e2 = null;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(" Encapsulated exception: " + e2.toString());
            }

            throw e;
        }
    }

    /**
     * Executes my update (parameterised DML).
     */
    public int executeUpdate() throws SQLException
    {
        // Uses "/" between SQL and values. For example, after setInt(1, 7) on "DELETE FROM t WHERE
        // id=?" the entry reads "Executing update: DELETE FROM t WHERE id=?/,1=7".
        _log.debug("Executing update: " + _lastSQL + "/" + _parameters);

        try
        {
            // The driver's row count is returned unchanged. Nothing is reset on success, so
            // _parameters still holds these values when the next execution logs.
            return pstmt.executeUpdate();
        }

        catch (SQLException e)
        {
            _log.fatal("Could not execute statement: " + _lastSQL + "   "
                       + _parameters + "   " + e);
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(" Encapsulated exception: " + e2.toString());
            }

            throw e;
        }
    }

    /**
     * Gets the <code>Connection</code> that produced this statement.
     *
     * @return The connection value.
     */
    public Connection getConnection() throws SQLException
    {
        _log.debug("Returning connection.");

        try
        {
            // This returns the driver's own connection object as reported by pstmt, not a wrapper
            // around it.
            return pstmt.getConnection();
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * returns fetch direction.
     *
     * @return The fetchDirection value.
     */
    public int getFetchDirection() throws SQLException
    {
        // Held in a local so the value can be written to the debug log before it is returned.
        int dir;

        try
        {
            // Logged after the driver returns, so a failed call produces only the fatal entries
            // and no debug line.
            dir = pstmt.getFetchDirection();
            _log.debug("Returning fetch direction: " + dir);

            return dir;
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * returns fetch size of my <code>ResultSet</code> objects.
     *
     * @return The fetchSize value.
     */
    public int getFetchSize() throws SQLException
    {
        int size;

        try
        {
            // As in getFetchDirection, the debug entry is written only after the driver returns a
            // value.
            size = pstmt.getFetchSize();
            _log.debug("Returning fetch size: " + size);

            return size;
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * Return my meta data.
     *
     * @return The metaData value.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        // Logged before the call, so unlike the fetch and result-set getters this debug entry
        // appears even when the driver fails.
        _log.debug("Returning meta data");

        try
        {
            // Under JDBC the driver may return null when it cannot describe the result columns
            // before execution. That null is passed on unchanged.
            return pstmt.getMetaData();
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * Gets the resultSetConcurrency attribute of the PooledPreparedStatement
     * object
     *
     * @return The resultSetConcurrency value.
     */
    public int getResultSetConcurrency() throws SQLException
    {
        int conc;

        try
        {
            // Read first and logged afterwards, the same order as the other int getters.
            conc = pstmt.getResultSetConcurrency();
            _log.debug("Returning ResultSet Concurrency: " + conc);

            return conc;
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * Gets the resultSetType attribute of the PooledPreparedStatement object
     *
     * @return The resultSetType value.
     */
    public int getResultSetType() throws SQLException
    {
        int type;

        try
        {
            // The JDBC type constant is logged as its raw int, not as a name.
            type = pstmt.getResultSetType();
            _log.debug("Returning ResultSet Type: " + type);

            return type;
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * Array binds add nothing to _parameters, so a failure log for this statement lacks this
     * value.
     */
    public void setArray(int parameterIndex, Array array) throws SQLException
    {
        try
        {
            pstmt.setArray(parameterIndex, array);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setAsciiStream(int parameterIndex, InputStream stream, int length)
    throws SQLException
    {
        try
        {
            // The stream is handed to the driver without being read here, and nothing is added to
            // _parameters.
            pstmt.setAsciiStream(parameterIndex, stream, length);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setBigDecimal(int parameterIndex, BigDecimal decimal) throws SQLException
    {
        try
        {
            // The value is recorded only after this call returns normally. A throw skips the
            // append below, so a failed bind does not appear in the log text.
            pstmt.setBigDecimal(parameterIndex, decimal);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // for later logging
        _parameters = _parameters + "," + parameterIndex + "=" + decimal;
    }

    public void setBinaryStream(int parameterIndex, InputStream stream, int length)
    throws SQLException
    {
        try
        {
            pstmt.setBinaryStream(parameterIndex, stream, length);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setBlob(int parameterIndex, Blob blob) throws SQLException
    {
        try
        {
            // Blob binds add nothing to _parameters.
            pstmt.setBlob(parameterIndex, blob);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * Boolean values are not recorded, which leaves a gap in the logged indexes. For example,
     * binding 1 as int 5, 2 as boolean and 3 as string "x" records ",1=5,3=x".
     */
    public void setBoolean(int parameterIndex, boolean value) throws SQLException
    {
        try
        {
            pstmt.setBoolean(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setByte(int parameterIndex, byte value) throws SQLException
    {
        try
        {
            pstmt.setByte(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // A byte is appended as a signed decimal. For example, (byte) 200 is recorded as "-56".
        _parameters = _parameters + "," + parameterIndex + "=" + value;
    }

    public void setBytes(int parameterIndex, byte[] bytes) throws SQLException
    {
        try
        {
            pstmt.setBytes(parameterIndex, bytes);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // String concatenation of a byte[] gives the array's default Object text, not its
        // contents. Two binds of equal bytes therefore log differently.
        _parameters = _parameters + "," + parameterIndex + "=" + bytes;
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length)
    throws SQLException
    {
        try
        {
            // Reader binds are passed through unread and add nothing to _parameters.
            pstmt.setCharacterStream(parameterIndex, reader, length);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setClob(int parameterIndex, Clob clob) throws SQLException
    {
        try
        {
            // Clob binds add nothing to _parameters.
            pstmt.setClob(parameterIndex, clob);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setDate(int parameterIndex, Date date) throws SQLException
    {
        try
        {
            pstmt.setDate(parameterIndex, date);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // Stores the date's own text form. The Calendar-taking overload below records the same
        // text, so the calendar used for conversion is not visible in the log.
        _parameters = _parameters + "," + parameterIndex + "=" + date;
    }

    public void setDate(int parameterIndex, Date date, Calendar calendar) throws SQLException
    {
        try
        {
            // Only the driver uses the calendar. The recorded text below is built from the date
            // alone.
            pstmt.setDate(parameterIndex, date, calendar);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        _parameters = _parameters + "," + parameterIndex + "=" + date;
    }

    public void setDouble(int parameterIndex, double value) throws SQLException
    {
        try
        {
            pstmt.setDouble(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // Uses Java's own double-to-text conversion. For example, 0.1 is recorded as "0.1" and
        // 1e20 as "1.0E20".
        _parameters = _parameters + "," + parameterIndex + "=" + value;
    }

    /**
     * Fetch hints are not statement parameters, so this setter and setFetchSize record nothing in
     * _parameters.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
        try
        {
            pstmt.setFetchDirection(direction);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setFetchSize(int rows) throws SQLException
    {
        try
        {
            pstmt.setFetchSize(rows);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setFloat(int parameterIndex, float value) throws SQLException
    {
        try
        {
            pstmt.setFloat(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // Float.toString is used, so 0.1f is recorded as "0.1", not as its longer double
        // expansion.
        _parameters = _parameters + "," + parameterIndex + "=" + value;
    }

    public void setInt(int parameterIndex, int value) throws SQLException
    {
        try
        {
            pstmt.setInt(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // A repeated bind of one index is appended, not replaced. For example, setInt(1, 5) then
        // setInt(1, 6) records ",1=5,1=6", while the driver keeps only 6.
        _parameters = _parameters + "," + parameterIndex + "=" + value;
    }

    public void setLong(int parameterIndex, long value) throws SQLException
    {
        try
        {
            pstmt.setLong(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        _parameters = _parameters + "," + parameterIndex + "=" + value;
    }

    /**
     * Nulls bound this way add nothing, so a log can show fewer entries than there are
     * placeholders. setString(i, null), by contrast, records "i=null".
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        try
        {
            pstmt.setNull(parameterIndex, sqlType);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        try
        {
            pstmt.setNull(parameterIndex, sqlType, typeName);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * No setObject overload records anything, even for a value with readable text such as an
     * Integer.
     */
    public void setObject(int parameterIndex, Object value) throws SQLException
    {
        try
        {
            pstmt.setObject(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setObject(int parameterIndex, Object value, int targetSqlType) throws SQLException
    {
        try
        {
            pstmt.setObject(parameterIndex, value, targetSqlType);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setObject(int parameterIndex, Object value, int targetSqlType, int scale)
    throws SQLException
    {
        try
        {
            pstmt.setObject(parameterIndex, value, targetSqlType, scale);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setRef(int parameterIndex, Ref ref) throws SQLException
    {
        try
        {
            pstmt.setRef(parameterIndex, ref);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    public void setShort(int parameterIndex, short value) throws SQLException
    {
        try
        {
            // A short is recorded as its decimal text, in the same way as setInt.
            pstmt.setShort(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        _parameters = _parameters + "," + parameterIndex + "=" + value;
    }

    public void setString(int parameterIndex, String value) throws SQLException
    {
        try
        {
            pstmt.setString(parameterIndex, value);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // A null value is recorded as "null", the same as the string "null". The two cannot be
        // told apart in the log.
        _parameters = _parameters + "," + parameterIndex + "=" + value;
    }

    public void setTime(int parameterIndex, Time time) throws SQLException
    {
        try
        {
            pstmt.setTime(parameterIndex, time);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // The text form of java.sql.Time is hh:mm:ss, so no fraction of a second shows in the log.
        _parameters = _parameters + "," + parameterIndex + "=" + time;
    }

    public void setTime(int parameterIndex, Time time, Calendar calendar) throws SQLException
    {
        try
        {
            pstmt.setTime(parameterIndex, time, calendar);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        _parameters = _parameters + "," + parameterIndex + "=" + time;
    }

    public void setTimestamp(int parameterIndex, Timestamp timestamp) throws SQLException
    {
        try
        {
            pstmt.setTimestamp(parameterIndex, timestamp);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        // The text form of Timestamp includes its nanosecond fraction, unlike the text from
        // setTime.
        _parameters = _parameters + "," + parameterIndex + "=" + timestamp;
    }

    public void setTimestamp(int parameterIndex, Timestamp timestamp, Calendar calendar)
    throws SQLException
    {
        try
        {
            pstmt.setTimestamp(parameterIndex, timestamp, calendar);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }

        _parameters = _parameters + "," + parameterIndex + "=" + timestamp;
    }

    public void setUnicodeStream(int parameterIndex, InputStream stream, int length)
    throws SQLException
    {
        try
        {
            // setUnicodeStream is deprecated in the JDBC API. It is forwarded unchanged, and
            // nothing is recorded.
            pstmt.setUnicodeStream(parameterIndex, stream, length);
        }

        catch (SQLException e)
        {
            _log.fatal(e.toString());
            SQLException e2;

            if ( (e2 = e.getNextException()) != null)
            {
                _log.fatal(e2.toString());
            }

            throw e;
        }
    }

    /**
     * not defined by PreparedStatement.
     *
     * @param pLastSQL The new lastSql value.
     */
    public void setLastSql(String pLastSQL)
    {
        // Only stores the text and prepares nothing. The logs and the '?' test in close() and
        // clearParameters() reflect this value, whether or not it matches the SQL pstmt was
        // created from.
        _lastSQL = pLastSQL;
    }

    /**
     * returns _lastSQL
     *
     * @return The lastSql value.
     */
    public String getLastSql()
    {
        // Read by clearParameters() and close() to decide whether the driver's parameters need
        // clearing.
        return _lastSQL;
    }

    // JDBC 3 and 4 methods: log, delegate, log a failure and rethrow it

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        // These newer setters write only the parameter index at debug level, never the value, and
        // add nothing to _parameters.
        _log.debug("setURL: " + parameterIndex);
        try
        {
            pstmt.setURL(parameterIndex, x);
        }
        catch (SQLException e)
        {
            // Whatever logged(e) returns is thrown here, whereas the older methods above log
            // inline and rethrow e itself.
            throw logged(e);
        }
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException
    {
        _log.debug("setCharacterStream: " + parameterIndex);
        try
        {
            // Same as the int-length overload above, except that this one logs the index first and
            // handles failures through logged(e).
            pstmt.setCharacterStream(parameterIndex, x, length);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException
    {
        _log.debug("setCharacterStream: " + parameterIndex);
        try
        {
            pstmt.setCharacterStream(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        _log.debug("setAsciiStream: " + parameterIndex);
        try
        {
            pstmt.setAsciiStream(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        _log.debug("setAsciiStream: " + parameterIndex);
        try
        {
            pstmt.setAsciiStream(parameterIndex, x, length);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        _log.debug("setBinaryStream: " + parameterIndex);
        try
        {
            pstmt.setBinaryStream(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        _log.debug("setBinaryStream: " + parameterIndex);
        try
        {
            pstmt.setBinaryStream(parameterIndex, x, length);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException
    {
        _log.debug("setBlob: " + parameterIndex);
        try
        {
            pstmt.setBlob(parameterIndex, x, length);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException
    {
        _log.debug("setBlob: " + parameterIndex);
        try
        {
            pstmt.setBlob(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setClob(int parameterIndex, Reader x, long length) throws SQLException
    {
        _log.debug("setClob: " + parameterIndex);
        try
        {
            pstmt.setClob(parameterIndex, x, length);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException
    {
        _log.debug("setClob: " + parameterIndex);
        try
        {
            pstmt.setClob(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        _log.debug("getParameterMetaData");
        try
        {
            // The driver's placeholder metadata is returned unchanged. This class does its own '?'
            // test only in clearParameters() and close().
            return pstmt.getParameterMetaData();
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        _log.debug("setRowId: " + parameterIndex);
        try
        {
            pstmt.setRowId(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    /**
     * Unlike setString, this does not record the value, so parameters bound with setNString are
     * missing from execute logs.
     */
    public void setNString(int parameterIndex, String x) throws SQLException
    {
        _log.debug("setNString: " + parameterIndex);
        try
        {
            pstmt.setNString(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException
    {
        _log.debug("setNCharacterStream: " + parameterIndex);
        try
        {
            // The reader goes to the driver unread. Only the index reaches the log.
            pstmt.setNCharacterStream(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException
    {
        _log.debug("setNCharacterStream: " + parameterIndex);
        try
        {
            pstmt.setNCharacterStream(parameterIndex, x, length);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException
    {
        _log.debug("setNClob: " + parameterIndex);
        try
        {
            // NClob binds, like the other large-object setters, leave _parameters unchanged.
            pstmt.setNClob(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException
    {
        _log.debug("setNClob: " + parameterIndex);
        try
        {
            pstmt.setNClob(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException
    {
        _log.debug("setNClob: " + parameterIndex);
        try
        {
            pstmt.setNClob(parameterIndex, x, length);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException
    {
        _log.debug("setSQLXML: " + parameterIndex);
        try
        {
            // The SQLXML object goes to the driver as is, and only the index is logged.
            pstmt.setSQLXML(parameterIndex, x);
        }
        catch (SQLException e)
        {
            throw logged(e);
        }
    }
}
