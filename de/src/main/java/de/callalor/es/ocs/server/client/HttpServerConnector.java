/*
 * Connects a client to a document server over two channels. WebDAV requests go through a lazily
 * created WebdavResource and handle reading, lock queries, listing, properties and access-control
 * lists. SOAP calls go through one SoapCall and handle uploads, unlocking, long listings, signing,
 * versions and user and group administration. login must run first: it stores the credentials both
 * channels use and proves them with a group lookup, and each WebDAV method rebuilds the resource
 * when it is null. Most WebDAV methods repoint the one shared resource with setPath before acting
 * on it, so calls on one instance must not interleave. Each HttpException is rethrown as
 * ServerConnectorException with the HTTP reason code, and any other I/O failure with code 605.
 */
package de.callalor.es.ocs.server.client;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.util.mime.ByteArrayDataSource;
import org.apache.webdav.lib.Ace;
import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.Privilege;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.properties.AclProperty;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

/**
 * Holds one user session at a time: login, systemLogin and logout swap httpUserName and
 * httpPassword, and every SOAP request sends httpUserName as its loginname parameter.
 */
public class HttpServerConnector implements ServerConnector
{
    
    /**
     * @uml.property name="soapCall"
     * @uml.associationEnd multiplicity="(1 1)"
     */
    private SoapCall soapCall;

    
    /**
     * Keeps the WebDAV address parts for initWebdav and builds the single SoapCall from the SOAP
     * parts; no WebDAV resource exists until login or the first WebDAV call.
     */
    public HttpServerConnector(String webdavServer, String webdavProtocol, String webdavPort, String webdavWebapp,
            String soapServer, String soapProtocol, String soapPort, String soapWebapp, String soapServlet, boolean trustEnotaryKeystore)
            throws ServerConnectorException
    {
        
        // The keystore flag is stored before the SoapCall is built because the SoapCall receives
        // it too, and initWebdav reads it later for HTTPS.
        this.localKeystore = trustEnotaryKeystore;
        soapCall = new SoapCall(soapServer, soapProtocol, soapPort, soapWebapp, soapServlet, localKeystore);
        // These assignments replace the field defaults; port and webapp stay strings and are
        // joined into URLs exactly as given.
        this.webdavServer = webdavServer;
        this.webdavProtocol = webdavProtocol;
        this.webdavPort = webdavPort;
        this.webdavWebapp = webdavWebapp;
    }

    public void login(String userName, String password) throws ServerConnectorException
    {
        // The reserved system account cannot log in here; in this class only systemLogin switches
        // to it.
        if (userName.equals(SYSTEM_USER_NAME))
            throw new ServerConnectorException (604);
        
        httpUserName = userName;
        httpPassword = password;

        // initWebdav must follow the field assignments because it copies httpUserName and
        // httpPassword into the URL's user info.
        initWebdav();
        
        soapCall.setUserName(userName);
        soapCall.setPassword(password);
        
        try
        {
            // listUserGroups is the credential check: any failure, not only a rejected password,
            // becomes code 604 after the stack trace is printed, and the credentials stay stored.
            listUserGroups();
        }
        catch (Exception e)
        {
            System.out.println("HttpServerConnector.login(): ");
            e.printStackTrace(System.out);
            throw new ServerConnectorException (604);
        }
    }

    public void logout()
    {
        // Emptying the fields and dropping the resource makes the next WebDAV call rebuild it with
        // empty user info; the SoapCall keeps the user and password that login gave it.
        httpUserName = "";
        httpPassword = "";
        
        webdavResource = null;
    }

    public void setPassword(String password)
    {
        // Only the field changes: an existing WebDAV resource keeps the old user info until
        // initWebdav runs again, and the SoapCall password is left as it was.
        httpPassword = password;
    }

    public String getUserName()
    {
        // Null before the first login, empty after logout, and the system user's name while
        // systemLogin is in effect.
        return httpUserName;
    }

