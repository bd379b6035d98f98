package de.seldadex.common.jdbc.sql;

import de.seldadex.common.jdbc.DBManager;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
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
	protected CallableStatement cstmt;

	public PooledCallableStatement(CallableStatement s) {
		// The same object is kept in two fields: the inherited stmt and the typed cstmt. Both must
		// point to that one statement, or the inherited methods and the callable methods would act
		// on different statements.
		super.stmt = s;
		cstmt = s;
		_log.debug("Created CallableStatement");
	}

	/**
	 * This only logs. It never calls close on cstmt, so the wrapped statement stays open after
	 * this call.
	 */
	public void close() throws SQLException {
		_log.debug("Closing statment,");
	}

	/**
	 * Parameter indexes are 1-based, as in JDBC, and are passed to the driver unchanged. All
	 * methods below follow the same pattern: delegate, log on failure, rethrow.
	 */
	public Array getArray(int i) throws SQLException {
		try {
			_log.debug("Returning Array.");
			return cstmt.getArray(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			// Only the first chained exception is logged. Links further down the getNextException
			// chain are not written to the log.
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			// The original exception instance is rethrown, so callers still see the driver's
			// SQLState, error code and chain.
			throw ex;
		}
	}

	public BigDecimal getBigDecimal(int i) throws SQLException {
		try {
			_log.debug("Returning BigDecimal");
			return cstmt.getBigDecimal(i);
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
	 * The parameter j is the scale that is requested from the driver. It appears in the debug
	 * message so the rounding can be traced.
	 */
	public BigDecimal getBigDecimal(int i, int j) throws SQLException {
		try {
			_log.debug("Returning BigDecimal with scale: " + j);
			return cstmt.getBigDecimal(i, j);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Blob getBlob(int i) throws SQLException {
		try {
			_log.debug("Returing Blob");
			return cstmt.getBlob(i);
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
	public boolean getBoolean(int i) throws SQLException {
		try {
			_log.debug("Returning boolean");
			return cstmt.getBoolean(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public byte getByte(int i) throws SQLException {
		try {
			_log.debug("Returning Byte");
			return cstmt.getByte(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public byte[] getBytes(int i) throws SQLException {
		try {
			_log.debug("Returning Byte array");
			return cstmt.getBytes(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Clob getClob(int i) throws SQLException {
		try {
			_log.debug("Returning Clob");
			return cstmt.getClob(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Date getDate(int i) throws SQLException {
		try {
			_log.debug("Returning Date");
			return cstmt.getDate(i);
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
	public Date getDate(int i, Calendar calendar) throws SQLException {
		try {
			_log.debug("Returning Date");
			return cstmt.getDate(i, calendar);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public double getDouble(int i) throws SQLException {
		try {
			_log.debug("Returning Double");
			return cstmt.getDouble(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public float getFloat(int i) throws SQLException {
		try {
			_log.debug("Returning Float");
			return cstmt.getFloat(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public int getInt(int i) throws SQLException {
		try {
			_log.debug("Returning int");
			return cstmt.getInt(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public long getLong(int i) throws SQLException {
		try {
			_log.debug("Returning long");
			return cstmt.getLong(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Object getObject(int i) throws SQLException {
		try {
			_log.debug("Returning Object");
			return cstmt.getObject(i);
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
	public Object getObject(int i, Map map) throws SQLException {
		try {
			_log.debug("Returning Object");
			return cstmt.getObject(i, map);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Ref getRef(int i) throws SQLException {
		try {
			_log.debug("Returning java.sql.Ref");
			return cstmt.getRef(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public short getShort(int i) throws SQLException {
		try {
			_log.debug("Returning short");
			return cstmt.getShort(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public String getString(int i) throws SQLException {
		try {
			_log.debug("Returning String");
			return cstmt.getString(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Time getTime(int i) throws SQLException {
		try {
			_log.debug("Returning Time");
			return cstmt.getTime(i);
		} catch (SQLException ex) {
			_log.fatal(ex.toString());
			SQLException innerException = null;
			if ((innerException = ex.getNextException()) != null) {
				_log.fatal(innerException.toString());
			}
			throw ex;
		}
	}

	public Time getTime(int i, Calendar calendar) throws SQLException {
		try {
			_log.debug("Returning Time");
			return cstmt.getTime(i, calendar);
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

	public Timestamp getTimestamp(int i) throws SQLException {
		try {
			_log.debug("Returning Timestamp");
			return cstmt.getTimestamp(i);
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

	public Timestamp getTimestamp(int i, Calendar calendar) throws SQLException {
		try {
			_log.debug("Returning Timestamp");
			return cstmt.getTimestamp(i, calendar);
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

	public void registerOutParameter(int i, int j) throws SQLException {
		try {
			_log.debug("Register out parameters index & type");
			// The parameter j is a java.sql.Types code. The registration must happen before the
			// statement runs, or the matching getter cannot read the out value.
			cstmt.registerOutParameter(i, j);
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
	 * The parameter k is the number of digits after the decimal point. JDBC applies it to NUMERIC
	 * and DECIMAL out parameters.
	 */
	public void registerOutParameter(int i, int j, int k) throws SQLException {
		try {
			_log.debug("Register out parameters index, type & scale.");
			cstmt.registerOutParameter(i, j, k);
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
	 * The parameter s is the SQL type name. JDBC uses it for user-defined and REF out parameters.
	 */
	public void registerOutParameter(int i, int j, String s) throws SQLException {
		try {
			_log.debug("Register out parameters index, type & string");
			cstmt.registerOutParameter(i, j, s);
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
}
