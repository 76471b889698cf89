/*
 * Lists processing algorithms and maps text to one by comparing trimmed, uppercased names; null or
 * unknown text gives UNDEFINED.
 */
package com.sollanex.mysqlmanager.classes;

public enum MySQLProcessingAlgorithm {
    UNDEFINED, MERGE, TEMPTABLE;
    public static MySQLProcessingAlgorithm get(String name) {
        if (name == null)
            return UNDEFINED;
        for (MySQLProcessingAlgorithm value : values()) {
            if (value.name().trim().toUpperCase().equals(name.trim().toUpperCase()))
                return value;
        }
        return UNDEFINED;
    }
}