    public InputStream readDocument(String docName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        InputStream doc = null;
        try
        {
            // The shared resource is repointed first, because exists() and getMethodData() both
            // act on its current path.
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            // A missing document is turned into an HttpException with reason 404 so it leaves
            // through the same catch as a server error, giving ServerConnectorException(404).
            if (webdavResource.exists() == false)
                { HttpException e404 = new HttpException(); e404.setReasonCode(HttpStatus.SC_NOT_FOUND); throw e404; }  /** simulate the webdav protocol */
                
            doc = webdavResource.getMethodData();
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
        return doc;
    }

    /**
     * WebDAV is used here only to check the lock; the content itself goes to the server through
     * the SOAP putDocument call.
     */
    public boolean writeDocument(String docName, int docCategory, String comment, int version, InputStream docData)
        throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
                
            // The document's own lock or no lock lets the write go ahead.
            if (this.getLockStatus(docName) == LOCK_STATE_OTHER)
                return false;

            return putDocument(docName, docCategory, comment, version, docData);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            // webdavlib 2.1 reports a document that is not there yet as 404: it is written new.
            if (e.getReasonCode() == HttpStatus.SC_NOT_FOUND)
                return putDocument(docName, docCategory, comment, version, docData);
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean deleteDocument(String docName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            
            // A lock held by another user returns false before any DELETE is sent; the caller's
            // own lock does not block the delete.
            if (this.getLockStatus(docName) == LOCK_STATE_OTHER)
                return false;
            
            // deleteMethod acts on the path set above, so setPath has to come before this call.
            return webdavResource.deleteMethod();
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean copyDocument(String srcDocName, String dstDocName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + srcDocName);
            
            // Only the destination's lock is checked; a lock on the source does not stop the copy.
            if (this.getLockStatus(dstDocName) == LOCK_STATE_OTHER)
                return false;
            
            // The copy runs from the current path, the source, to a destination built with the
            // same webapp and data folder prefix.
            return webdavResource.copyMethod(webdavWebapp + dataFolder + dstDocName);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean moveDocument(String srcDocName, String dstDocName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            // webdav ACL is not retained on the moved document, therefore take care of permissions localy
            
            webdavResource.setPath(webdavWebapp + dataFolder + srcDocName);
            if (this.getLockStatus(dstDocName) == LOCK_STATE_OTHER)
                return false;
            
            // The permissions are read while the source still exists; afterwards that path is
            // gone.
            Permission permission[] = readPermission(srcDocName);
            
            // Setting the source path again makes sure moveMethod acts on the source whatever path
            // the calls above left current.
            webdavResource.setPath(webdavWebapp + dataFolder + srcDocName);
            // A refused move returns false at once, with no permission copying and no user switch.
            if (webdavResource.moveMethod(webdavWebapp + dataFolder + dstDocName) == false)
                return false;

            // Save Http connection
            String username = httpUserName;
            // The caller's credentials are captured here, before systemLogin overwrites the
            // fields.
            String password = httpPassword;
            
            // Writing ACLs on the new document runs as the system user, and login below restores
            // the caller, which also re-checks the caller's groups. The caller is restored even
            // when an exception is thrown in between. The move reports false if any privilege
            // of the document's own (not inherited) permissions could not be copied.
            boolean allCopied = true;
            try
            {
                systemLogin();
                
                // add all permissions to the new document
                for (int i = 0; i < permission.length; i++)
                {
                    // Permission privileges come back as strings, one addGroupPermission call each
                    // for a group, one addUserPermission call each for a user or "all".
                    Enumeration enumPermission = permission[i].enumeratePrivileges();
                    // Example: a group permission holding read and write gives two
                    // addGroupPermission calls on the destination, and a false from either one
                    // counts only when the permission was not inherited.
                    while (enumPermission.hasMoreElements())
                        if ((permission[i].isGroup()
                                ? addGroupPermission(dstDocName, (String) enumPermission.nextElement(), permission[i].getUserName())
                                : addUserPermission(dstDocName, (String) enumPermission.nextElement(), permission[i].getUserName())) == false
                                && permission[i].isInherit() == false)
                            allCopied = false;
                }
            }
            finally
            {
                // Return to saved user
                login(username, password);
            }
            
            // If login in the finally block throws, that exception replaces this result.
            return allCopied;
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean createDir(String dirName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            // Directories get no lock check; the name is appended to the data folder just like a
            // document name.
            return webdavResource.mkcolMethod(webdavWebapp + dataFolder + dirName);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean deleteDir(String dirName) throws ServerConnectorException
    {
        // A directory is deleted exactly like a document: the same lock check and the same DELETE
        // on the data-folder path.
        return deleteDocument(dirName);
    }

    public boolean lockDocument(String docName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            // Re-locking a document the caller already owns is not refused here; only another
            // user's lock returns false.
            int lockStatus = getLockStatus(docName);
            if (lockStatus == LOCK_STATE_OTHER)
                return false;

            // The lock owner is written as userFolder, a slash and the user name, and the
            // lock-status methods strip userFolder plus one slash to get the name back.
            // lockTimeout is narrowed to short, so values above 32767 wrap, e.g. 40000 becomes
            // -25536.
            return webdavResource.lockMethod(webdavWebapp + dataFolder + docName, userFolder + "/" + httpUserName,
                    (short) lockTimeout);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean unlockDocument(String docName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();

        // Unlocking goes through the SOAP service, not a WebDAV UNLOCK, although the WebDAV
        // resource is still initialized first.
        return unlock(docName);
    }

    /**
     * Returns 0 if not locked, 1 if locked by another user, 2 if locked by the current user.
     */
    public int getLockStatus(String docName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
        
        try
        {
            // Reads the lockdiscovery property of the document; no property or no active lock both
            // mean not locked.
            LockDiscoveryProperty lockProperty = webdavResource.lockDiscoveryPropertyFindMethod(webdavWebapp + dataFolder + docName);
            if (lockProperty == null)
                return LOCK_STATE_NOT;

            Lock locks[] = lockProperty.getActiveLocks();
            if (locks == null || locks.length == 0)
                return LOCK_STATE_NOT;

            // Only the first active lock is examined. Its owner, minus userFolder and one slash,
            // is compared case-sensitively with the current user: owner /u/alice with userFolder
            // /u gives substring(3), which is alice.
            if (getUserName().equals(locks[0].getOwner().substring(userFolder.length() + 1)) == false)
                return LOCK_STATE_OTHER;
                
            return LOCK_STATE_OWN;
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            // webdavlib 2.1 reports a missing document as 404; it holds no lock.
            if (e.getReasonCode() == HttpStatus.SC_NOT_FOUND)
                return LOCK_STATE_NOT;
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public String[] getLockInfo(String docName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
        
        try
        {
            // Same decision as getLockStatus, but a 404 here is not read as unlocked: it is
            // rethrown as ServerConnectorException(404).
            LockDiscoveryProperty lockProperty = webdavResource.lockDiscoveryPropertyFindMethod(webdavWebapp + dataFolder + docName);
            int lockStatus = LOCK_STATE_NOT;
            // Two slots, one for each LOCK_INFO_INDEX constant: the status as decimal text and the
            // lock owner's name, which stays empty when nothing is locked.
            String lockInfo[] = new String[2];

            if (lockProperty == null)
            {
                lockInfo[LOCK_INFO_INDEX_STATUS] = "" + lockStatus;
                lockInfo[LOCK_INFO_INDEX_LOCK_USER] = "";

                return lockInfo;
            }

            Lock locks[] = lockProperty.getActiveLocks();
            if (locks == null || locks.length == 0)
            {
                lockInfo[LOCK_INFO_INDEX_STATUS] = "" + lockStatus;
                lockInfo[LOCK_INFO_INDEX_LOCK_USER] = "";

                return lockInfo;
            }

            if (getUserName().equals(locks[0].getOwner().substring(userFolder.length() + 1)) == false)
                lockStatus = LOCK_STATE_OTHER;
            else
                lockStatus = LOCK_STATE_OWN;

            lockInfo[LOCK_INFO_INDEX_STATUS] = "" + lockStatus;
            // The owner name is cut with the same userFolder-plus-slash offset used for the status
            // comparison above.
            lockInfo[LOCK_INFO_INDEX_LOCK_USER] = locks[0].getOwner().substring(userFolder.length() + 1);

            return lockInfo;
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean writeProperty(String docName, String propertyName, String propertyValue)
        throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            
            if (this.getLockStatus(docName) == LOCK_STATE_OTHER)
                return false;
            
            // PROPPATCH applies to the path set above, and only after a foreign lock has been
            // ruled out.
            return webdavResource.proppatchMethod(propertyName, propertyValue);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public String readProperty(String docName, String propertyName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            // Only the first value PROPFIND returns is used; when there is none, an empty string
            // is returned instead of null.
            Enumeration props = webdavResource.propfindMethod(webdavWebapp + dataFolder + docName, propertyName);
            String property = null;
            if (props.hasMoreElements())
                property = (String) props.nextElement();
            else
                property = "";
            return property;
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean changeDocumentStatus(String docName, int status) throws ServerConnectorException
    {
        // Only these four statuses are written, as decimal text. Others return false
        // with no server call.
        if (status != DOCUMENT_STATE_NEW 
                && status != DOCUMENT_STATE_UNDER_NEGOTIATION
                && status != DOCUMENT_STATE_AGREED 
                && status != DOCUMENT_STATE_SIGNED)
            return false;
        // The status int is stored as decimal text, and readDocumentStatus hands that text back
        // unparsed.
        return writeProperty(docName, PROPERTY_NAME_STATUS, status + "");
    }

    public String readDocumentStatus(String docName) throws ServerConnectorException
    {
        return readProperty(docName, PROPERTY_NAME_STATUS);
    }

    public String[] readUserPermission(String docName, String userName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            if (webdavResource.exists() == false)
                { HttpException e404 = new HttpException(); e404.setReasonCode(HttpStatus.SC_NOT_FOUND); throw e404; } // simulate the webdav protocol  
                
            // The ACL is fetched only after the existence check, so a missing document reports 404
            // rather than whatever the ACL query would give.
            AclProperty objACL = webdavResource.aclfindMethod(webdavWebapp + dataFolder + docName);
            Ace[] aces = objACL.getAces();
            String[] acl = new String[0];
            for (int i = 0; i < aces.length; i++)
            {
                Ace ace = aces[i];
                // Principals are compared case-insensitively with webapp + userFolder + / + name,
                // e.g. /ns/u/alice; group entries carry /+ and do not match a plain user name.
                if (ace.getPrincipal().equalsIgnoreCase(webdavWebapp + userFolder + "/" + userName)
                        && ace.isProtected() == false)
                {
                    // Privileges are counted in a first pass to size the array, then enumerated
                    // again to fill it in the same order.
                    int count = 0;
                    Enumeration enumPriv = ace.enumeratePrivileges();
                    
                    while (enumPriv.hasMoreElements())
                    {
                        enumPriv.nextElement();
                        count++;
                    }
                    
                    acl = new String[count];
                    enumPriv = ace.enumeratePrivileges();
                    count = 0;
                    
                    while (enumPriv.hasMoreElements())
                    {
                        Privilege priv = (Privilege) enumPriv.nextElement();
                        acl[count++] = priv.getName();
                    }
                    // Only the first matching non-protected entry is read; when none matches, the
                    // empty array is returned.
                    break;
                }
            }
            return acl;
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public Permission[] readPermission(String docName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            if (webdavResource.exists() == false)
                { HttpException e404 = new HttpException(); e404.setReasonCode(HttpStatus.SC_NOT_FOUND); throw e404; } // simulate the webdav protocol 
                
            AclProperty objACL = webdavResource.aclfindMethod(webdavWebapp + dataFolder + docName);
            Ace[] aces = objACL.getAces();

            // count Aces for permission array size (except Aces inherited from the webapp root)
            int count = 0;
            // Both loops use the same condition, so count equals the number of slots filled and
            // index never overruns the array.
            for (int i = 0; i < aces.length; i++)
            {
                Ace ace = aces[i];
                // Entries inherited from the webapp root are left out; own entries and entries
                // inherited from any deeper folder are kept.
                if (ace.isInherited() == false || 
                        ace.getInheritedFrom().equals(webdavWebapp + "/") == false)
                    count++;
            }
            Permission permissions[] = new Permission[count];

            int index = 0;
            for (int i = 0; i < aces.length; i++)
            {
                Ace ace = aces[i];
                if (ace.isInherited() == false || 
                        ace.getInheritedFrom().equals(webdavWebapp + "/") == false)
                {
                    permissions[index] = new Permission();
                    // The principals all and /ns/ are kept verbatim and never flagged as groups.
                    if (ace.getPrincipal().equalsIgnoreCase("all") || ace.getPrincipal().equalsIgnoreCase("/ns/"))
                        permissions[index].setUserName(ace.getPrincipal());
                    else
                    {
                        // A + after the first character marks a group. With webapp /ns and
                        // userFolder /u, group principal /ns/+/u/sales is cut at 3+3+2=8, giving
                        // sales, and user principal /ns/u/alice is cut at 3+1+2=6, giving alice.
                        permissions[index].setGroup(ace.getPrincipal().indexOf("+")>0);
                        if (ace.getPrincipal().indexOf("+")>0) // group instead of user
                            permissions[index].setUserName(ace.getPrincipal().substring(webdavWebapp.length()+3+userFolder.length()));
                        else
                            permissions[index].setUserName(ace.getPrincipal().substring(webdavWebapp.length()+1+userFolder.length()));
                    }
                    // The source folder is stored relative to the webapp and data folder prefix,
                    // e.g. /ns/data/projects with prefix /ns/data gives /projects.
                    if (ace.isInherited())
                        permissions[index].setInherit(ace.getInheritedFrom().substring((webdavWebapp + dataFolder).length()));
                    Enumeration enumPriv = ace.enumeratePrivileges();
                    while (enumPriv.hasMoreElements())
                    {
                        Privilege priv = (Privilege) enumPriv.nextElement();
                        permissions[index].addPrivilege(priv.getName());
                    }
                    index++;
                }
            }
            return permissions;
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean addUserPermission(String docName, String aceName, String userName) throws ServerConnectorException
    {
        // The permission name is checked case-insensitively against the five known constants
        // before any server contact; any other name returns false.
        if (aceName.equalsIgnoreCase(PERMISSION_ALL) == false && aceName.equalsIgnoreCase(PERMISSION_READ) == false
                && aceName.equalsIgnoreCase(PERMISSION_WRITE) == false && aceName.equalsIgnoreCase(PERMISSION_READ_ACL) == false
                && aceName.equalsIgnoreCase(PERMISSION_WRITE_ACL) == false)
            return false;
            
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            
            if (this.getLockStatus(docName) == LOCK_STATE_OTHER)
                return false;
            
            // Get ACL of the document
            AclProperty objACL = webdavResource.aclfindMethod(webdavWebapp + dataFolder + docName);
            if (objACL == null)
                return false;
            Ace[] aces = objACL.getAces();

            // strip the webapp prefix from group principals
            for (int i = 0; i < aces.length; i++)
            {
                // Group principals come back as webapp/+..., and are rewritten to +... to match
                // the form the group methods look for, e.g. /ns/+/u/sales becomes +/u/sales. The
                // rewritten list is what gets sent back.
                if (aces[i].getPrincipal().startsWith(webdavWebapp+"/+"))
                    aces[i].setPrincipal(aces[i].getPrincipal().substring(webdavWebapp.length()+1));
            }
            
			// get ACE of the requested user; "all" and "/ns/", named so by readPermission, stay
            // these principals
            String principal = userName.equalsIgnoreCase("all") || userName.equalsIgnoreCase("/ns/") ? userName
                    : webdavWebapp + userFolder + "/" + userName;
            // all and /ns/ stay as they are and other names become webapp + userFolder + / + name.
            // Only an own, non-protected entry for exactly that principal is reused; otherwise a
            // new entry is appended.
            Ace objAce = null;
            for (int i = 0; i < aces.length && objAce == null; i++)
            {
                if (aces[i].isProtected() == false && aces[i].isInherited() == false
                        && aces[i].getPrincipal().equals(principal))
                {
                    objAce = aces[i];
                }
            }

            // If no ACE for the request user
            if (objAce == null)
            {
                // Add a new ACE to the Aces
                Ace[] newAces = new Ace[aces.length + 1];
                // The list is copied into an array one slot larger, so every existing entry is
                // sent back unchanged next to the new one.
                System.arraycopy(aces, 0, newAces, 0, aces.length);
                objAce = new Ace(principal, false, false, false, null);
                newAces[aces.length] = objAce;
                aces = newAces;
            }

            // Add privilege to ACE
            Privilege objPrivilege = new Privilege("DAV:", aceName, null);
            // The privilege goes into the DAV: namespace under the name exactly as passed, keeping
            // the caller's case; the whole entry list is then sent, replacing the document's ACL.
            objAce.addPrivilege(objPrivilege);

            // Send ACE to server
            return webdavResource.aclMethod(webdavWebapp + dataFolder + docName, aces);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    /**
     * Mirrors addUserPermission for the principal + userFolder / groupName, e.g. group sales with
     * userFolder /u becomes +/u/sales.
     */
    public boolean addGroupPermission(String docName, String aceName, String groupName)
        throws ServerConnectorException
    {
        if (aceName.equalsIgnoreCase(PERMISSION_ALL) == false && aceName.equalsIgnoreCase(PERMISSION_READ) == false
                && aceName.equalsIgnoreCase(PERMISSION_WRITE) == false && aceName.equalsIgnoreCase(PERMISSION_READ_ACL) == false
                && aceName.equalsIgnoreCase(PERMISSION_WRITE_ACL) == false)
            return false;
            
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            
            if (this.getLockStatus(docName) == LOCK_STATE_OTHER)
                return false;
            
            // Get ACL of the document
            AclProperty objACL = webdavResource.aclfindMethod(webdavWebapp + dataFolder + docName);
            if (objACL == null)
                return false;
            Ace[] aces = objACL.getAces();

            // strip the webapp prefix from group principals
            for (int i = 0; i < aces.length; i++)
            {
                if (aces[i].getPrincipal().startsWith(webdavWebapp+"/+"))
                    aces[i].setPrincipal(aces[i].getPrincipal().substring(webdavWebapp.length()+1));
            }
            
			// get ACE of the requested group
            Ace objAce = null;
            for (int i = 0; i < aces.length && objAce == null; i++)
            {
                if (aces[i].isProtected() == false && aces[i].isInherited() == false
                        && aces[i].getPrincipal().equals("+" + userFolder + "/" + groupName))
                {
                    objAce = aces[i];
                }
            }

            // If no ACE for the requested group
            if (objAce == null)
            {
                // Add a new ACE to the Aces
                Ace[] newAces = new Ace[aces.length + 1];
                System.arraycopy(aces, 0, newAces, 0, aces.length);
                objAce = new Ace("+" + userFolder + "/" + groupName, false, false, false, null);
                newAces[aces.length] = objAce;
                aces = newAces;
            }

            // Add privilege to ACE
            Privilege objPrivilege = new Privilege("DAV:", aceName, null);
            objAce.addPrivilege(objPrivilege);

            // Send ACE to server
            return webdavResource.aclMethod(webdavWebapp + dataFolder + docName, aces);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public boolean removePermission(String docName, String aceName, String userName) throws ServerConnectorException
    {
        if (aceName.equalsIgnoreCase(PERMISSION_ALL) == false && aceName.equalsIgnoreCase(PERMISSION_READ) == false
                && aceName.equalsIgnoreCase(PERMISSION_WRITE) == false && aceName.equalsIgnoreCase(PERMISSION_READ_ACL) == false
                && aceName.equalsIgnoreCase(PERMISSION_WRITE_ACL) == false)
            return false;
        if (webdavResource == null)
            initWebdav();
            
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + docName);
            
            if (this.getLockStatus(docName) == LOCK_STATE_OTHER)
                return false;
            
            // The name counts as a group when it is one of the current login's groups, and the
            // principal then carries /+ between the webapp and userFolder.
            String group = "";
            String groups[] = listUserGroups();
            for (int i = 0; i < groups.length; i++)
            {
                if (groups[i].equals(userName))
                {
                    group = "/+";
                    break;
                }
            }
            // get ACL of the document
            AclProperty objACL = webdavResource.aclfindMethod(webdavWebapp + dataFolder + docName);
            if (objACL == null)
                return false;
            Ace[] aces = objACL.getAces();

            // get ACE of the requested user and remove the Privilege
            boolean bRemoved = false;
            Privilege objPriv = new Privilege("DAV:", aceName, null);
            // Every own, non-protected entry with exactly this principal loses the privilege, e.g.
            // /ns/+/u/sales for a group or /ns/u/alice for a user; unlike the add methods,
            // principals are not rewritten here.
            for (int i = 0; i < aces.length; i++)
            {
                if (aces[i].isProtected() == false && aces[i].isInherited() == false
                        && aces[i].getPrincipal().equals(webdavWebapp + group + userFolder + "/" + userName))
                {
                    boolean removed = aces[i].removePrivilege(objPriv);
                    // This reduces to bRemoved || removed: it becomes true once any matching entry
                    // actually lost the privilege. If none did, nothing is sent to the server.
                    bRemoved = bRemoved || (bRemoved == false && removed == false ? false : true);
                }
            }

            if (bRemoved == false)
            {
                return false;
            }

            // Send ACE to server
            return webdavResource.aclMethod(webdavWebapp + dataFolder + docName, aces);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    public String[] listDocuments(String dirName) throws ServerConnectorException
    {
        if (webdavResource == null)
            initWebdav();
            
        String[] files = null;
        try
        {
            webdavResource.setPath(webdavWebapp + dataFolder + dirName);
            // A missing folder is reported as 404 in the same way readDocument reports a missing
            // document.
            if (webdavResource.exists() == false)
                { HttpException e404 = new HttpException(); e404.setReasonCode(HttpStatus.SC_NOT_FOUND); throw e404; } // simulate the webdav protocol 
                
            files = webdavResource.list();
            // Names are sorted case-insensitively, so alpha comes before Beta.
            Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
        return files;
    }

    public Vector listLongDocuments(String path) throws ServerConnectorException
    {
        // The long listing comes from the SOAP service, not from WebDAV.
        return listLong(path);
    }

    /**
     * Walks the SOAP long listing of path depth-first and descends into every collection. It keeps
     * rows whose status, type or leader column exactly equals searchValue, the column being chosen
     * by which property name searchType equals; any other searchType walks the whole tree and
     * returns an empty Vector.
     */
    public Vector search(String path, String searchType, String searchValue) throws ServerConnectorException
    {
        Vector result = new Vector();
        Vector resource = listLongDocuments(path);
        Enumeration enumResource = resource.elements();
        String[] strings;
        while (enumResource.hasMoreElements())
        {
            strings = (String[]) enumResource.nextElement();

            // Rows are String[] from listLong. Index 2 marks a collection. Collections are searched
            // recursively whatever the search type.
            if (strings[2].equals("COLLECTION"))
            {
                // The child path is parent + / + name, e.g. /docs and a collection named reports
                // give /docs/reports.
                result.addAll(search(path + "/" + strings[LIST_LONG_VALUE_INDEX_NAME], searchType, searchValue));
            }
            else
            {
                // The row is changed in place to carry the full path, so a match reports e.g.
                // /docs/a.txt rather than a.txt.
                strings[LIST_LONG_VALUE_INDEX_NAME] = path + "/" + strings[LIST_LONG_VALUE_INDEX_NAME];
                if (searchType.equals(PROPERTY_NAME_STATUS))
                {
                    // Search Status
                    if (strings[LIST_LONG_VALUE_INDEX_STATUS].equals(searchValue))
                    {
                        result.add(strings);
                    }
                }
                if (searchType.equals(PROPERTY_NAME_TYPE))
                {
                    // Search Type
                    if (strings[LIST_LONG_VALUE_INDEX_TYPE].equals(searchValue))
                    {
                        result.add(strings);
                    }
                }
                if (searchType.equals(PROPERTY_NAME_LEADER))
                {
                    // Search Leader
                    if (strings[LIST_LONG_VALUE_INDEX_LEADER].equals(searchValue))
                    {
                        result.add(strings);
                    }
                }
            }
        }
        return result;
    }

    public void doSign(String filename, String houseid, String outputfile) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("document", String.class, filename, null));
        params.addElement(new Parameter("notarisationInfo", String.class, houseid, null));
        params.addElement(new Parameter("signature", String.class, outputfile, null));      
        // The value returned by nsCall is ignored; only an exception signals failure to the
        // caller.
        soapCall.nsCall("doSign", params);
    }

    /** 
     * call soapcall.nscall("listUser") with parameters
     */
    public String[] listUser(String groupname) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("groupname", String.class, groupname, null));
        
        // The result is cast to String[], so the service has to answer this call with a string
        // array.
        return (String[]) soapCall.nsCall("listUser", params);
    }

    /** 
     * call soapcall.nscall("listUserGroups") with parameters
     */
    public String[] listUserGroups() throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        
        // login and systemLogin use this call to check credentials, and removePermission uses it
        // to tell group names from user names.
        return (String[]) soapCall.nsCall("listUserGroups", params);
    }

    public boolean createUser(String username, String userpassword, String groupname) throws ServerConnectorException
    {
        // Creating an account named system is refused with 604 before any request; deleting it,
        // removing it from a group, and creating or deleting a group of that name are refused the
        // same way.
        if (username.equals(SYSTEM_USER_NAME))
            throw new ServerConnectorException (604);

        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("username", String.class, username, null));
        params.addElement(new Parameter("password", String.class, userpassword, null));
        params.addElement(new Parameter("groupname", String.class, groupname, null));
        
        // The answer is cast to Boolean and unboxed, so the service has to reply with a Boolean.
        return ((Boolean) soapCall.nsCall("createUser", params)).booleanValue();
    }

    public boolean deleteUser(String username) throws ServerConnectorException
    {
        if (username.equals(SYSTEM_USER_NAME))
            throw new ServerConnectorException (604);

        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("username", String.class, username, null));
        
        return ((Boolean) soapCall.nsCall("deleteUser", params)).booleanValue();
    }

    public boolean putUserInGroup(String username, String groupname) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("username", String.class, username, null));
        params.addElement(new Parameter("groupname", String.class, groupname, null));
        
        return ((Boolean) soapCall.nsCall("putUserInGroup", params)).booleanValue();
    }

    public boolean deleteUserFromGroup(String username,String groupname) throws ServerConnectorException
    {
        if (username.equals(SYSTEM_USER_NAME))
            throw new ServerConnectorException (604);

        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("username", String.class, username, null));
        params.addElement(new Parameter("groupname", String.class, groupname, null));
        
        return ((Boolean) soapCall.nsCall("deleteUserFromGroup", params)).booleanValue();
    }

    public boolean changePassword(String username, String userpassword) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("username", String.class, username, null));
        params.addElement(new Parameter("password", String.class, userpassword, null));
        
        // The stored httpPassword is not changed here, even when username is the logged-in user.
        return ((Boolean) soapCall.nsCall("changePassword", params)).booleanValue();
    }

    public boolean createGroup(String groupname) throws ServerConnectorException
    {
        if (groupname.equals(SYSTEM_USER_NAME))
            throw new ServerConnectorException (604);

        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("groupname", String.class, groupname, null));
        
        return ((Boolean) soapCall.nsCall("createGroup", params)).booleanValue();
    }

    public boolean deleteGroup(String groupname) throws ServerConnectorException
    {
        if (groupname.equals(SYSTEM_USER_NAME))
            throw new ServerConnectorException (604);

        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("groupname", String.class, groupname, null));
        
        return ((Boolean) soapCall.nsCall("deleteGroup", params)).booleanValue();
    }

    public Vector listVersion(String documentname) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("documentname", String.class, documentname, null));
        
