package de.callalor.es.ocs.server.client;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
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
      client.setState(new WebdavState());

      // The protocol is fixed to https, so the session always uses SSL whatever scheme the URL
      // names.
      client.getHostConfiguration().setHost(connectionURL.getHost(),
                          connectionURL.getPort(),
                          "https");
      String userName =connectionURL.getUser();
      // Credentials are attached only for a non-empty user name. The password may be null.
      if(userName!=null&&userName.length()>0){
        String passWord = connectionURL.getPassword();
        client.getState().setCredentials(null, connectionURL.getHost(), new UsernamePasswordCredentials(userName, passWord));
      }
    }

    return client;
  }
}
