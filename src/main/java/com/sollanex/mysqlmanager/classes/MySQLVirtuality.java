/*
 * Lists column virtuality kinds, each with its SQL keyword, and looks one up by constant name.
 */
package com.sollanex.mysqlmanager.classes;

public enum MySQLVirtuality
{
    NONE(""),
    VIRTUAL("VIRTUAL"),
    STORED("STORED");

    public String name = "";

    private MySQLVirtuality(String name)
    {
        this.name = name;
    }

    /**
     * Compares the trimmed, uppercased input with name(), not the keyword field, so "NONE" finds
     * NONE; no match or null returns null.
     */
    public static MySQLVirtuality get(String name)
    {
        if (name != null)
        {
            name = name.trim().toUpperCase();

            for (MySQLVirtuality thisVirtuality : MySQLVirtuality.values())
            {
                if (thisVirtuality.name().trim().toUpperCase().equals(name))
                    return thisVirtuality;
            }
        }

        return null;
    }
}
