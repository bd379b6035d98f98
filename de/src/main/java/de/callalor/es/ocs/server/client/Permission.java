/*
 * Holds one access entry for a document or directory: a user or group name, its privilege strings
 * and an optional inherit source. The inherit flag starts false and only setInherit turns it on.
 * Nothing here turns it off again.
 */
package de.callalor.es.ocs.server.client;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is intended to take information about permissions
 * of documents/directories.
 */
public class Permission{

    private String userName = null;
    /**
     * A Vector keeps insertion order and allows duplicates, so adding the same privilege twice
     * stores it twice.
     */
    private Vector privileges = new Vector();
    private boolean isInherit = false;
    private boolean isGroup = false;
    private String inherit = "";
    public Enumeration enumeratePrivileges(){
        return privileges.elements();
    }
    public void addPrivilege(String privilege){
        privileges.addElement(privilege);
    }
    public boolean removePrivilege(String privilege){
        // removeElement drops only the first equal entry and returns false when none matches.
        return privileges.removeElement( privilege );
    }
    public void clearPrivileges(){
        privileges.clear();
    }
    public void setUserName(String userName){
        this.userName = userName;
    }
    public String getUserName(){
        return userName;
    }
    /**
     * True when userName names a group rather than a user.
     */
    public void setGroup(boolean group){
        isGroup = group;
    }
    public boolean isGroup(){
        return isGroup;
    }
    
    /**
     * The flag becomes true even when user is null or empty.
     */
    public void setInherit(String user){
        isInherit = true;
        inherit = user;
    }
    public String getInherit(){
        return inherit;
    }
    public boolean isInherit(){
        return isInherit;
    }
}
