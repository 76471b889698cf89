/*
 * Turns an incoming Intent into a typed Broadcast subclass chosen by the intent's action.
 */
package com.sollanex.mysqlmanager.broadcast;

import android.content.Intent;

import com.sollanex.classes.Intentable;

import java.util.Objects;

public abstract class Broadcast implements Intentable {
	public static final String ACTION_PREFERENCE_CHANGED = "com.sollanex.mysqlmanager.broadcast.preference.changed";

	/**
	 * Returns null for a null intent or for any action other than the preference-changed one.
	 */
	public static Broadcast get(Intent intent) {
		Broadcast broadcast = null;

		if (intent != null) {
			String action = intent.getAction();
			if (Objects.equals(action, ACTION_PREFERENCE_CHANGED))
				broadcast = new PreferenceChangedBroadcast((intent));
		}

		return broadcast;
	}
}
