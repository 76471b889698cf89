/*
 * Holds a character set name together with its collation names, refuses duplicates passed to add,
 * and renders a short summary for display.
 */
package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;

public class DatabaseCharacterSetCollations extends ArrayList<String> {

	public String characterSetName = "";


	public DatabaseCharacterSetCollations() {
	}


	public DatabaseCharacterSetCollations(String characterSetName) {
		this.characterSetName = characterSetName;
	}


	public DatabaseCharacterSetCollations(String characterSetName, String collation) {
		this.characterSetName = characterSetName;
		add(collation);
	}


	public DatabaseCharacterSetCollations(String characterSetName, ArrayList<String> collations) {
		super(collations);
		this.characterSetName = characterSetName;
	}


	/**
	 * A collation already in the list is refused: the call returns false and leaves the list
	 * unchanged.
	 */
	@Override public boolean add(String s) {
		if (contains(s))
			return false;

		return super.add(s);
	}


	@Override public String toString() {
		String displayValue = "";
		int i = 0;
		for (String v : this) {
			i++;

			if (displayValue.length() > 0)
				displayValue += ", ";

			displayValue += v;

			// Stops after the sixth name. For example, eight collations on utf8 render as "utf8:
			// a, b, c, d, e, f.. (8)", and the full count still comes from size().
			if (i > 5) {
				displayValue += "..";
				break;
			}
		}

		displayValue = characterSetName + ": " + displayValue + " (" + size() + ")";
		return displayValue;
	}
}
