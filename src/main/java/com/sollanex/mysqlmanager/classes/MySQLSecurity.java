/*
 * Lists the two SQL security kinds a routine can have, DEFINER and INVOKER, and turns raw text
 * into them. Lookup ignores surrounding spaces and letter case.
 */
package com.sollanex.mysqlmanager.classes;

public enum MySQLSecurity {
    DEFINER("DEFINER"),
    INVOKER("INVOKER");

    /**
     * Holds the same text as the constant's name(); get compares against name(), not this field.
     */
    public String name = "";

    MySQLSecurity(String name) {
        this.name = name;
    }


    /**
     * Returns defaultTo when get(String) finds nothing, for example on null or "owner".
     */
    static public MySQLSecurity get(String rawString, MySQLSecurity defaultTo) {
        MySQLSecurity rtn = MySQLSecurity.get(rawString);
        if(rtn != null) return rtn;
        return defaultTo;
    }

    static public MySQLSecurity get(String rawString) {
        if(rawString != null) {
            rawString = rawString.trim().toUpperCase();
            for(MySQLSecurity c : MySQLSecurity.values()) {
                if(c.name().trim().toUpperCase().equals(rawString.trim().toUpperCase())) return c;
            }
        }
        return null;
    }
}
