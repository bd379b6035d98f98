/*
 * Tests DBManager on an in-memory H2 database; testGetConnection needs testInit to have run first,
 * since getConnection throws until init succeeds.
 */
package de.seldadex.common.jdbc;

import java.sql.Connection;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DBManagerTest extends TestCase
   {
   public DBManagerTest( String s ) {
      super( s );
   }

	
	public void testInit() throws Exception {
        System.setProperty( "org.apache.commons.logging.simplelog.defaultlog", "DEBUG");
        // A checkout limit of 0 means unlimited.
        DBManager.init("org.h2.Driver", "jdbc:h2:mem:callalorlog;DB_CLOSE_DELAY=-1", "JDBC", "sa","", 0);
    }

    public void testGetConnection() throws Exception {
        Connection con = DBManager.getConnection();
        Assert.assertNotNull(con);
        con.close();
    }
}
