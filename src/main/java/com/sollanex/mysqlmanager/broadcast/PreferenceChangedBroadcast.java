package com.sollanex.mysqlmanager.broadcast;

import android.content.Intent;
import android.os.Bundle;

/**
 * Sent when a preference changed. The extras of the intent it was read from are kept, so
 * toIntent() gives the same action and extras back.
 */
public class PreferenceChangedBroadcast extends Broadcast {
	private final Bundle extras;

	public PreferenceChangedBroadcast(Intent intent) {
		Bundle intentExtras = intent.getExtras();
		this.extras = intentExtras != null ? intentExtras : new Bundle();
	}

	@Override
	public Intent toIntent() {
		Intent intent = new Intent(ACTION_PREFERENCE_CHANGED);
		intent.putExtras(extras);
		return intent;
	}
}
