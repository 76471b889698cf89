/*
 * Collects the check-constraint rows of the connected database, optionally narrowed by table and
 * constraint name, and finds one entry by name.
 */
package com.sollanex.mysqlmanager.classes;

import java.sql.ResultSet;
import java.util.ArrayList;

public class MySQLCheckConstraints extends ArrayList<MySQLCheckConstraint> {


	/**
	 * Compares trimmed names without regard to case and returns the first match, or null. Both
	 * arguments must be non-null.
	 */
	public MySQLCheckConstraint get(String tableName, String constraintName) {
		for(MySQLCheckConstraint s : this)
			if(s.tableName.trim().toLowerCase().equals(tableName.trim().toLowerCase()) && s.constraintName.trim().toLowerCase().equals(constraintName.trim().toLowerCase()))
				return s;
		return null;
	}


	/**
	 * Filtering on database() returns only constraints of the schema that db's connection uses. A
	 * null or empty name skips that filter.
	 */
	public static MySQLCheckConstraints get(RemoteDatabase db, String strTableName, String strConstraintName) throws Exception {
		MySQLCheckConstraints constraints = new MySQLCheckConstraints();

		RemoteDatabase.Connection conn = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			conn = db.connect();

			String sql = "SELECT * " +
					" FROM information_schema.check_constraints " +
					" WHERE constraint_schema = database() ";

			if(strTableName != null && strTableName.length() > 0)
				sql += " AND table_name = '" + escapeStringLiteral(strTableName) + "' ";

			if(strConstraintName != null && strConstraintName.length() > 0)
				sql += " AND constraint_name = '" + escapeStringLiteral(strConstraintName) + "' ";

			ResultSet resultSet = conn.prepareStatement(sql).executeQuery();

			while (resultSet.next())
				constraints.add(new MySQLCheckConstraint(resultSet));

			return constraints;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the connection also closes its statement and result set.
			if (conn != null)
				conn.close();
		}
	}


	// Escapes a value for use inside a single-quoted MySQL string literal
	private static String escapeStringLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
