/*
 * Wraps a JDBC Statement and forwards each call to it, adding debug logging before or after the
 * call and fatal logging of any SQLException and its first chained exception before rethrowing
 * that same exception. The text of the last executed SQL is kept in _lastSQL: execute,
 * executeQuery and executeUpdate replace it, addBatch appends to it, and clearBatch and close
 * reset it to an empty string. That text feeds dumpInfo and the failure message of executeBatch.
 * The JDBC 3 and 4 methods share their failure logging through logged(), while the older methods
 * repeat the same logging inline.
 */
package de.seldadex.common.jdbc.sql;

import de.seldadex.common.jdbc.DBManager;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper Class for Statement Object. Basically it let SQLExceptions pass by,
 * but does some more logging.
 */
public class PooledStatement implements Statement {

	/**
	 * Created in the protected constructor under a name built from DBManager.getLogInstance() plus
	 * "/PooledStatement"; every method writes to it, so any subclass constructor must run this()
	 * so the field is set.
	 */
	protected Log _log = null;

	/**
	 * Delegate for every call; no method checks it for null, so a wrapper built around null throws
	 * NullPointerException on its first forwarded call.
	 */
	protected Statement stmt;

	/**
	 * Starts as null, so string concatenation makes dumpInfo print "null" before any SQL runs, and
	 * a first addBatch("B") yields "null + B".
	 */
	protected String _lastSQL;

	/**
	 * Sets up only the logger and leaves stmt null, so a subclass using this constructor has to
	 * assign stmt itself before any call is forwarded.
	 */
	protected PooledStatement() {
		_log = LogFactory.getFactory().getInstance(
				DBManager.getLogInstance() + "/PooledStatement");
 	}

