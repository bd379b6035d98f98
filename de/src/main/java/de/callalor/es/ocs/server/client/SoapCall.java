package de.callalor.es.ocs.server.client;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * make a call on the NegotiationServer via Soap   <br>
 * When the first call is made, this class inits the Soap stuff.
 *
 *
 */
public class SoapCall {

    private String soapServerName = null;
    private String soapProtocol = null;
    private String soapPort = null;
    private String soapServlet = "";
    private String soapWebapp = "";
    private boolean localKeystore = false;
    
    private String httpUserName = null;
    private String httpPassword = null;
    /**
     * Null here means "not yet initialised". If building the URL fails, it stays null and the next
     * nsCall tries to initialise again.
     */
    private URL soapUrl = null;
    private SOAPHTTPConnection soapConnection = null;
    private ResourceBundle resources = ResourceBundle.getBundle(
        "properties.de.callalor.es.ocs.server.client.Client");

 

/**
 * Construct instance of SoapCall
 * @param soapServerName
 * @param soapPort
 */
    public SoapCall(String soapServerName, String soapProtocol, String soapPort, String soapWebapp, String soapServlet, boolean localKeystore){
        this.soapServerName = soapServerName;
        this.soapProtocol = soapProtocol;
        this.soapPort = soapPort;
        this.soapServlet = soapServlet;
        this.soapWebapp = soapWebapp;
        this.localKeystore = localKeystore;
    }

/**
 * set userName for HttpRequest
 * @param userName
 */
    public void setUserName(String userName){
        httpUserName = userName;
    }
/**
 * set password for HttpRequest
 * @param password
 */
    public void setPassword(String password){
        httpPassword = password;
    }

/**
 * make a Call to the NegotiationServer
 * @param nameOfMethod
 * @param parameterOnCall which is used in the method
 * @throws ServerConnectorException
 * @return with result of method
 */
    public Object nsCall(String nameOfMethod, Vector parameterOnCall)
    throws ServerConnectorException{
        // This runs before any Call is built, because the Call needs both soapConnection and
        // soapUrl.
        if(soapUrl==null){
            System.out.println("SoapCall.nsCall(): initing soap");
            initSOAP();
        }
    	Response resp = null;
	
        try{
            // A new Call is created for each invocation, but all of them share the one
            // soapConnection.
            Call call = new Call();
            call.setSOAPTransport(soapConnection);
            call.setTargetObjectURI( "urn:NegotiationServer" );
            call.setMethodName(nameOfMethod);
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setParams( parameterOnCall );
	    // An empty SOAPAction string is sent with the request.
	    resp = call.invoke(soapUrl, "");
            // The fault is checked before the return value is read, because a fault response
            // carries a fault instead of a return value.
            if(resp.generatedFault()){
                System.err.println("SOAP Error:" + resp.getFault().getFaultString());
                throw new ServerConnectorException(603);
            }
            return resp.getReturnValue().getValue();
        }catch(SOAPException e){
            System.out.println("SoapCall.nsCall(): ");
            e.printStackTrace();
            throw new ServerConnectorException(600);
        }
    }


/**
 * init Soap stuff
 */

    private void initSOAP()
    throws ServerConnectorException{
        try{
            // Only https registers the SSL protocol handler and may point the trust store at a
            // keystore.
            if(soapProtocol.equalsIgnoreCase("https")) {
                registerProtocolHandler("com.sun.net.ssl.internal.www.protocol");
                if (this.localKeystore == true) {
                    // The path comes from the "ssl.keystore" key of the Client bundle. A relative
                    // path resolves against the working directory.
                    File keystore = new File(resources.getString("ssl.keystore"));
                    try {
                        System.out.println("SoapCall.initSOAP(): certificate ring path " + keystore.getCanonicalPath());
                        // This system property is JVM-wide, so it affects every SSL connection in
                        // the process, not just this one.
                        System.setProperty("javax.net.ssl.trustStore", keystore.getCanonicalPath());
                    } catch (Exception e) {
                        // The failure is only logged. The URL is still built and calls go ahead.
                        System.err.println("SoapCall.initSOAP(): ssl won't work!");
                    }
                } else {
                    System.out.println("SoapCall.initSOAP(): using global certificate ring");
                }
                soapUrl = new URL( soapProtocol + "://" + soapServerName + ":" + soapPort + soapWebapp + soapServlet );
            } else {
                soapUrl = new URL( soapProtocol + "://" + soapServerName + ":" + soapPort + soapWebapp + soapServlet );
            }
            // The credentials are copied into the connection here, so their values at this moment
            // are used for every later call.
            soapConnection = new SOAPHTTPConnection();
            soapConnection.setUserName( httpUserName );
            soapConnection.setPassword( httpPassword);
        }catch(MalformedURLException e){
            e.printStackTrace();
            throw new ServerConnectorException(601);
        }
    }

/**
 * register protocol for java
 * @param handlerPackage value to set
 */
    public static void registerProtocolHandler(String handlerPackage){
        // Appends handlerPackage to the pipe-separated list only when it is not already a
        // substring. For example, "a.b" plus "c.d" gives "a.b|c.d", and a second call leaves that
        // unchanged.
        String packages = System.getProperty("java.protocol.handler.pkgs");

	System.out.println("SoapCall.registerProtocolHandler(): protocol = " + packages);
        if (packages == null)
            packages = handlerPackage;
        else if (packages.indexOf(handlerPackage)<0)
            packages += "|" + handlerPackage;
	System.out.println("SoapCall.registerProtocolHandler(): java.protocol.handler.pkgs='" + packages + "'");
        System.setProperty("java.protocol.handler.pkgs", packages);
    }
}
