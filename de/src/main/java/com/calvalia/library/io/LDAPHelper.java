/*
 * Reads the attributes of one LDAP entry over JNDI and takes a single value out of them. The
 * overloads feed each other, going from host, port and entry name to Attributes, then to one
 * Attribute, then to its value. Any null or failure along the way becomes a null result.
 */
package com.calvalia.library.io;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LDAPHelper {

    public static Object getAttributeValue(String lsHost, int liPort, String lsBaseDn, String lsName) {
        Attributes tAttributes = getAttributes(lsHost, liPort, lsBaseDn);
        return (getAttributeValue(tAttributes, lsName));
    }

    public static Attribute getAttribute(Attributes lAttributes, String lsName) {
        if (lAttributes == null) {
            return null;
        }
        return (lAttributes.get(lsName));
    }


    public static Object getAttributeValue(Attributes lAttributes, String lsName) {
        return getAttributeValue(getAttribute(lAttributes, lsName));
    }

    /**
     * Attribute.get returns a single value even when the attribute holds several. An error prints
     * a stack trace and gives null.
     */
    public static Object getAttributeValue(Attribute lAttribute) {
        if (lAttribute == null)
            return null;
        try {
            return (lAttribute.get());
        } catch (Exception lE) {
            lE.printStackTrace();
        }
        return null;
    }

    public static Attributes getAttributes(String lsHost, int liPort, String lsBaseDn) {
        String tsProvUrl = "ldap://" + lsHost + ":" + liPort;
        Hashtable tEnv = new Hashtable();
        tEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        tEnv.put(Context.PROVIDER_URL, tsProvUrl);
        DirContext tInitial = null;
        try {
            tInitial = new InitialDirContext(tEnv);
            return tInitial.getAttributes(lsBaseDn);
        } catch (Exception lE) {
            lE.printStackTrace();
        } finally {
            if (tInitial != null) {
                try {
                    tInitial.close();
                } catch (Exception lE) {
                    lE.printStackTrace();
                }
            }
        }
        return null;
    }

}
