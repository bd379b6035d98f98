package de.seldadex.common.jdbc;

import de.seldadex.common.jdbc.sql.ConnectionPoolManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * DBManager provides access to connection of a jdbc compliant database.
 * </p>
 */
public class DBManager {

    //---- CVS id --------------------------------------------------------------
    private static final String  RCS_ID =
        "$Id: DBManager.java,v 1.3 2002/12/12 15:15:54 jdoe Exp $";

    //---- logging -------------------------------------------------------------
    private Log                  _log;
    /**
     * Null means either init was never called or shutdown has run.
     */
    private static volatile DBManager _manager             = null;

    //---- instance vars -------------------------------------------------------
    /**
     * Database specific pool manager.
     */
    private static ConnectionPoolManager _pool                 = null;

    /**
     * Pool name
     */
    private static String POOL = "JDBCConnectionPool";

    /**
     * Username to authenticate to the connection.
     */
    private String               _user;

    /**
     * Password to authenticate to the connection.
     */
    private String               _password;

    /**
     * The classname of the driver to use for the connection.
     */
    private String               _driver;
    /**
     * The url for the connection.
     */
    private String               _url;

    /**
     * The logger instance to use.
     */
    private static String               _logInstance;

    /**
     * The maximum number of connections to use.
     */
    private int                  _maxConnections           = 10;

    /**
     * The maximum number of connections to checkout.
     */
    private int                  _maxConnectionCheckout;

    /**
     * Idle time for a connection.
     */
    private int                  _idle                     = 300;

    /**
     * Maximum time for a checked out connection.
     */
    private int                  _maxCheckoutTime          = 30;

    /**
     * Hide the constructor for singleton.
     *
     * @param driver The classname of the driver to use for the connection.
     * @param url The url for the connection.
     * @param logInstance The logger instance to use.
     * @param user Username for the connection.
     * @param password Password for the connection.
     * @param maxConnectionCheckout The maximum number of connections that this database connection can share. 0 means no limit.
     */
    private DBManager(String driver, String url, String logInstance, String user, String password,
            int maxConnectionCheckout) throws SQLException {
        
        _maxConnectionCheckout = maxConnectionCheckout;
        _driver = driver;
        _url = url;
        _logInstance = logInstance;
        _user = user;
        _password = password;
        // The logger name is the given instance plus "/DBManager", so "JDBC" gives
        // "JDBC/DBManager".
        _log = LogFactory.getFactory().getInstance(_logInstance+"/DBManager");
        _log.info("init:" + RCS_ID);
        if (_maxConnectionCheckout != 0)
            { 
                _log.debug("maxConnectionCheckout : " + _maxConnectionCheckout);
            }
        else
            _log.debug("maxConnectionCheckout : unlimited");

        // Try to create a driver.
        try {
            // Loading the driver class is what registers it with DriverManager, following the
            // usual JDBC convention. It must happen before the pool alias uses the driver.
            Class.forName(_driver).newInstance();
            _pool = new ConnectionPoolManager(310);
            // The pool is registered under POOL with the instance limits: 10 connections, idle
            // 300, checkout time 30. A maxConnectionCheckout of 0 means no limit.
            _pool.addAlias(POOL,
                           _driver,
                           _url,
                           _user,
                           _password,
                           _maxConnections,
                           _idle,
                           _maxCheckoutTime,
                           _maxConnectionCheckout);
        } catch (ClassNotFoundException e) {
            // All three reflection failures are logged and rethrown as JDBCException, so callers
            // only need to handle SQLException.
            _log.fatal("Could not instantiate database driver. " + _driver + " Error: " + e.toString());
            throw new JDBCException("Could not instanciate database driver. " + _driver + " Error: " + e.toString() );
        } catch (InstantiationException e) {
            _log.fatal("Could not instantiate database driver. " + _driver + " Error: " + e.toString());
            throw new JDBCException("Could not instanciate database driver. " + _driver + " Error: " + e.toString() );
        } catch (IllegalAccessException e) {
            _log.fatal("Could not instantiate database driver. " + _driver + " Error: " + e.toString());
            throw new JDBCException("Could not instantiate database driver. " + _driver + " Error: " + e.toString() );
        }

        
        _log.info("using driver : " + _driver);
        _log.info("connecting to DB : " + _url);
    }

