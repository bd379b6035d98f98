package de.seldadex.xmlpipe.adapter;

import de.seldadex.common.encoding.Base64Encoder;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is a HTTP-Server implementation. The server starts a single thread
 * with an endless ServerSocket. This Socket accepts all incoming connections
 * and starts for each connection a single thread.
 *  
 */
public class HttpServer extends Thread {
    
    private Log _log;
    private String _logCategory;
    private String _address;
    private int _serverPort;
    private ServerSocket _server = null;
    private volatile boolean _stopServer = true;
    private boolean _stopCompleted = false;
    private int _maximumConnections;

    private volatile int _connectionCounts;
    private String _authentication;

    private ISpecificAdapter _adapter;
    /**
     * This constructor creates an HTTP-Server instance.
     * 
     * @param adapter The adapter to pass packages to.
     * @throws IOException
     */
    public HttpServer(ISpecificAdapter adapter) throws IOException {
        this(adapter, 0, 0, adapter.getID());
    }

    /**
     * This constructor creates an HTTP-Server instance.
     * 
     * @param port The port the server should be listening to (0: random port).
     * @param adapter The adapter to pass packages to.
     * @throws IOException
     */
    public HttpServer(ISpecificAdapter adapter, int port) throws IOException {
        this(adapter, port, 0, adapter.getID());
    }

    /**
     * This constructor creates an HTTP-Server instance.
     * 
     * @param port The port the server should be listening to (0: random port).
     * @param adapter The adapter to pass packages to.
     * @param maximumConnections The maximum of parallel active threads that the
     *            server should start for processing the incoming
     *            messages/connections
     * @throws IOException
     */
    public HttpServer(ISpecificAdapter adapter, int port,
                      int maximumConnections) throws IOException {
        this(adapter, port, maximumConnections, adapter.getID());
    }

    /**
     * This constructor creates an HTTP-Server instance.
     * 
     * @param port The port the server should be listening to (0: random port).
     * @param adapter The adapter to pass packages to.
     * @param maximumConnections The maximum of parallel active threads that the
     *            server should start for processing the incoming
     *            messages/connections
     * @param logCategory The identifier of the server to be logged (e. g. an
     *            adapter identifier).
     * @throws IOException
     */
    public HttpServer(ISpecificAdapter adapter, int port,
                      int maximumConnections, String logCategory)
        throws IOException {

        super("HttpServer"); //$NON-NLS-1$

        _logCategory = logCategory;

        _adapter = adapter;
        initLogging(logCategory);

        // Port 0 binds a free port. getLocalPort gives the port actually bound, which is what gets
        // advertised.
        _server = new ServerSocket(port);
        _serverPort = _server.getLocalPort();

        // accept() times out every second, so the server loop can notice
        // a stop request.
        try {
            _server.setSoTimeout(1000);
        } catch (IOException e) {
            _server.close();
            throw e;
        }
 
        _log.info("Starting HttpServer on port: " + _serverPort); //$NON-NLS-1$

        // 0 means no limit on parallel connections.
        if (maximumConnections == 0) {
            _log.info("Maximum connects: unlimited"); //$NON-NLS-1$
        } else {
            _log.info("Maximum connects: " + maximumConnections); //$NON-NLS-1$
        }
        // The advertised address is the local host's address, while the socket listens on all
        // local addresses.
        try {
            _address = InetAddress.getLocalHost().getHostAddress();
        } catch (IOException e) {
            _server.close();
            throw e;
        }
        _maximumConnections = maximumConnections;
        _connectionCounts = 0;
        // _stopServer stays true until the socket is bound and configured. start() comes last so
        // run() sees every field set.
        _stopServer = false;
        setName(_adapter.getID() + " - HttpServer " + _address + ":" + //$NON-NLS-1$
            _serverPort);
        start();
    }

    /**
     * Creates the logger for the given category, if not yet done.
     * 
     * @param logCategory
     */
    private void initLogging(String logCategory) {
        if (_log == null) {
            _log = LogFactory.getFactory().getInstance(logCategory
                + "/HttpServer"); //$NON-NLS-1$
        }
    }

    /**
     * If stopServer() is called, the server-Thread starts the server-shutdown
     * procedure.
     */
    public void stopServer() {
        _log.info("Shutdown initiated"); //$NON-NLS-1$
        _stopServer = true;
        // interrupt() ends a pending throttle sleep. An accept() in progress returns within its
        // one-second timeout, so the loop sees the flag shortly after.
        interrupt();
    }

    
    public boolean isStopped() {
        return _stopCompleted;
    }

    /**
     * Reduce the number of currently active connections to allow more inbound
     * connections.
     * 
     */
    public synchronized void decreaseConnections() {
        // Each increaseConnections() made in run() must be matched by exactly one call here, or
        // the throttle in run() stays blocked.
        _connectionCounts--;
        _log.debug("ConnectionCount:" + _connectionCounts); //$NON-NLS-1$
    }

