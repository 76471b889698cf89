/*
 * Typed list of views; copy constructors put the same element references into a new list.
 */
package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;

public class MySQLViews extends ArrayList<MySQLView>
{
    public MySQLViews()
    {
        super();
    }

    public MySQLViews(ArrayList<MySQLView> views)
    {
        super(views);
    }

    public MySQLViews(MySQLViews views)
    {
        super(views);
    }
}
