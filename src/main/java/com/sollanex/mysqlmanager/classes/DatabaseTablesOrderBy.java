/*
 * Four ordering choices, each mapped to a localized display label.
 */
package com.sollanex.mysqlmanager.classes;

import android.content.Context;

import com.sollanex.mysqlmanager.R;

public enum DatabaseTablesOrderBy {
	NAME,
	ROW_COUNT,
	SIZE,
	DATE_LAST_UPDATE;


	/**
	 * Every constant has its own branch, so the empty-string fallback is reached only by a
	 * constant added without one.
	 */
	public String getName(Context context) {
		if (this == NAME) return context.getString(R.string.Name);
		else if (this == ROW_COUNT) return context.getString(R.string.Row_count);
		else if (this == SIZE) return context.getString(R.string.Size);
		else if (this == DATE_LAST_UPDATE) return context.getString(R.string.Date_of_last_update);
		else return "";
	}
}
