/*
 * Holds one check-constraint row, filling its fields from the current row of a JDBC ResultSet by
 * matching column names.
 */
package com.sollanex.mysqlmanager.classes;

import java.sql.ResultSet;
import java.util.Locale;

public class MySQLCheckConstraint {
	public String constraintCatalog = ""; // def
	public String constraintSchema = ""; // databaseName
	public String tableName = "";
	public String constraintName = "";
	public String checkClause = "";


	public MySQLCheckConstraint() {
	}


	/**
	 * Reads only the current row, so the caller must already have moved the cursor with next().
	 */
	public MySQLCheckConstraint(ResultSet resultSet) {
		try {
			int columnCount = resultSet.getMetaData().getColumnCount();
			for (int i = 1; i <= columnCount; i++) {
				try {
					// Names are lower-cased, so the match works whatever case the driver reports.
					// Unknown columns are ignored, and fields with no matching column keep their
					// empty defaults.
					String columnName = resultSet.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
					String columnValue = MySQL.removeSingleQuotesFromValue(resultSet.getString(i));

					if (columnName.trim().toLowerCase().equals("constraint_catalog")) {
						this.constraintCatalog = columnValue;
					}else if (columnName.trim().toLowerCase().equals("constraint_schema")) {
						this.constraintSchema = columnValue;
					}else if (columnName.trim().toLowerCase().equals("table_name")) {
						this.tableName = columnValue;
					}else if (columnName.trim().toLowerCase().equals("constraint_name")) {
						this.constraintName = columnValue;
					}else if (columnName.trim().toLowerCase().equals("check_clause")) {
						this.checkClause = columnValue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
