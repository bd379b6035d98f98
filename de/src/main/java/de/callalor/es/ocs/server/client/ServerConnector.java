package de.callalor.es.ocs.server.client;

import java.io.InputStream;
import java.util.Vector;

/**
 * ServerConnector is a top level interface. 
 * it handles the access to the NegotiationServer via the ServerConnector.
 *
 *
 */
public interface ServerConnector{
    
// static values
/**
 * permission names used by the permission methods
 */    
    
    public static final String PERMISSION_READ = "read";
    /**
     * These literal values are the names the permission methods accept and return.
     */
    public static final String PERMISSION_WRITE = "write";    
    public static final String PERMISSION_READ_ACL = "read-acl";    
    public static final String PERMISSION_WRITE_ACL = "write-acl"; 
    /**
     * PERMISSION_ALL is one name standing for all four rights above, so a permission list may hold
     * it instead of the individual entries.
     */
    public static final String PERMISSION_ALL = "all";        

/** 
 * document type is contract
 */    
    public static final int DOCUMENT_TYPE_CONTRACT      = 0;
/** 
 * document type is template
 */      
    public static final int DOCUMENT_TYPE_TEMPLATE      = 1;

/** 
 * document status is new
 */      
    public static final int DOCUMENT_STATE_NEW           = 0;
/** 
 * document status is under negotiation
 */  
    public static final int DOCUMENT_STATE_UNDER_NEGOTIATION   = 1;
/** 
 * document status is agreed
 */    
    public static final int DOCUMENT_STATE_AGREED        = 2;
/** 
 * document status is signed
 */    
    public static final int DOCUMENT_STATE_SIGNED        = 3;
/** 
 * return value of method "getLockStatus()" if the document is not locked by 
 * any user
 */    
    public static final int LOCK_STATE_NOT     = 0;
/** 
 * return value of method "getLockStatus()" if another user locked the 
 * document
 */    
    public static final int LOCK_STATE_OTHER   = 1;
/** 
 * return value of method "getLockStatus()" if this user locked the 
 * document
 */    
    public static final int LOCK_STATE_OWN     = 2;

// property names
/** 
 * property name fore status which is returned by "listLongDocuments()"
 */    
    public static final String PROPERTY_NAME_STATUS  = "status";
/** 
 * property name fore type which is returned by "listLongDocuments()"
 */    
    public static final String PROPERTY_NAME_TYPE    = "type";
/** 
 * property name fore leader which is returned by "listLongDocuments()"
 */    
    public static final String PROPERTY_NAME_LEADER  = "leader";