    /**
     * Increase the number of currently active conections. This method can be
     * used to limit the maximal count of simultanous packages that are
     * processed in parallel.
     * 
     */
    public synchronized void increaseConnections() {
        _connectionCounts++;
        _log.debug("ConnectionCount:" + _connectionCounts); //$NON-NLS-1$
    }

    /**
    * Wartet in einer Endlosschleife auf Verbindungen von Clients und startet
    * fuer jede einzelne Verbingdung einen Thread, der die Verbindungen
    * emfpaengt
    */
    public void run() {
        _log.debug("Accepting incoming connection."); //$NON-NLS-1$
        while (!_stopServer) {
            try {
                // Every second accept() throws SocketTimeoutException, an InterruptedIOException,
                // which is ignored and only lets the loop re-check _stopServer. Other IOExceptions
                // are logged and the loop goes on.
                Socket socket = _server.accept();
                _log.debug("Connected");                //$NON-NLS-1$
                // The count is raised before the handler thread starts so the throttle below
                // already sees the new connection.
                increaseConnections();

                new HttpProcess(_adapter, socket, this, _logCategory).start();
            }

            catch (InterruptedIOException iioe) {
                //do nothing, since this is not an exception.
            }
            catch (IOException ioe) {
                _log.warn("Connection timed out."); //$NON-NLS-1$
            }

            // Throttle: with a limit of 5 and 5 active connections no further accept happens. The
            // loop re-checks every 500 ms until a connection ends or a stop is requested. A limit
            // of 0 disables it.
            while ((_maximumConnections != 0)
                   && (_connectionCounts >= _maximumConnections)
                   && !_stopServer) {
                
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {}

            }
        }

        try {
            _server.close();
            _log.debug("Server port "                    //$NON-NLS-1$
                       + _serverPort + " was closed."); //$NON-NLS-1$
        } catch (Exception e) {
            //the server cannot be closed
        }
        // Set even when closing the socket failed; isStopped() turns true only here.
        _stopCompleted = true;
    }

    
    /**
     * Comparison of the "Authorization:Basic dsgfjdgjlkfdj="-String.
     * 
     * @return boolean true - Authorization is fine. false - Authorization is
     *         null or the value is incorrect.
     */
    public boolean checkAuthorization(String authorization) {
        if (_log.isDebugEnabled()) {
            _log.debug("Checking authorization");                      //$NON-NLS-1$
        }

        return constantTimeEquals(_authentication, authorization);
    }

    /**
     * Compares two strings in a time that does not depend on the position of
     * the first differing character.
     * 
     * @param expected The expected value.
     * @param actual The value to compare.
     * @return true, if both strings are equal.
     */
    private static boolean constantTimeEquals(String expected, String actual) {
        // expected must not be null; a null actual returns false.
        char[] a = expected.toCharArray();
        if (actual == null) {
            return false;
        }
        char[] b = actual.toCharArray();
        // A length difference enters diff through XOR, e.g. lengths 2 and 3 give 1. The loop
        // always runs over the full length of expected and uses 0 for characters missing from
        // actual. For "abc" against "abd", diff is 'c' ^ 'd' = 7, so the result is false.
        int diff = a.length ^ b.length;
        for (int i = 0; i < a.length; i++) {
            diff |= a[i] ^ (i < b.length ? b[i] : 0);
        }
        return diff == 0;
    }

    /**
     * Setting up the authorization mechanism.
     * 
     * @param userName The name of the user logging in.
     * @param password The password to be checked.
     */
    public void setAuthorization(String userName, String password) {
        
        // A null or empty name or password only logs, and _authentication keeps its previous
        // value.
        if (userName == null || userName.length() == 0 || password == null
            || password.length() == 0) {
            _log.info("Authorization disabled.");                      //$NON-NLS-1$
        } else { 
            _log.info("Authorization enabled.");                       //$NON-NLS-1$
            // Stored as Base64 of "user:password", the form a Basic Authorization header carries.
            // checkAuthorization compares the given value against it unchanged.
            _authentication = Base64Encoder.encode(userName + ':' + password);
        }
    }

    /**
     * Access to the isAuthorizationRequired-Value.
     * 
     * @return boolean true - Authorization is necessary.
     */
    public boolean authorizationRequired() {
        // Authorization is required exactly when credentials have been set.
        return _authentication != null;
    }

    /**
     * This method returns the binded address of the http server as 
     * "xxx.xxx.xxx.xxx"-String.
     * 
     * @return The bounded address of the http server.
     */
    public String getAddress() {
        return _address;
    }
    
    /**
     * This method return the binded port of the HTTP Server.
     * 
     * @return The bound server port.
     */
    public int getServerPort() {
        return _serverPort;
    }
}
