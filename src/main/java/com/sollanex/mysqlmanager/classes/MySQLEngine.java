/*
 * Holds one entry of the server's storage engine list as six strings, each empty until set. The
 * ResultSet constructor reads the current row, routing each column into a field by its name and
 * ignoring unknown columns. isSupported and isDefault then interpret the support text.
 */
package com.sollanex.mysqlmanager.classes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

public class MySQLEngine
{
    public String name = "";
    public String support = "";
    public String comment = "";
    public String transactions = "";
    public String xa = "";
    public String savepoints = "";

    public MySQLEngine()
    {

    }

    public MySQLEngine(ResultSet r) throws SQLException
    {
        int columnCount = r.getMetaData().getColumnCount();

        for(int i = 1; i <= columnCount; i++)
        {
            // Column matching ignores case and spaces, so "Engine" and "ENGINE" both fill name.
            // Columns are numbered from 1, as JDBC requires.
            String columnName = r.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
            String value = MySQL.removeSingleQuotesFromValue(r.getString(i));

            if(columnName.trim().toLowerCase().equals("engine"))
            {
                this.name = value;
            }
            else if(columnName.trim().toLowerCase().equals("support"))
            {
                this.support = value;
            }
            else if(columnName.trim().toLowerCase().equals("comment"))
            {
                this.comment = value;
            }
            else if(columnName.trim().toLowerCase().equals("transactions"))
            {
                this.transactions = value;
            }
            else if(columnName.trim().toLowerCase().equals("xa"))
            {
                this.xa = value;
            }
            else if(columnName.trim().toLowerCase().equals("savepoints"))
            {
                this.savepoints = value;
            }
        }
    }

    //--Is supported ?

    public boolean isSupported()
    {
        // Any support text other than "NO", including an empty string, counts as supported.
        // "DEFAULT" counts as both supported and default.
        return support.trim().toUpperCase().equals("NO") == false;
    }

    //--Is default ?

    public boolean isDefault()
    {
        return support.trim().toUpperCase().equals("DEFAULT");
    }
}