    /**
     * Positions inside each entry of the Vector returned by listLongDocuments(). They run
     * contiguously from 0 (name) to 9 (last revision), so a complete entry has ten elements.
     * Reading index 4 gives the status and index 5 the lock status.
     */
    public static final int LIST_LONG_VALUE_INDEX_NAME              = 0;
    public static final int LIST_LONG_VALUE_INDEX_SIZE              = 1;
    public static final int LIST_LONG_VALUE_INDEX_DESCRIPTION       = 2;
    public static final int LIST_LONG_VALUE_INDEX_TIME              = 3;
    /**
     * The status and type stored here correspond to the properties named by PROPERTY_NAME_STATUS
     * and PROPERTY_NAME_TYPE.
     */
    public static final int LIST_LONG_VALUE_INDEX_STATUS            = 4;
    public static final int LIST_LONG_VALUE_INDEX_LOCK_STATUS       = 5;
    public static final int LIST_LONG_VALUE_INDEX_LOCK_USER         = 6;
    public static final int LIST_LONG_VALUE_INDEX_TYPE              = 7;
    public static final int LIST_LONG_VALUE_INDEX_LEADER            = 8;
    public static final int LIST_LONG_VALUE_INDEX_LAST_REVISION     = 9;    
    /**
     * Positions inside each entry returned by listVersion(): 0 is the time, 1 the version number
     * and 2 the descriptive text. The number at index 1 is the value that activateVersion expects
     * as its version ID.
     */
    public static final int VERSION_VALUE_INDEX_TIME                = 0;
    public static final int VERSION_VALUE_INDEX_NUMBER              = 1;
    public static final int VERSION_VALUE_INDEX_TEXT                = 2;
    /**
     * Positions inside lock information. Index 0 holds the lock status and index 1 the user
     * holding the lock. These two indices share the value range of the version indices, so they
     * must only be used on lock data.
     */
    public static final int LOCK_INFO_INDEX_STATUS                  = 0;
    public static final int LOCK_INFO_INDEX_LOCK_USER               = 1;

/**
 * This method is for login the NegotiationServer
 * @param user     userName for login
 * @param password password for login
 * @throws ServerConnectorException
 */
   public void login(String user, String password)
   throws ServerConnectorException;

/**
 * This method is for logout to the NegotiationServer
 * @throws ServerConnectorException
 */
   public void logout()
   throws ServerConnectorException;

/**
 * Retreive a documents contents
 * @param uri name of document to get
 * @return InputStream of the document
 * @throws ServerConnectorException
 */
   public InputStream readDocument(String uri)
   throws ServerConnectorException;

/**
 * Delete a resource from the server
 * @param uri name of resource to delete
 * @return false if document was not found
 * @throws ServerConnectorException
 */
   public boolean deleteDocument(String uri)
   throws ServerConnectorException;


/**
 * Copy a resource from the server
 * @param sourceUri String
 * @param destinationUri String
 * @return false if document was not found
 * @throws ServerConnectorException
 */
   public boolean copyDocument(String sourceUri, String destinationUri)
   throws ServerConnectorException;


/**
 * Rename a resource (copy/delete)
 * @param sourceUri String
 * @param destinationUri String
 * @return false if document was not found
 * @throws ServerConnectorException
 */
   public boolean moveDocument(String sourceUri, String destinationUri)
   throws ServerConnectorException;


/**
 * create a directory with the given uri
 * @param uri name of directory to create
 * @return false if failed
 * @throws ServerConnectorException
 */
   public boolean createDir(String uri)
   throws ServerConnectorException;

/**
 * delete a directory with all subdirectories and document within
 * @param uri name of directory to delete
 * @return false if failed or not exists
 * @throws ServerConnectorException
 */
   public boolean deleteDir(String uri)
   throws ServerConnectorException;

/**
 * lock document with exclusive lock
 * @param uri name of resource to lock
 * @return false if document is already locked
 * @throws ServerConnectorException
 */
   public boolean lockDocument(String uri)
   throws ServerConnectorException;

/**
 * unlock document
 * @param uri name of resource to unlock
 * @return false if document was not found
 * @throws ServerConnectorException
 */
   public boolean unlockDocument(String uri)
   throws ServerConnectorException;

/**
 * get the lock status of the document
 * @param uri name of resource
 * @return : LOCK_STATE_NOT , LOCK_STATE_OTHER , LOCK_STATE_OWN
 * @throws ServerConnectorException
 */
   public int getLockStatus(String uri)
   throws ServerConnectorException;

/**
 * write a property to a contract resource
 * @param uri name of contract
 * @param propertyName name of property to write
 * @param propertyValue value of property to write
 * @return false if document was not found
 * @throws ServerConnectorException
 */
   public boolean writeProperty(String uri, String propertyName, String propertyValue)
   throws ServerConnectorException;

/**
 * read a property from a contract resource
 * @param uri name of contract
 * @param propertyName String
 * @return String
 * @throws ServerConnectorException
 */
  public String readProperty(String uri, String propertyName)
   throws ServerConnectorException;

/**
 * change document status ( DOCUMENT_STATE_NEW, DOCUMENT_STATE_UNDER_NEGOTIATION,
 * DOCUMENT_STATE_AGREED, DOCUMENT_STATE_SIGNED ).
 * @param serverURI name of document to change the status
 * @param state     status to set
 * @return false if document was not found or status is not correct defined
 * @throws ServerConnectorException
 */ 
    public boolean changeDocumentStatus(String serverURI, int state)
    throws ServerConnectorException;
    
