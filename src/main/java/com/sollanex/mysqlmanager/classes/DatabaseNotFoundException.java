/*
 * A checked exception, with or without a message, that callers must declare or catch.
 */
package com.sollanex.mysqlmanager.classes;

public class DatabaseNotFoundException extends Exception {
	public DatabaseNotFoundException() {
		super();
	}


	public DatabaseNotFoundException(String message) {
		super(message);
	}
}
