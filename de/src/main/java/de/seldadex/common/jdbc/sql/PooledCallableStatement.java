/*
 * Wraps one driver CallableStatement and forwards out-parameter registration, getters and named
 * setters to it. Each call writes a debug line before delegating, and when the driver throws
 * SQLException it writes fatal lines for that exception and its first chained exception, then
 * rethrows the same instance. The constructor stores the statement in the inherited stmt and pstmt
 * fields and in cstmt, so the inherited and callable methods act on one object. The older
 * index-based methods repeat the catch block inline, while the name-based methods and a few newer
 * index-based ones route failures through logged(), which writes the same lines. A caller
 * registers out parameters before the statement runs, then reads them with a getter, then calls
 * wasNull() when a primitive result might stand for SQL NULL.
 */
package de.seldadex.common.jdbc.sql;

import de.seldadex.common.jdbc.DBManager;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps a driver CallableStatement so that every out-parameter read and registration is logged,
 * and every failure is logged at fatal level before it is rethrown.
 */
public class PooledCallableStatement extends PooledPreparedStatement implements CallableStatement {
	private static final String RCS_ID = "$Id: PooledCallableStatement.java,v 1.2 2002/11/29 14:01:52 jdoe Exp $";
	/**
	 * One logger per instance. The category is the name from DBManager.getLogInstance() followed
	 * by "/PooledCallableStatement".
	 */
	private Log _log = LogFactory.getFactory().getInstance(DBManager.getLogInstance() + "/PooledCallableStatement");
	/**
	 * Typed reference to the wrapped driver statement. Every CallableStatement method in this
	 * class delegates through it, so it must be set before any of them runs. It is protected, so a
	 * subclass can reach the driver object directly and skip the logging.
	 */
	protected CallableStatement cstmt;

	/**
	 * Field initializers run after the superclass constructor and before this body, so _log
	 * already exists when the debug line below runs. The argument is not checked for null. A null
	 * statement is stored, and the first delegated call then throws NullPointerException, which
	 * the SQLException handlers neither catch nor log.
	 */
	public PooledCallableStatement(CallableStatement statement) {
		// The same object is kept in three fields: the inherited stmt and pstmt and the typed cstmt.
		// All must point to that one statement, or the inherited methods and the callable methods
		// would act on different statements.
		super.stmt = statement;
		pstmt = statement;
		cstmt = statement;
		// Written once for each wrapper built.
		_log.debug("Created CallableStatement");
	}

	/**
	 * This only logs. It never calls close on cstmt, so the wrapped statement stays open after
	 * this call.
	 */
	public void close() throws SQLException {
		// Because nothing here touches cstmt, the getters still delegate after close() and read
		// whatever the driver holds.
		_log.debug("Closing statment,");
	}

	/**
	 * Parameter indexes are 1-based, as in JDBC, and are passed to the driver unchanged. All
	 * methods below follow the same pattern: delegate, log on failure, rethrow.
	 */
	public Array getArray(int parameterIndex) throws SQLException {
		// The debug line is written before the driver call, so it appears even when the read then
		// fails. A fatal line directly after it marks which read went wrong.
		try {
			_log.debug("Returning Array.");
			// Only SQLException is caught below. Any unchecked exception from the driver leaves
			// the method without a fatal log line.
			return cstmt.getArray(parameterIndex);
		} catch (SQLException ex) {
			// Throwable.toString gives the exception's class name and its message, so the log
			// shows which SQLException subtype the driver raised.
			_log.fatal(ex.toString());
			// Only the first chained exception is logged. Links further down the getNextException
			// chain are not written to the log.
			SQLException innerException = null;
			// The assignment inside the condition both fetches the next link and tests it. A plain
			// failure therefore yields one fatal line, and a chained one yields two.
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			// The original exception instance is rethrown, so callers still see the driver's
			// SQLState, error code and chain.
			throw ex;
		}
	}

