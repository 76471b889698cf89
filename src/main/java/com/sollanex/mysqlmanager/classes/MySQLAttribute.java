/*
 * Column attribute choices with display labels, plus a lookup from text to constant.
 */
package com.sollanex.mysqlmanager.classes;

import android.content.Context;

import com.sollanex.mysqlmanager.R;

public enum MySQLAttribute {
	NONE, //for easy handling none Attribute
	BINARY,
	UNSIGNED,
	UNSIGNED_ZEROFILL,
	ON_UPDATE_CURRENT_TIMESTAMP;


	/**
	 * NONE is localized. UNSIGNED_ZEROFILL shows its name with spaces for underscores, and
	 * ON_UPDATE_CURRENT_TIMESTAMP shows a fixed phrase.
	 */
	public String getName(Context context) {
		if (this == NONE) return context.getString(R.string.None);
		else if (this == BINARY) return name();
		else if (this == UNSIGNED) return name();
		else if (this == UNSIGNED_ZEROFILL) return name().replaceAll("_", " ");
		else if (this == ON_UPDATE_CURRENT_TIMESTAMP) return "on update CURRENT_TIMESTAMP";
		else return "";
	}


	/**
	 * Matches trimmed constant names without regard to case. "unsigned_zerofill" therefore
	 * matches, but the label "UNSIGNED ZEROFILL" and a null value both give null.
	 */
	public static MySQLAttribute get(String value) {
		if (value == null)
			return null;

		value = value.trim().toUpperCase();
		for (MySQLAttribute s : MySQLAttribute.values()) {
			if (s.name().trim().toUpperCase().equals(value))
				return s;
		}

		return null;
	}
}
