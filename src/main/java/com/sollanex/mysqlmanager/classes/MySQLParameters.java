/*
 * Holds routine parameters as a list. The ResultSet constructor builds one MySQLParameter per
 * remaining row and lets any SQLException from the cursor or the metadata reach the caller.
 */
package com.sollanex.mysqlmanager.classes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MySQLParameters extends ArrayList<MySQLParameter> {

    public MySQLParameters() {
        super();
    }

    public MySQLParameters(ResultSet set) throws SQLException {
        super();
        while (set.next())
            add(new MySQLParameter(set));
    }

    public MySQLParameters(Collection<? extends MySQLParameter> collection) {
        super(collection);
    }
}
