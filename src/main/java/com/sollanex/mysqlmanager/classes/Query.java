/*
 * Builds a lookup query on information_schema.tables for one named table in the current database.
 */
package com.sollanex.mysqlmanager.classes;

public class Query
{
    public static String getDatabaseTable(final String tableName)
    {
        // escape the name so it cannot leave the string literal
        String escapedName = tableName == null ? null : tableName.replace("\\", "\\\\").replace("'", "''");

        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * ");
        sb.append(" FROM information_schema.tables ");
        // Example: a'b becomes a''b inside the quotes; a null name is concatenated as the text
        // null.
        sb.append(" WHERE table_schema = database() AND table_name = '" + escapedName + "' ");
        sb.append(" ORDER BY table_schema, table_name; ");

        return sb.toString();
    }
}
