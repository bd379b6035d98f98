/*
 * SQLException subtype that DBManager throws when its JDBC driver class cannot be loaded or
 * instantiated.
 */
package de.seldadex.common.jdbc;

import java.sql.SQLException;

public class JDBCException extends SQLException {

    public JDBCException() {
        super("An exception occured in jdbc connection pool.");
    }

    public JDBCException(String s) {
        super(s);
    }

}