	/**
	 * Reads the out value at whatever scale the driver returns, unlike the overload below that
	 * asks for an explicit scale.
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning BigDecimal");
			return cstmt.getBigDecimal(parameterIndex);
		} catch (SQLException ex) {
			// Same logging as getArray: the exception text, then at most one chained exception.
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			// Rethrowing ex itself, rather than a new exception, keeps its stack trace pointing
			// into the driver.
			throw ex;
		}
	}

	/**
	 * The scale is requested from the driver. It appears in the debug
	 * message so the rounding can be traced.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		try {
			// With scale 2 the log line reads "Returning BigDecimal with scale: 2", and the driver
			// is asked for two digits after the decimal point.
			_log.debug("Returning BigDecimal with scale: " + scale);
			return cstmt.getBigDecimal(parameterIndex, scale);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * The Blob is returned as the driver's own object, not wrapped, so calls made on it later are
	 * not logged here.
	 */
	public Blob getBlob(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returing Blob");
			return cstmt.getBlob(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Primitive getters return false or 0 for SQL NULL under JDBC. To tell NULL apart from a real
	 * 0 or false, call wasNull() right after the getter.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning boolean");
			// A NULL out value still logs "Returning boolean" and returns false, so the log alone
			// cannot tell NULL from false.
			return cstmt.getBoolean(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Returns 0 for SQL NULL, like getBoolean does with false. Check wasNull() before treating 0
	 * as a stored value.
	 */
	public byte getByte(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Byte");
			return cstmt.getByte(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Unlike the primitive getters, this returns null for SQL NULL, so wasNull() is not needed to
	 * detect it.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Byte array");
			return cstmt.getBytes(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * As with getBlob, the Clob comes straight from the driver, so reads through it bypass this
	 * logging.
	 */
	public Clob getClob(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Clob");
			return cstmt.getClob(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Leaves time zone handling to the driver's default. The next overload takes a Calendar to
	 * choose another zone.
	 */
	public Date getDate(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Date");
			return cstmt.getDate(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * The calendar gives the time zone the driver uses to build the value. It is passed through
	 * unchanged.
	 */
	public Date getDate(int parameterIndex, Calendar calendar) throws SQLException {
		try {
			// The debug text matches the overload without a calendar, so the log does not show
			// which one ran.
			_log.debug("Returning Date");
			return cstmt.getDate(parameterIndex, calendar);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Returns 0 for SQL NULL, as the other primitive getters do.
	 */
	public double getDouble(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Double");
			return cstmt.getDouble(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Returns 0 for SQL NULL. Any conversion from the stored SQL type is done by the driver.
	 */
	public float getFloat(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Float");
			return cstmt.getFloat(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Returns 0 for SQL NULL. Use wasNull() to tell it apart from a stored 0.
	 */
	public int getInt(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning int");
			return cstmt.getInt(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public long getLong(int parameterIndex) throws SQLException {
		try {
			// The message names only the type, never the index, so two reads in a row log
			// identical lines.
			_log.debug("Returning long");
			return cstmt.getLong(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * The Java type of the result is chosen by the driver from the registered SQL type, and
	 * callers cast it.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Object");
			return cstmt.getObject(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * The map is the JDBC type map for custom mappings of SQL user-defined types. It is handed to
	 * the driver as given.
	 */
	public Object getObject(int parameterIndex, Map map) throws SQLException {
		// This signature uses a raw Map, while the name-based overload below declares Map<String,
		// Class<?>>. Both pass the map to the driver unchanged.
		try {
			_log.debug("Returning Object");
			return cstmt.getObject(parameterIndex, map);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Returns the driver's Ref object as is. This wrapper does not wrap it.
	 */
	public Ref getRef(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning java.sql.Ref");
			return cstmt.getRef(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Returns 0 for SQL NULL, like the other primitive getters.
	 */
	public short getShort(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning short");
			return cstmt.getShort(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Returns null for SQL NULL rather than a default value.
	 */
	public String getString(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning String");
			return cstmt.getString(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * As with getDate(int), the time zone handling is the driver's default.
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Time");
			return cstmt.getTime(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Time getTime(int parameterIndex, Calendar calendar) throws SQLException {
		try {
			_log.debug("Returning Time");
			// The calendar goes to the driver untouched, as in getDate(int, Calendar). The debug
			// line does not say that a calendar was given.
			return cstmt.getTime(parameterIndex, calendar);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/*
	 * The method getTimestamp gets the value of a JDBC TIMESTAMP parameter as a
	 * java.sql.Timestamp object.
	 */

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		try {
			_log.debug("Returning Timestamp");
			// Returns null for SQL NULL, so wasNull() is optional here.
			return cstmt.getTimestamp(parameterIndex);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/*
	 * The method getTimestamp gets the value of a JDBC TIMESTAMP parameter as a
	 * java.sql.Timestamp object, using
	 * 
	 * the java.util.Calendar object to construct the appropriate millisecond
	 * value for the timestamp.
	 */

	public Timestamp getTimestamp(int parameterIndex, Calendar calendar) throws SQLException {
		try {
			_log.debug("Returning Timestamp");
			// Logs the same text as the overload without a calendar.
			return cstmt.getTimestamp(parameterIndex, calendar);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/*
	 * Before executing a stored procedure call, the SQL type of each out
	 * parameter has to be registered with registerOutParameter.
	 */

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		try {
			// The message leaves out both the index and the type, so separate registrations cannot
			// be told apart in the log. A failing registration's fatal lines follow directly after
			// this one.
			_log.debug("Register out parameters index & type");
			// The parameter sqlType is a java.sql.Types code. The registration must happen before the
			// statement runs, or the matching getter cannot read the out value.
			cstmt.registerOutParameter(parameterIndex, sqlType);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * The parameter scale is the number of digits after the decimal point. JDBC applies it to NUMERIC
	 * and DECIMAL out parameters.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		try {
			_log.debug("Register out parameters index, type & scale.");
			// Failures go through the same inline handler that every index-based method here
			// repeats.
			cstmt.registerOutParameter(parameterIndex, sqlType, scale);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * The parameter typeName is the SQL type name. JDBC uses it for user-defined and REF out parameters.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		try {
			// The debug line mentions a string but does not print typeName itself.
			_log.debug("Register out parameters index, type & string");
			cstmt.registerOutParameter(parameterIndex, sqlType, typeName);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/*
	 * The method wasNull reports whether the last out parameter read had the
	 * value SQL NULL.
	 */

	public boolean wasNull() throws SQLException {
		// This reports on the last getter call made on cstmt. Every getter here delegates to
		// cstmt, so the answer matches the most recent get through this wrapper. Logging in
		// between does not change it.
		try {
			_log.debug("Checking if statement was null.");
			// This wrapper adds no check on whether a getter has run yet. Calling this first gives
			// whatever the driver answers.
			return cstmt.wasNull();
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	/**
	 * Logs failures to this class's log.
	 */
	protected SQLException logged(SQLException ex) {
		// Writes exactly the lines the inline handlers write, so the log looks the same whichever
		// style a method uses.
		_log.fatal(ex.toString());
		// With no chained exception, only one fatal line is written.
		if (ex.getNextException() != null) {
			_log.fatal(ex.getNextException().toString());
		}
		// Returning ex instead of throwing it lets callers write "throw logged(e)". The compiler
		// then sees every catch path end in a throw and needs no return value after it.
		return ex;
	}

	// JDBC 3 and 4 methods: log, delegate, log a failure and rethrow it

	public boolean getBoolean(String parameterName) throws SQLException {
		try {
			// Name-based methods put the parameter name in the debug line. For example, a
			// parameter named total logs "getBoolean: total".
			_log.debug("getBoolean: " + parameterName);
			// The rule that SQL NULL reads as false or 0 applies to named reads as well, so pair
			// them with wasNull().
			return cstmt.getBoolean(parameterName);
		} catch (SQLException e) {
			// logged(e) returns the same instance, so this rethrow keeps the driver's SQLState,
			// error code and chain.
			throw logged(e);
		}
	}

	public byte getByte(String parameterName) throws SQLException {
		try {
			_log.debug("getByte: " + parameterName);
			return cstmt.getByte(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public short getShort(String parameterName) throws SQLException {
		try {
			_log.debug("getShort: " + parameterName);
			return cstmt.getShort(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	/**
	 * Like getInt(int), returns 0 for SQL NULL.
	 */
	public int getInt(String parameterName) throws SQLException {
		try {
			_log.debug("getInt: " + parameterName);
			return cstmt.getInt(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public long getLong(String parameterName) throws SQLException {
		try {
			_log.debug("getLong: " + parameterName);
			return cstmt.getLong(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public float getFloat(String parameterName) throws SQLException {
		try {
			_log.debug("getFloat: " + parameterName);
			return cstmt.getFloat(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public double getDouble(String parameterName) throws SQLException {
		try {
			_log.debug("getDouble: " + parameterName);
			return cstmt.getDouble(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	/**
	 * Returns null for SQL NULL.
	 */
	public byte[] getBytes(String parameterName) throws SQLException {
		try {
			_log.debug("getBytes: " + parameterName);
			return cstmt.getBytes(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		try {
			// Only the parameter name is logged. The value x never reaches the log, and the same
			// holds for every setter below.
			_log.debug("setBoolean: " + parameterName);
			cstmt.setBoolean(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		try {
			_log.debug("setByte: " + parameterName);
			cstmt.setByte(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setShort(String parameterName, short x) throws SQLException {
		try {
			_log.debug("setShort: " + parameterName);
			cstmt.setShort(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setInt(String parameterName, int x) throws SQLException {
		try {
			_log.debug("setInt: " + parameterName);
			// x is a primitive, so it cannot be null. To store SQL NULL, use setNull instead.
			cstmt.setInt(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setLong(String parameterName, long x) throws SQLException {
		try {
			_log.debug("setLong: " + parameterName);
			cstmt.setLong(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		try {
			_log.debug("setFloat: " + parameterName);
			cstmt.setFloat(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		try {
			_log.debug("setDouble: " + parameterName);
			cstmt.setDouble(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Object getObject(String parameterName) throws SQLException {
		try {
			_log.debug("getObject: " + parameterName);
			return cstmt.getObject(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		try {
			_log.debug("getObject: " + parameterName);
			// The driver converts the out value to the requested class. The debug line matches the
			// untyped overload, so the class is not logged.
			return cstmt.getObject(parameterName, type);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		try {
			_log.debug("getObject: " + parameterName);
			return cstmt.getObject(parameterName, map);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		try {
			// Unlike the index-based getters above, this one logs the index, for example
			// "getObject: 3", and reports failures through logged().
			_log.debug("getObject: " + parameterIndex);
			return cstmt.getObject(parameterIndex, type);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Ref getRef(String parameterName) throws SQLException {
		try {
			_log.debug("getRef: " + parameterName);
			return cstmt.getRef(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Array getArray(String parameterName) throws SQLException {
		try {
			_log.debug("getArray: " + parameterName);
			return cstmt.getArray(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setURL(String parameterName, URL x) throws SQLException {
		try {
			_log.debug("setURL: " + parameterName);
			// The URL object goes to the driver as is, and only the parameter name is logged.
			cstmt.setURL(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		try {
			_log.debug("getTimestamp: " + parameterName);
			// Passes the calendar through the same way getTimestamp(int, Calendar) does.
			return cstmt.getTimestamp(parameterName, cal);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		try {
			_log.debug("getTimestamp: " + parameterName);
			return cstmt.getTimestamp(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public String getString(String parameterName) throws SQLException {
		try {
			_log.debug("getString: " + parameterName);
			// Returns null for SQL NULL.
			return cstmt.getString(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		try {
			_log.debug("getBigDecimal: " + parameterName);
			return cstmt.getBigDecimal(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		try {
			_log.debug("getTime: " + parameterName);
			return cstmt.getTime(parameterName, cal);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Time getTime(String parameterName) throws SQLException {
		try {
			_log.debug("getTime: " + parameterName);
			return cstmt.getTime(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		try {
			_log.debug("setTime: " + parameterName);
			// The calendar lets the driver convert x for a given time zone. It is not logged.
			cstmt.setTime(parameterName, x, cal);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		try {
			_log.debug("setTime: " + parameterName);
			cstmt.setTime(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		try {
			_log.debug("setDate: " + parameterName);
			cstmt.setDate(parameterName, x, cal);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		try {
			_log.debug("setDate: " + parameterName);
			cstmt.setDate(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		try {
			_log.debug("getDate: " + parameterName);
			// Passes the calendar through unchanged, and the log shows only the parameter name.
			return cstmt.getDate(parameterName, cal);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Date getDate(String parameterName) throws SQLException {
		try {
			_log.debug("getDate: " + parameterName);
			return cstmt.getDate(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public URL getURL(int parameterIndex) throws SQLException {
		try {
			// Logs the index, for example "getURL: 2" for the second parameter.
			_log.debug("getURL: " + parameterIndex);
			return cstmt.getURL(parameterIndex);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public URL getURL(String parameterName) throws SQLException {
		try {
			_log.debug("getURL: " + parameterName);
			return cstmt.getURL(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		try {
			_log.debug("setCharacterStream: " + parameterName);
			// Without a length, the JDBC contract has the driver read x up to the end of the
			// stream.
			cstmt.setCharacterStream(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
		try {
			_log.debug("setCharacterStream: " + parameterName);
			// The int and long length overloads differ only in the declared type of length, and
			// both hand it to the driver unchanged.
			cstmt.setCharacterStream(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		try {
			_log.debug("setCharacterStream: " + parameterName);
			cstmt.setCharacterStream(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		try {
			_log.debug("getCharacterStream: " + parameterIndex);
			// The Reader comes from the driver unwrapped, so reading from it is not logged.
			return cstmt.getCharacterStream(parameterIndex);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		try {
			_log.debug("getCharacterStream: " + parameterName);
			return cstmt.getCharacterStream(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Blob getBlob(String parameterName) throws SQLException {
		try {
			_log.debug("getBlob: " + parameterName);
			return cstmt.getBlob(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Clob getClob(String parameterName) throws SQLException {
		try {
			_log.debug("getClob: " + parameterName);
			return cstmt.getClob(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public RowId getRowId(String parameterName) throws SQLException {
		try {
			_log.debug("getRowId: " + parameterName);
			// RowId is returned from the driver as is.
			return cstmt.getRowId(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		try {
			_log.debug("getRowId: " + parameterIndex);
			return cstmt.getRowId(parameterIndex);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public NClob getNClob(String parameterName) throws SQLException {
		try {
			_log.debug("getNClob: " + parameterName);
			// The NClob is the driver's own object, returned without a wrapper.
			return cstmt.getNClob(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		try {
			_log.debug("getNClob: " + parameterIndex);
			return cstmt.getNClob(parameterIndex);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		try {
			_log.debug("getSQLXML: " + parameterName);
			// The SQLXML object is the driver's own, and access through it is not logged.
			return cstmt.getSQLXML(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		try {
			_log.debug("getSQLXML: " + parameterIndex);
			return cstmt.getSQLXML(parameterIndex);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public String getNString(int parameterIndex) throws SQLException {
		try {
			_log.debug("getNString: " + parameterIndex);
			// Returns null for SQL NULL, as getString does.
			return cstmt.getNString(parameterIndex);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public String getNString(String parameterName) throws SQLException {
		try {
			_log.debug("getNString: " + parameterName);
			return cstmt.getNString(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		try {
			_log.debug("getNCharacterStream: " + parameterIndex);
			return cstmt.getNCharacterStream(parameterIndex);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		try {
			_log.debug("getNCharacterStream: " + parameterName);
			return cstmt.getNCharacterStream(parameterName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		try {
			_log.debug("setAsciiStream: " + parameterName);
			// The stream is handed over here, not read. When the driver consumes it is up to the
			// driver.
			cstmt.setAsciiStream(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		try {
			_log.debug("setAsciiStream: " + parameterName);
			cstmt.setAsciiStream(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		try {
			_log.debug("setAsciiStream: " + parameterName);
			cstmt.setAsciiStream(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		try {
			_log.debug("setBigDecimal: " + parameterName);
			// A null x is passed on, and under JDBC a null object value for setBigDecimal is sent
			// as SQL NULL.
			cstmt.setBigDecimal(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		try {
			_log.debug("setBinaryStream: " + parameterName);
			cstmt.setBinaryStream(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		try {
			_log.debug("setBinaryStream: " + parameterName);
			cstmt.setBinaryStream(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		try {
			_log.debug("setBinaryStream: " + parameterName);
			cstmt.setBinaryStream(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		try {
			_log.debug("setBlob: " + parameterName);
			// With a length given, the driver expects that many bytes from x.
			cstmt.setBlob(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		try {
			_log.debug("setBlob: " + parameterName);
			cstmt.setBlob(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		try {
			_log.debug("setBlob: " + parameterName);
			cstmt.setBlob(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		try {
			_log.debug("setBytes: " + parameterName);
			cstmt.setBytes(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setClob(String parameterName, Reader x) throws SQLException {
		try {
			_log.debug("setClob: " + parameterName);
			cstmt.setClob(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		try {
			_log.debug("setClob: " + parameterName);
			cstmt.setClob(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		try {
			_log.debug("setClob: " + parameterName);
			cstmt.setClob(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {
		try {
			_log.debug("setNull: " + parameterName);
			// sqlType is a java.sql.Types code. Only the name is logged, not the type.
			cstmt.setNull(parameterName, sqlType);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		try {
			_log.debug("setNull: " + parameterName);
			// typeName serves user-defined and REF types, matching registerOutParameter with a
			// type name.
			cstmt.setNull(parameterName, sqlType, typeName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		try {
			_log.debug("setObject: " + parameterName);
			// The driver converts x to targetSqlType. The scale counts for DECIMAL and NUMERIC
			// targets.
			cstmt.setObject(parameterName, x, targetSqlType, scale);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		try {
			_log.debug("setObject: " + parameterName);
			cstmt.setObject(parameterName, x, targetSqlType);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		try {
			_log.debug("setObject: " + parameterName);
			// Without a target type, the driver chooses the SQL type from the Java class of x.
			cstmt.setObject(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setString(String parameterName, String x) throws SQLException {
		try {
			_log.debug("setString: " + parameterName);
			cstmt.setString(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		try {
			_log.debug("setTimestamp: " + parameterName);
			cstmt.setTimestamp(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		try {
			_log.debug("setTimestamp: " + parameterName);
			cstmt.setTimestamp(parameterName, x, cal);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		try {
			_log.debug("setRowId: " + parameterName);
			cstmt.setRowId(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNString(String parameterName, String x) throws SQLException {
		try {
			_log.debug("setNString: " + parameterName);
			// Sends national character data. Apart from that, it behaves like setString.
			cstmt.setNString(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		try {
			_log.debug("setNCharacterStream: " + parameterName);
			cstmt.setNCharacterStream(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		try {
			_log.debug("setNCharacterStream: " + parameterName);
			cstmt.setNCharacterStream(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNClob(String parameterName, Reader x) throws SQLException {
		try {
			_log.debug("setNClob: " + parameterName);
			cstmt.setNClob(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		try {
			_log.debug("setNClob: " + parameterName);
			cstmt.setNClob(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		try {
			_log.debug("setNClob: " + parameterName);
			cstmt.setNClob(parameterName, x, length);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		try {
			_log.debug("setSQLXML: " + parameterName);
			cstmt.setSQLXML(parameterName, x);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		try {
			// Named registration logs the name but not the type code.
			_log.debug("registerOutParameter: " + parameterName);
			cstmt.registerOutParameter(parameterName, sqlType);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		try {
			_log.debug("registerOutParameter: " + parameterName);
			cstmt.registerOutParameter(parameterName, sqlType, scale);
		} catch (SQLException e) {
			throw logged(e);
		}
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		try {
			_log.debug("registerOutParameter: " + parameterName);
			// Failures go through logged(), so the log output matches the index-based
			// registerOutParameter(int, int, String).
			cstmt.registerOutParameter(parameterName, sqlType, typeName);
		} catch (SQLException e) {
			throw logged(e);
		}
	}
}
