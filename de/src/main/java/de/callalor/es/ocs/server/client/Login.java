package de.callalor.es.ocs.server.client;

/**
 * This class controls the WebDAV (httpWARTConnector) and Soap (SoapCall)
 * access to the OCS Server (NegotiationServer).
 *
 *
 */
public class Login {
    
    /**
     * All connection settings are static, so a single login state is shared by every caller in the
     * JVM. Setter changes only take effect on the next login().
     */
    private static String _userName=null;
    private static String _password=null;
    private static HttpServerConnector _access=null;
    private static String webdavServer = null;
    private static String webdavProtocol = null;
    private static String webdavPort = null;
    private static String webdavApp;
    private static String soapServer = null;
    private static String soapProtocol = null;
    private static String soapPort = null;
    private static String soapApp;
    private static String soapServlet;    
    private static boolean localKeystore = false;
    
    /** 
     * returns true if ServerConnector is initialized
     */    
    public static boolean isLoggedIn(){
        if(_access!=null)return true;
        return false;
    }

    /**
      * returns a ServerConnector.
      * If not logged in (isLoggedIn()==false) null is returned
      */
    public static HttpServerConnector getHttpServerConnector(){
        return _access;
    }
    
    /**
     * sets userName to connect the NegotiationServer
     * @param u userName
     */        
    public static void setUserName(String u){
        _userName = u;
    }
    
    /**
     * sets password to connect the NegotiationServer
     * @param p password
     */         
    public static void setPassword(String p){
        _password = p;
    }
    
    public static void setDavServer(String s) {
        webdavServer = s;
    }
    
    public static void setDavProtocol(String s) {
        webdavProtocol = s;
    }

    public static void setDavPort(String s) {
        webdavPort = s;
    }
    
    public static void setDavApp(String s) {
        webdavApp = s;
    }
        
    public static void setSoapServer(String s) {
        soapServer = s;
    }
    
    public static void setSoapProtocol(String s) {
        soapProtocol = s;
    }    

    public static void setSoapPort(String s) {
        soapPort = s;
    }    
    
    public static void setSoapApp(String s) {
        soapApp = s;
    }    

    public static void setSoapServlet(String s) {
        soapServlet = s;
    }    

    public static void setUseLocalKeystore(boolean b) {
        localKeystore = b;
    }    
  
    
    /**
     * This method tries to log on to the NegotiationServer and creats a ServerConnector for
     * WebDAV access if login is successful.
     * @param u userName for login
     * @param p password for login
     * @return true if login was successful, otherwise a ServerConnectorException is thrown.
     */

    public static boolean login(String u, String p)
    throws ServerConnectorException{
        setPassword(p);
        setUserName(u);
        return login();
    }
    /**
     * Logout
     */ 
    public static void logout(){
        // This only drops the local reference. No call reaches the server from here, and
        // isLoggedIn() then returns false.
        _access=null;
    }    
    
    /**
     * Login with the previously set userName and password
     */ 
    public static boolean login()
    throws ServerConnectorException{

        try{
            // Each login builds a new connector from the current static settings. It replaces any
            // previous one before the server has answered.
            _access = new HttpServerConnector(webdavServer, webdavProtocol, webdavPort, webdavApp, soapServer, soapProtocol,
                soapPort, soapApp, soapServlet, localKeystore);
            _access.login(_userName,_password);
        }catch(ServerConnectorException e){
            
            // Cleared so that isLoggedIn() reports false after a rejected login. The original
            // exception is rethrown unchanged.
            _access = null;
            throw e;
        }
        // Reaching this point means no exception was thrown, so this method never returns false.
        return true;
    }
}
