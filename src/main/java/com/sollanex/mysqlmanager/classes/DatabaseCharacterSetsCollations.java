package com.sollanex.mysqlmanager.classes;

import java.util.LinkedHashMap;

/**
 * The collations of every character set, one DatabaseCharacterSetCollations per character set,
 * kept in the order they were first added.
 */
public class DatabaseCharacterSetsCollations {

	private final LinkedHashMap<String, DatabaseCharacterSetCollations> map = new LinkedHashMap<>();


	public DatabaseCharacterSetsCollations() {
	}


	/**
	 * Adds the collation to its character set, creating the set on first use.
	 */
	public void add(String characterSetName, String collation) {
		DatabaseCharacterSetCollations collations = map.get(characterSetName);
		if (collations == null) {
			collations = new DatabaseCharacterSetCollations(characterSetName);
			map.put(characterSetName, collations);
		}

		collations.add(collation);
	}


	public LinkedHashMap<String, DatabaseCharacterSetCollations> getMap() {
		return map;
	}
}