    /**
     * Constructor.
     *
     * @param stmt SQL Statement
     */
    public PooledStatement(Statement stmt) {
		// Must run first so _log exists before the debug call below uses it.
		this();
		this.stmt = stmt;
		_log.debug("Creating new statement.");
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#addBatch(java.lang.String)
	 */
	public void addBatch(String sql) throws SQLException {

		try {
			// Logged before delegating so the text shows up even if the driver rejects it.
			_log.debug("Adding batch: " + sql);
            stmt.addBatch(sql);
			// Appended only after the driver accepted the SQL; for example execute("A") followed
			// by addBatch("B") leaves "A + B", which executeBatch reports if the batch fails.
			_lastSQL += " + " + sql;
		} catch (SQLException e) {
			// Only the first exception of the getNextException chain is logged; the caught object
			// itself is then rethrown, so callers see the driver's exception unchanged.
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#cancel()
	 */
	public void cancel() throws SQLException {
		try {
			stmt.cancel();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#clearBatch()
	 */
	public void clearBatch() throws SQLException {
		try {
			// Cleared before delegating, so the text is empty even when the driver's clearBatch
			// throws.
			_lastSQL = "";
			stmt.clearBatch();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		try {
			stmt.clearWarnings();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#close()
	 */
	public void close() throws SQLException {
		// Reset before closing, outside the try, so it happens whether or not the close succeeds.
		_lastSQL = "";
		try {
			// A max rows value of 0 means no limit under JDBC, so the limit is reset before
			// closing. If setMaxRows throws, stmt.close() still runs and the exception is
			// rethrown.
			try {
				stmt.setMaxRows(0);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			// Catches failures from both setMaxRows and close; if both throw, Java's finally rules
			// make the close exception replace the setMaxRows one, so only that one is logged and
			// rethrown.
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/**
	 * Returns information about this statement.
	 *
	 * @return String with debug info.
	 */
	public String dumpInfo() {
        // Reports the accumulated text, which is empty after clearBatch or close and contains " +
        // " separators after addBatch calls.
        return "   PooledStatement:  Last SQL: " + _lastSQL;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#execute(java.lang.String)
	 */
	public boolean execute(String sql) throws SQLException {
        // Logged before the call so the statement appears in the log even when execution fails.
        _log.debug("Executing SQL: " + sql);
		boolean result = false;
		try {
			// Recorded inside the try but before delegating, so a failing statement is still what
			// dumpInfo reports afterwards.
			_lastSQL = sql;
			result = stmt.execute(sql);
		} catch (SQLException e) {
			// Unlike the plain getters, the message names the failing SQL, which is what makes the
			// execute paths traceable from the log.
			_log.fatal("Could not execute statement: " + sql + "    "
					+ e.toString());

			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(" Encapsulated exception: " + next.toString());
                }
			}
			throw e;
		}
		return result;
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#executeBatch()
	 */
	public int[] executeBatch() throws SQLException {
		// Leaves _lastSQL unchanged, so the batch text built up by addBatch survives a successful
		// run until clearBatch or close.
		_log.debug("Executing batch");
		int[] result = null;
		try {
			result = stmt.executeBatch();
		} catch (SQLException e) {
			// The batch has no single SQL argument, so the accumulated _lastSQL from addBatch
			// stands in for it in the message.
			_log.fatal("Could not execute statement: " + _lastSQL + "    "
					+ e.toString());

			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(" Encapsulated exception: " + next.toString());
                }
			}
			throw e;
		}
		return result;
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#executeQuery(java.lang.String)
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		_log.debug("Executing query: " + sql);
		ResultSet result = null;
		// Set before the try, so the text is recorded even if the driver throws.
		_lastSQL = sql;
		try {
			result = stmt.executeQuery(sql);
		} catch (SQLException e){

			_log.fatal("Could not execute statement: " + sql + "    "
                    + e.toString());

			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(" Encapsulated exception: " + next.toString());
                }
			}
			throw e;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#executeUpdate(java.lang.String)
	 */
	public int executeUpdate(String sql) throws SQLException {
		_log.debug("Executing update: " + sql);
		int result = 0;
		// Same ordering as executeQuery: the text is stored before the update runs, so dumpInfo
		// shows a failed update too.
		_lastSQL = sql;
		try {
			result = stmt.executeUpdate(sql);
		} catch (SQLException e) {
			_log.fatal("Could not execute statement: " + sql + "    "
					+ e.toString());

			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(" Encapsulated exception: " + next.toString());
                }
			}
			throw e;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		try {
			_log.debug("Getting connection");
			// The driver's connection object is returned, not a wrapper.
			return stmt.getConnection();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getFetchDirection()
	 */
	public int getFetchDirection() throws SQLException {
		try {
			int result = stmt.getFetchDirection();
			// Getters that log do so after the read, so the logged value is the one returned.
			_log.debug("Getting fetch direction: " + result);
			return result;
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getFetchSize()
	 */
	public int getFetchSize() throws SQLException {
		try {
			int result = stmt.getFetchSize();
			_log.debug("Getting fetch size: " + result);
			return result;
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}

	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getMaxFieldSize()
	 */
	public int getMaxFieldSize() throws SQLException {
		try {
			int result = stmt.getMaxFieldSize();
			_log.debug("Getting MaxField size: " + result);
			return result;
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getMaxRows()
	 */
	public int getMaxRows() throws SQLException {
		try {
			int result = stmt.getMaxRows();
			_log.debug("Getting max rows: " + result);
			return result;
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getMoreResults()
	 */
	public boolean getMoreResults() throws SQLException {
		try {
			// No debug log here, unlike getFetchSize; only a failure is logged.
			return stmt.getMoreResults();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getQueryTimeout()
	 */
	public int getQueryTimeout() throws SQLException {
		try {
			return stmt.getQueryTimeout();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getResultSet()
	 */
	public ResultSet getResultSet() throws SQLException {
		try {
			return stmt.getResultSet();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getResultSetConcurrency()
	 */
	public int getResultSetConcurrency() throws SQLException {
		try {
			return stmt.getResultSetConcurrency();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getResultSetType()
	 */
	public int getResultSetType() throws SQLException {
		try {
			return stmt.getResultSetType();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/**
	 * Returns the wrapped statement.
	 *
	 * @return the underlying statement
	 */
	public Statement getStatement() {
		// Calls made directly on this object bypass both the logging and the _lastSQL tracking.
		return stmt;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getUpdateCount()
	 */
	public int getUpdateCount() throws SQLException {
		try {
			return stmt.getUpdateCount();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		try {
			_log.debug("Getting SQL warnings");
			return stmt.getWarnings();
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}

	/**
	 * This is not a Statement method; it casts the delegate to PreparedStatement, so wrapping a
	 * plain Statement makes it throw ClassCastException, which is not an SQLException and so
	 * passes through unlogged.
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		try {
			((PreparedStatement) stmt).setCharacterStream(parameterIndex, reader, length);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#setCursorName(java.lang.String)
	 */
	public void setCursorName(String name) throws SQLException {
		try {
			stmt.setCursorName(name);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#setEscapeProcessing(boolean)
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException {
		try {
			stmt.setEscapeProcessing(enable);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#setFetchDirection(int)
	 */
	public void setFetchDirection(int direction) throws SQLException {
		try {
			stmt.setFetchDirection(direction);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}

	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#setFetchSize(int)
	 */
	public void setFetchSize(int rows) throws SQLException {
		try {
			stmt.setFetchSize(rows);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#setMaxFieldSize(int)
	 */
	public void setMaxFieldSize(int max) throws SQLException {
		try {
			stmt.setMaxFieldSize(max);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#setMaxRows(int)
	 */
	public void setMaxRows(int max) throws SQLException {
		try {
			// close sets the limit back to 0 before closing, so a limit set here lasts only until
			// close.
			stmt.setMaxRows(max);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.sql.Statement#setQueryTimeout(int)
	 */
	public void setQueryTimeout(int seconds) throws SQLException {
		try {
			stmt.setQueryTimeout(seconds);
		} catch (SQLException e) {
			_log.fatal(e.toString());
			if (e != null) {
				Throwable next = e.getNextException();
				if (next != null){
                    _log.fatal(next.toString());
                }
			}
			throw e;
		}
	}

	/**
	 * Logs a failed call the way the methods above do, with the first chained exception, and
	 * returns it for rethrowing.
	 */
	protected SQLException logged(SQLException e) {
		// Writes the same two fatal lines as the inline catch blocks, but without the caller's SQL
		// text; returning the argument lets callers write "throw logged(e)" and rethrow the
		// original exception.
		_log.fatal(e.toString());
		if (e.getNextException() != null) {
			_log.fatal(e.getNextException().toString());
		}
		return e;
	}

	// JDBC 3 and 4 methods: log, delegate, log a failure and rethrow it

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		try {
			_log.debug("Executing SQL: " + sql);
			// As in execute(String), stored before delegating so a failed call still leaves its
			// SQL in dumpInfo.
			_lastSQL = sql;
			return stmt.execute(sql, columnIndexes);
		} catch (SQLException e) {
			// The exception thrown is the driver's original one, only logged on the way out.
			throw logged(e);
		}
	}

	/**
	 * Overload taking column names; it behaves like the column-index overload above.
	 */
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		try {
			_log.debug("Executing SQL: " + sql);
			_lastSQL = sql;
			return stmt.execute(sql, columnNames);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		try {
			_log.debug("Executing SQL: " + sql);
			_lastSQL = sql;
			return stmt.execute(sql, autoGeneratedKeys);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	/**
	 * These executeUpdate overloads log under "Executing SQL" rather than "Executing update", but
	 * otherwise match executeUpdate(String).
	 */
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		try {
			_log.debug("Executing SQL: " + sql);
			_lastSQL = sql;
			return stmt.executeUpdate(sql, columnIndexes);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		try {
			_log.debug("Executing SQL: " + sql);
			_lastSQL = sql;
			return stmt.executeUpdate(sql, autoGeneratedKeys);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		try {
			_log.debug("Executing SQL: " + sql);
			_lastSQL = sql;
			return stmt.executeUpdate(sql, columnNames);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public boolean getMoreResults(int current) throws SQLException {
		try {
			// The current argument is passed through unchanged; the driver interprets it.
			_log.debug("getMoreResults: " + current);
			return stmt.getMoreResults(current);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		try {
			_log.debug("getGeneratedKeys");
			// Returns the driver's result set directly, not a wrapped one.
			return stmt.getGeneratedKeys();
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public int getResultSetHoldability() throws SQLException {
		try {
			_log.debug("getResultSetHoldability");
			return stmt.getResultSetHoldability();
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public boolean isClosed() throws SQLException {
		try {
			_log.debug("isClosed");
			// Asks the delegate; this wrapper keeps no closed flag of its own.
			return stmt.isClosed();
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setPoolable(boolean poolable) throws SQLException {
		try {
			_log.debug("setPoolable: " + poolable);
			// Forwarded unchanged; the wrapper keeps no pooling state of its own.
			stmt.setPoolable(poolable);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public boolean isPoolable() throws SQLException {
		try {
			_log.debug("isPoolable");
			return stmt.isPoolable();
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void closeOnCompletion() throws SQLException {
		try {
			_log.debug("closeOnCompletion");
			stmt.closeOnCompletion();
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public boolean isCloseOnCompletion() throws SQLException {
		try {
			_log.debug("isCloseOnCompletion");
			return stmt.isCloseOnCompletion();
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			_log.debug("unwrap");
			// Checks the wrapper first: unwrap(Statement.class) returns this wrapper, not the
			// driver's statement, since the wrapper implements Statement. Only interfaces the
			// wrapper does not implement are passed to the driver, which may throw an SQLException
			// that is then logged; getStatement gives the raw delegate.
			return iface.isInstance(this) ? iface.cast(this) : stmt.unwrap(iface);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		try {
			_log.debug("isWrapperFor");
			// Short-circuits, so the delegate is consulted only when the wrapper itself is not an
			// instance of iface, matching the order used by unwrap.
			return iface.isInstance(this) || stmt.isWrapperFor(iface);
		} catch (SQLException e) {
			throw logged(e);
		}
	}
}
