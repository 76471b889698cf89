/*
 * Keeps a plain list of MySQLTable objects, with a constructor that copies any collection of them.
 */
package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;
import java.util.Collection;

public class MySQLTables extends ArrayList<MySQLTable> {

    public MySQLTables() {

    }

    public MySQLTables(Collection<? extends MySQLTable> tables) {
        super(tables);
    }
}