    /**
     * The status comes back as a String, while changeDocumentStatus takes one of the int
     * DOCUMENT_STATE constants. Callers comparing the two have to convert between them.
     */
    public String readDocumentStatus(String uri)
    throws ServerConnectorException;
    
/**
 * get the permissions of a user for the document.<br>
 * The return may contain: PERMISSION_READ , PERMISSION_WRITE,
 * PERMISSION_READ_ACL, PERMISSION_WRITE_ACL, PERMISSION_ALL for all.
 * @param serverURI of document or directory
 * @param userName to get the permission for
 * @return String[]
 * @throws ServerConnectorException
 */
    public String[] readUserPermission(String serverURI, String userName)
    throws ServerConnectorException;
    
/**
 * get the permissions for all existing users.<br>
 * @param serverURI
 * @return Permission[]
 * @throws ServerConnectorException
 */
    public Permission[] readPermission(String serverURI)
    throws ServerConnectorException;
    
/**
 * add a new rule for a specified user.
 * @param serverURI of document or directory
 * @param userName
 * @param permission: PERMISSION_READ, PERMISSION_WRITE,
 * PERMISSION_READ_ACL, PERMISSION_WRITE_ACL, PERMISSION_ALL
 * @throws ServerConnectorException
 * @return boolean
 */
    public boolean addUserPermission(String serverURI, String userName, String permission)
    throws ServerConnectorException;

/**
 * add a new rule for a specified group.
 * @param serverURI of document or directory
 * @param groupName
 * @param permission: PERMISSION_READ, PERMISSION_WRITE,
 * PERMISSION_READ_ACL, PERMISSION_WRITE_ACL, PERMISSION_ALL
 * @throws ServerConnectorException
 * @return boolean
 */
    public boolean addGroupPermission(String serverURI, String groupName, String permission)
    throws ServerConnectorException;

/**
 * remove a rule for a specified user.
 * @param serverURI of document or directory
 * @param userName
 * @param permission: PERMISSION_READ, PERMISSION_WRITE,
 * PERMISSION_READ_ACL, PERMISSION_WRITE_ACL, PERMISSION_ALL
 * @throws ServerConnectorException
 * @return boolean
 */    
    public boolean removePermission(String serverURI, String userName, String permission)
    throws ServerConnectorException;
    
/**
 * get list of nodes in a directory (uri)
 * @param uri name of directory 
 * @return nodes
 * @throws ServerConnectorException
 */
    public String[] listDocuments(String uri)
    throws ServerConnectorException;

/**
 * get list of nodes in a directory (uri) with additional infos, indexed by<br>
* LIST_LONG_VALUE_INDEX_NAME<br>
* LIST_LONG_VALUE_INDEX_SIZE<br>
* LIST_LONG_VALUE_INDEX_DESCRIPTION<br>
* LIST_LONG_VALUE_INDEX_TIME<br>
* LIST_LONG_VALUE_INDEX_STATUS<br>
* LIST_LONG_VALUE_INDEX_LOCK_STATUS<br>
* LIST_LONG_VALUE_INDEX_LOCK_USER<br>
* LIST_LONG_VALUE_INDEX_TYPE<br>
* LIST_LONG_VALUE_INDEX_LEADER<br>
* LIST_LONG_VALUE_INDEX_LAST_REVISION<br>
* 
 * @param serverURI name of directory
 * @return nodes
 * @throws ServerConnectorException
 */
    public Vector listLongDocuments(String serverURI)
    throws ServerConnectorException;

/**
 * write document to the server
 * @param uri name of the document
 * @param contractType type of the document
 * @param documentState String
 * @param state int
 * @param contentStream content of the document
 * @return boolean value describ if writing was successful
 * @throws ServerConnectorException
 */
    public boolean writeDocument(String uri, int contractType, String documentState, 
                                int state, InputStream contentStream)
    throws ServerConnectorException;

    
/**
 * search in the NegotiationServer
 * @param searchPath of searchable document
 * @param field of document to search
 * @param searchValue which is used for comparison
 * @throws ServerConnectorException
 * @return Vector with serverUri's of documents
 */

    public Vector search(String searchPath, String field, String searchValue)
    throws ServerConnectorException;

  void doSign(String uri, String type, String comment)
  throws ServerConnectorException;

  /**
   * The user and group administration methods below report problems through
   * ServerConnectorException, the same way the document operations do.
   */
  public String[] listUserGroups()
  throws ServerConnectorException;

  /**
   * The argument is a group name, not a user name.
   */
  public String[] listUser(String group)
  throws ServerConnectorException;

  /**
   * A user is created with a group already given, so the group is named at creation rather than
   * through a separate putUserInGroup call.
   */
  public boolean createUser(String user, String password, String group)
    throws ServerConnectorException;

  public boolean deleteUser(String user)
    throws ServerConnectorException;

  public boolean putUserInGroup(String user, String group)
    throws ServerConnectorException;

  public boolean deleteUserFromGroup(String user, String group)
    throws ServerConnectorException;

  public boolean changePassword(String user, String password)
    throws ServerConnectorException;

  public boolean createGroup(String group)
    throws ServerConnectorException;

  public boolean deleteGroup(String group)
    throws ServerConnectorException;


/**
 * get a list of versions of a document. The return values contains time (get(VERSION_VALUE_INDEX_TIME)), 
 * a number to identifie the version (get(VERSION_VALUE_INDEX_NUMBER)) and a String describing the version
 * (get(VERSION_VALUE_INDEX_TEXT))
 * @param contractURI
 * @return Vector
 */
    public Vector listVersion(String contractURI)
    throws ServerConnectorException;
    
/**
 * activate a specified version.
 * @param contractURI
 * @param versionID
 * @return boolean value if activation was successful
 */
    public boolean activateVersion(String contractURI, String versionID)
    throws ServerConnectorException;

}
