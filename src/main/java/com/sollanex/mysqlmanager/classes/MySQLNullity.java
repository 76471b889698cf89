/*
 * Two nullity states for a column: NOT_NULL and NULL.
 */
package com.sollanex.mysqlmanager.classes;

public enum MySQLNullity {
    NOT_NULL, NULL
}