    /**
     * Cleans up the jdbc connection resources.
     *
     * @param connection The connection to cleanup.
     */
    public static void freeConnection(Connection connection) throws SQLException 
    {
        // Fails with an SQLException if init has not run or shutdown has cleared the manager.
        if(_manager == null)
            throw new SQLException(
                "Try to call freeConnection before getting a connection from the DBManager.");
        _manager.freeDBConnection(connection);
    }

    /**
     * Cleans up the jdbc connection resources.
     *
     * @param connection The connection to cleanup.
     * @exception SQLException On failure of cleanup.
     */
    private void freeDBConnection(Connection connection) throws SQLException
    {
        _log.debug(
                "Closing a jdbc connection. Connection will be returned into the pool.");
        connection.close();
    }

    /**
     * Retrieves a connection from the internal connection pool.
     *
     * @return Connection A connection for accessing the database.
     * @exception SQLException On failure.
     */
    public static Connection getConnection() throws SQLException
    {
        // Throws before init and again after shutdown, until init is called anew.
        if(_manager == null)
            throw new SQLException("DBManager is not initialized");
        return _manager.getDBConnection();
    }
    
    public static String getLogInstance() {
        return _logInstance;
    }



    /**
     * Initialize the singleton connection pool manager.
     * 
     * Driver names are e.g.:
     *  "sun.jdbc.odbc.JdbcOdbcDriver" - JDBCODBC Bridge driver
     *  "postgresql.Driver"             - PostgreSQL driver
     *  "oracle.jdbc.driver.OracleDriver" - Oracle driver
     *  "com.microsoft.jdbc.sqlserver.SQLServerDriver" - MS SQL Server driver
     *
     * @param driver name of the jdbc driver to use
     * @param url url of the database
     * @param logInstance name of the logger instance to use
     * @param user db user name
     * @param password db password of the user
     * @param maxConnectionCheckout maximum number of connections to checkout, 0 means no limit
     *
     */
    public static synchronized void init(String driver, String url, String logInstance, String user, String password, int maxConnectionCheckout) throws SQLException {
        // Only the first call builds the manager. Later calls are ignored, even with different
        // parameters, until shutdown resets _manager.
        if(_manager == null) {
            try {
                _manager = new DBManager(driver, url, logInstance, user, password, maxConnectionCheckout);
            } catch (SQLException | RuntimeException e) {
                // a failed init must not leave a manager behind
                _manager = null;
                throw e;
            }
        }
    }


    /**
     * Retrieves a connection from the internal connection pool.
     *
     * @return Connection A connection for accessing the database.
     * @exception SQLException On failure.
     */
    private Connection getDBConnection() throws SQLException {
        _log.debug("Getting a connection from the JDBC connection pool.");
        // DriverManager routes this URL to the pool, which is itself a Driver (shutdownPool
        // deregisters it). User and password are null because they were already given to the
        // alias.
        return DriverManager.getConnection("jdbc:callalor:pool:" + POOL,null ,null);  
    }
    

    public static void shutdown() throws SQLException {
        // Requires a prior init, because a null _manager throws NullPointerException here.
        _manager.shutdownPool();
        // Clearing the instance lets a later init build a new pool.
        _manager = null;
    }

    private void shutdownPool() throws SQLException {
        // Order matters: the alias is dropped and the pool shut down before the driver is
        // deregistered, so pool URLs stop resolving last.
        _pool.removeAlias(POOL);
        _pool.shutdown();
        DriverManager.deregisterDriver(_pool);
    }

    

}
