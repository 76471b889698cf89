/*
 * Mirrors a few values from the default shared preferences in public fields. The Context
 * constructor loads them, callers change the fields, and save writes them back. checkUpdate and
 * getPremiumStatus compare the stored timestamps with the current clock. clear removes every key
 * in the default preferences file.
 */
package com.sollanex.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.classes.PremiumStatus;

public class Prefs {

    /**
     * Days a positive ownership check stays valid before the status becomes outdated.
     */
    public static final int PREMIUM_CHECK_DAYS_MAX = 7;
    public static final long PENDING_PURCHASES_CHECK_INTERVAL = 1000 * 60 * 30;

    //General
    public int nightMode = -1;

    //Premium stuff
    public boolean premiumOwned = false;
    /**
     * Timestamps in epoch milliseconds; 0 means never checked, which makes checkUpdate true and an
     * owned premium outdated.
     */
    public long premiumLastCheck = 0;
    public long lastPendingPurchasesCheck = 0;

    //Update stuff
    public long lastUpdateCheckTime = 0;

    public Prefs() {

    }

    /**
     * The no-argument constructor keeps the field defaults, while this one reads stored values and
     * falls back to those defaults for missing keys. Night mode is stored as a string and mapped
     * to an int through MainActivity.
     */
    public Prefs(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //General
        this.nightMode = MainActivity.getNightModeIntFromStringValue(preferences.getString("nightMode", "system"));

        //Premium stuff
        this.premiumOwned = preferences.getBoolean("premiumOwned", premiumOwned);
        this.premiumLastCheck = preferences.getLong("premiumLastCheck", premiumLastCheck);
        this.lastPendingPurchasesCheck = preferences.getLong("lastPendingPurchasesCheck", lastPendingPurchasesCheck);

        //Update stuff
        this.lastUpdateCheckTime = preferences.getLong("lastUpdateCheckTime", lastUpdateCheckTime);
    }

    public boolean checkUpdate() {
        // True once at least one full day (86,400,000 ms) has passed since the last check; e.g. 23
        // hours gives about 0.96 and false.
        return (System.currentTimeMillis() - lastUpdateCheckTime) / (1000.0 * 60.0 * 60.0 * 24.0) >= 1.0;
    }

    public PremiumStatus getPremiumStatus() {
        // A static override in MainActivity takes precedence over the stored values.
        if (MainActivity.PREMIUM_STATUS_OVERRIDE != null) return MainActivity.PREMIUM_STATUS_OVERRIDE;
        double premiumDaysDiff = (System.currentTimeMillis() - premiumLastCheck) / (1000.0 * 60.0 * 60.0 * 24.0);
        PremiumStatus premiumStatus = PremiumStatus.NOT_OWNED;
        // Exactly 7.0 days still counts as OWNED and 7.01 gives OWNED_OUTDATED; without ownership
        // the result is NOT_OWNED whatever the time.
        if (premiumOwned && premiumDaysDiff <= PREMIUM_CHECK_DAYS_MAX) premiumStatus = PremiumStatus.OWNED;
        else if (premiumOwned && premiumDaysDiff > PREMIUM_CHECK_DAYS_MAX) premiumStatus = PremiumStatus.OWNED_OUTDATED;
        return premiumStatus;
    }

    public boolean save(Context context, boolean commit) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putString("nightMode", MainActivity.getNightModeStringFromIntValue(nightMode));
        preferences.putBoolean("premiumOwned", premiumOwned);
        preferences.putLong("premiumLastCheck", premiumLastCheck);
        preferences.putLong("lastPendingPurchasesCheck", lastPendingPurchasesCheck);
        // commit writes synchronously and returns its success. apply writes in the background, and
        // the method returns true without knowing the outcome.
        if (commit) return preferences.commit();
        preferences.apply();
        return true;
    }

    public static boolean clear(Context context, boolean commit) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removes all keys in the default preferences file, not only the ones this class writes.
        preferences.clear();
        if (commit) return preferences.commit();
        preferences.apply();
        return true;
    }

}
