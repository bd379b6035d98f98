package de.callalor.es.ocs.server.client;

import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.util.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavState;

/**
 * Extende WebDavResource with getSessionInstance which allows for (N)one/(S)SL connections.
 *
 */
public class NSWebdavResourceHttps extends WebdavResource
{

  public NSWebdavResourceHttps(HttpURL connectionUrl)
    throws HttpException, IOException {
    super(connectionUrl);
  }


  /**
   * Retreive initialized instance of HttpClient
   * @param connectionURL HttpURL
   * @param forceNewConnection boolean
   * @throws IOException
   * @return HttpClient
   */
   public HttpClient getSessionInstance(HttpURL connectionURL,
                                       boolean forceNewConnection)
      throws IOException
  {
    connectionURL.getAuthority();
    // A forced new connection discards the cached client so a fresh one is built below. Otherwise
    // the existing client is reused across calls.
    if (forceNewConnection)
        client = null;

    if (client == null)
    {
      client = new HttpClient();
      client.setDebug(debug);
      client.setState(new WebdavState());

      // The third argument is the HTTPS flag of HttpClient, so the session always uses SSL
      // whatever scheme the URL names.
      client.startSession(connectionURL.getHost(),
                          connectionURL.getPort(),
                          true);
      String userName =connectionURL.getUserName();
      // Credentials are attached only for a non-empty user name. The password may be null.
      if(userName!=null&&userName.length()>0){
        String passWord = connectionURL.getPassword();
        client.setCredentials(new Credentials(userName, passWord));
      }
      client.setConnectionInterceptor(this);
    }

    return client;
  }
}
