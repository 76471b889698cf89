/*
 * Typed list of triggers; the copy constructors put the same element references into a new list.
 */
package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;

public class MySQLTriggers extends ArrayList<MySQLTrigger>
{
    public MySQLTriggers()
    {
        super();
    }

    public MySQLTriggers(ArrayList<MySQLTrigger> triggers)
    {
        super(triggers);
    }

    public MySQLTriggers(MySQLTriggers triggers)
    {
        super(triggers);
    }
}