        // The Vector is returned exactly as the service sent it.
        return (Vector) soapCall.nsCall("listVersion", params);
    }

    public boolean activateVersion(String documentname, String suffix) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("documentname", String.class, documentname, null));
        // The version suffix travels in the parameter named version.
        params.addElement(new Parameter("version", String.class, suffix, null));
        
        return ((Boolean) soapCall.nsCall("activateVersion", params)).booleanValue();
    }

    public String getNSFileUrl()
    {
        return "ocs://" + webdavServer + ":" + webdavPort + webdavWebapp + dataFolder;
    }

    private boolean putDocument(String docName, int docCategory, String comment, int version, InputStream docData)
        throws ServerConnectorException
    {
        try
        {
            Vector params = new Vector();

            // The ByteArrayDataSource reads the whole stream into memory here, so an I/O error
            // while reading it becomes code 605.
            ByteArrayDataSource arraySource = new ByteArrayDataSource(docData, "application/octet-stream");
            DataHandler dataHandler = new DataHandler(arraySource);

            params.addElement(new Parameter("loginname", String.class, httpUserName, null));
            params.addElement(new Parameter("documentname", String.class, docName, null));
            // The category and the version are sent as decimal text, and the version goes under
            // the parameter name state.
            params.addElement(new Parameter("documenttype", String.class, "" + docCategory, null));
            params.addElement(new Parameter("revisiontext", String.class, comment, null));
            params.addElement(new Parameter("state", String.class, "" + version, null));
            params.addElement(new Parameter("addedfile", DataHandler.class, dataHandler, null));
            return ((Boolean) soapCall.nsCall("putDocument", params)).booleanValue();
        }
        catch (java.io.IOException e)
        {
            throw new ServerConnectorException (605);
        }
    }

    private boolean unlock(String docName) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("documentname", String.class, docName, null));
        
        return ((Boolean) soapCall.nsCall("unlock", params)).booleanValue();
    }

    private Vector listLong(String pathName) throws ServerConnectorException
    {
        Vector params = new Vector();
        params.addElement(new Parameter("loginname", String.class, httpUserName, null));
        params.addElement(new Parameter("pathname", String.class, pathName, null));
        
        // Each element is a String[] row; search reads its name, status, type and leader columns
        // through the LIST_LONG_VALUE_INDEX constants.
        return (Vector) soapCall.nsCall("listLong", params);
    }

    /**
     * Switch Session to system user for user or group changes
     * 
     * @throws ServerConnectorException
     */
    private void systemLogin() throws ServerConnectorException
    {
        // No name check is made here, unlike login. The SoapCall keeps its user and password; only
        // the WebDAV credentials and the loginname sent with each SOAP call change.
        httpUserName = SYSTEM_USER_NAME;
        httpPassword = SYSTEM_USER_PASSWORD;

        // The resource is rebuilt so that later WebDAV requests carry the system credentials.
        initWebdav();
        
        try
        {
            // Any failure of the check becomes 604 while the fields still hold the system user,
            // until the caller logs back in the way moveDocument's finally block does.
            listUserGroups();
        }
        catch (Exception e)
        {
            throw new ServerConnectorException (604);
        }
    }

    private void initWebdav() throws ServerConnectorException
    {
        // The protocol handler is registered again on every rebuild, before the URL is built.
        registerOCS_Handler();
        
        try
        {
            String url = webdavProtocol + "://" + webdavServer + ":" + webdavPort + webdavWebapp;
            httpURL = webdavProtocol.equalsIgnoreCase("https") ? new HttpsURL(url) : new HttpURL(url);
            httpURL.setUserinfo(httpUserName, httpPassword);
            if (webdavProtocol.equalsIgnoreCase("https"))
            {
            		if (localKeystore)
            		{
				File keystore = new File(HttpServerConnector.keystoreFile);
				System.out.println("HttpServerConnector.initWebdav(): using keystore '"+keystore.getCanonicalPath()+"'");
				// This sets a JVM-wide system property, so it reaches every later SSL connection
				// in the process, not only this connector.
				System.setProperty("javax.net.ssl.trustStore", keystore.getCanonicalPath());
            		}
            		else
            		{
            			System.out.println("HttpServerConnector.initWebdav(): using system keystore");
            		}
            		webdavResource = new NSWebdavResourceHttps(httpURL);
            }
            else
                webdavResource = new WebdavResource(httpURL);
            // The debug level is read from the bundle once, when the class loads.
            webdavResource.setDebug(webdavDebugLevel);
        }
        catch (org.apache.commons.httpclient.HttpException e)
        {
            System.out.println("HttpServerConnector.initWebdav(): "+e);
            e.printStackTrace();
            throw new ServerConnectorException(e.getReasonCode());
        }
        catch (java.io.IOException e)
        {
            System.out.println("HttpServerConnector.initWebdav() II: "+e);
            e.printStackTrace();
            throw new ServerConnectorException (605);
        }
    }

    private void registerOCS_Handler()
    {
        SoapCall.registerProtocolHandler("de.callalor.es.ocs.server.url");
    }
    
    public static String getKeystoreFile()
    {
    	return keystoreFile;
    }
    public static char[] getKeystorePassword()
    {
    	// The password is read from the bundle on every call and returned as a new char array each
    	// time.
    	return resources.getString("ssl.keystore.password").toCharArray();
    }

    private HttpURL httpURL = null;
    private String httpUserName = null;
    private String httpPassword = null;
    /**
     * Null until initWebdav runs and again after logout; every WebDAV method rebuilds it when it
     * is null.
     */
    private WebdavResource webdavResource = null;
    
    /**
     * All static settings load when the class initializes. A missing key throws
     * MissingResourceException and a non-numeric debug level or timeout throws
     * NumberFormatException, and either one fails class initialization.
     */
    private static ResourceBundle resources = ResourceBundle.getBundle("properties.de.callalor.es.ocs.server.client.Client");
    private static String userFolder = resources.getString("webdav.userFolder");
    private static String dataFolder = resources.getString("webdav.dataFolder");
    private static int webdavDebugLevel = Integer.parseInt(resources.getString("webdav.debugLevel"));
    private static int lockTimeout = Integer.parseInt(resources.getString("lock.timeout"));
    private static String keystoreFile = resources.getString("ssl.keystore");

    /**
     * The constructor always overwrites these four values.
     */
    private String webdavServer = "localhost";
    private String webdavProtocol = "http";
    private String webdavPort = "8080";
    private String webdavWebapp = "/ns";
    
    private boolean localKeystore = false;
    
    private String enotaryUrl = null;
    private String enotaryUserName = null;
    private String enotaryPassword = null;


    /**
     * Reserved account name: login and the user and group methods refuse it, and systemLogin uses
     * it together with the password from the bundle.
     */
    public static final String SYSTEM_USER_NAME = "system";
    public static final String SYSTEM_USER_PASSWORD = resources.getString("system.password");
}
