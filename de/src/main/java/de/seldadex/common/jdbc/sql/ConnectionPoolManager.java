package de.seldadex.common.jdbc.sql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * JDBC driver for the URLs jdbc:callalor:pool:&lt;alias&gt;. Each alias keeps a pool of
 * connections to its database; closing a connection handed out here puts it back into the pool.
 * Statements come wrapped in the Pooled*Statement classes; prepared and callable statements are
 * kept per connection and SQL text, since their close() leaves them open for reuse.
 */
public class ConnectionPoolManager implements Driver {

    private static final String URL_PREFIX = "jdbc:callalor:pool:";

    private Hashtable _pools = new Hashtable();

    private Timer _monitor = new Timer(true);

    /**
     * Registers the manager with DriverManager. Every monitorInterval seconds it closes the
     * connections idle too long and takes back those checked out too long.
     */
    public ConnectionPoolManager(int monitorInterval) throws SQLException {
        DriverManager.registerDriver(this);
        _monitor.schedule(new TimerTask() {
            public void run() {
                Enumeration pools = _pools.elements();
                while (pools.hasMoreElements()) {
                    ((Pool) pools.nextElement()).monitor();
                }
            }
        }, monitorInterval * 1000L, monitorInterval * 1000L);
    }

    /**
     * Adds a pool for the alias. At most maxConn unused connections stay open; one unused for
     * idleTimeout seconds is closed, one checked out for checkoutTimeout seconds is taken back
     * and closed. maxCheckout limits the connections checked out at once, 0 means no limit.
     */
    public void addAlias(String alias, String driver, String url, String user, String password,
            int maxConn, int idleTimeout, int checkoutTimeout, int maxCheckout)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class.forName(driver).newInstance();
        _pools.put(alias, new Pool(alias, url, user, password, maxConn, idleTimeout, checkoutTimeout, maxCheckout));
    }

    public void removeAlias(String alias) throws SQLException {
        Pool pool = (Pool) _pools.remove(alias);
        if (pool != null) {
            pool.close();
        }
    }

    public void shutdown() {
        _monitor.cancel();
        Enumeration pools = _pools.elements();
        while (pools.hasMoreElements()) {
            ((Pool) pools.nextElement()).close();
        }
        _pools.clear();
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (! acceptsURL(url)) {
            return null;
        }
        Pool pool = (Pool) _pools.get(url.substring(URL_PREFIX.length()));
        if (pool == null) {
            throw new SQLException("No connection pool for " + url);
        }
        return pool.checkOut();
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * A database connection with the time it was last checked out or returned.
     */
    private static class Entry {
        Connection con;
        long time;
        Hashtable statements = new Hashtable();
    }

    private static class Pool {
        private String _alias, _url, _user, _password;
        private int _maxConn, _idleTimeout, _checkoutTimeout, _maxCheckout;
        private LinkedList _idle = new LinkedList();
        private LinkedList _out = new LinkedList();

        Pool(String alias, String url, String user, String password, int maxConn, int idleTimeout,
                int checkoutTimeout, int maxCheckout) {
            _alias = alias;
            _url = url;
            _user = user;
            _password = password;
            _maxConn = maxConn;
            _idleTimeout = idleTimeout;
            _checkoutTimeout = checkoutTimeout;
            _maxCheckout = maxCheckout;
        }

        synchronized Connection checkOut() throws SQLException {
            if (_maxCheckout > 0 && _out.size() >= _maxCheckout) {
                throw new SQLException("All " + _maxCheckout + " connections of pool " + _alias + " are checked out");
            }
            Entry entry;
            if (_idle.isEmpty()) {
                entry = new Entry();
                entry.con = DriverManager.getConnection(_url, _user, _password);
            } else {
                entry = (Entry) _idle.removeFirst();
            }
            entry.time = System.currentTimeMillis();
            _out.add(entry);
            return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] {Connection.class}, new PooledConnection(this, entry));
        }

        synchronized void checkIn(Entry entry) throws SQLException {
            if (! _out.remove(entry)) {
                return; // already taken back by the monitor
            }
            if (_idle.size() < _maxConn && ! entry.con.isClosed()) {
                entry.time = System.currentTimeMillis();
                _idle.add(entry);
            } else {
                entry.con.close();
            }
        }

        synchronized void monitor() {
            long now = System.currentTimeMillis();
            expire(_idle, now - _idleTimeout * 1000L);
            expire(_out, now - _checkoutTimeout * 1000L);
        }

        synchronized void close() {
            expire(_idle, Long.MAX_VALUE);
            expire(_out, Long.MAX_VALUE);
        }

        /**
         * Closes and drops the connections last used before the given time.
         */
        private void expire(List entries, long before) {
            for (Iterator i = entries.iterator(); i.hasNext();) {
                Entry entry = (Entry) i.next();
                if (entry.time < before) {
                    i.remove();
                    try {
                        entry.con.close();
                    } catch (SQLException e) {
                        // the connection is dropped anyway
                    }
                }
            }
        }
    }

    /**
     * The connection handed out: close() returns the database connection to the pool, after which
     * this handle is closed.
     */
    private static class PooledConnection implements InvocationHandler {
        private Pool _pool;
        private Entry _entry;
        private boolean _closed;

        PooledConnection(Pool pool, Entry entry) {
            _pool = pool;
            _entry = entry;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("close")) {
                if (! _closed) {
                    _closed = true;
                    _pool.checkIn(_entry);
                }
                return null;
            }
            if (name.equals("isClosed")) {
                return Boolean.valueOf(_closed || _entry.con.isClosed());
            }
            if (_closed && method.getDeclaringClass() != Object.class) {
                throw new SQLException("Connection has been returned to the pool");
            }
            String key = name + Arrays.deepToString(args);
            Object result = _entry.statements.get(key);
            if (result != null) {
                return result;
            }
            try {
                result = method.invoke(_entry.con, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (result instanceof PreparedStatement) {
                PooledPreparedStatement statement = result instanceof CallableStatement
                    ? new PooledCallableStatement((CallableStatement) result)
                    : new PooledPreparedStatement((PreparedStatement) result);
                statement.setLastSql((String) args[0]);
                _entry.statements.put(key, statement);
                return statement;
            }
            return result instanceof Statement ? new PooledStatement((Statement) result) : result;
        }
    }
}
