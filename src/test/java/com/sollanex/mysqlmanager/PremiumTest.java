/*
 * Checks how the main screen's ad banner and premium menu follow the premium state stored in
 * Prefs. storePaid writes an owned purchase with a chosen last-check time before MainActivity is
 * created. The tests then check whether the AdBanner holds an ad view and which premium status
 * Prefs reports afterwards.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.sollanex.helper.Prefs;
import com.sollanex.mysqlmanager.classes.PremiumStatus;
import com.sollanex.mysqlmanager.layout.AdBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's ad banner and premium purchase. Billing under Robolectric answers that it is
 * unavailable, so only this test code sets a purchase to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest
{
    /**
     * One day in milliseconds, used to age the stored purchase check.
     */
    private static final long DAY = 1000L * 60 * 60 * 24;

    /**
     * Stores the purchase as owned, checked the given time ago.
     */
    private static void storePaid(long checkedAgo)
    {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.premiumOwned = true;
        // checkedAgo 0 marks the purchase as checked just now; 8 * DAY marks it as checked eight
        // days ago.
        prefs.premiumLastCheck = System.currentTimeMillis() - checkedAgo;
        // The pending-purchases check is given the same time as the premium check.
        prefs.lastPendingPurchasesCheck = prefs.premiumLastCheck;
        prefs.save(RuntimeEnvironment.getApplication(), true);
    }

    private static AdBanner banner(MainActivity main)
    {
        return main.findViewById(R.id.adBanner);
    }

    @Test
    public void bannerShowsUntilPremiumIsPaid()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Before any purchase is stored, the banner holds an ad view.
        assertNotNull(banner(controller.get()).getAdView());

        storePaid(0);
        // Recreating builds a new activity that reads the saved prefs, and with premium paid the
        // banner holds no ad view.
        controller.recreate();
        assertNull(banner(controller.get()).getAdView());
    }

    @Test
    public void premiumMenuTellsBillingIsUnavailable()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Menu item 2 is the premium purchase entry.
        assertEquals("Buy premium", menu.findItem(2).getTitle().toString());
        menu.performIdentifierAction(2, 0);
        ShadowLooper.idleMainLooper();

        assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast());
        // When billing is unavailable, the toast is shown and the latest dialog is no longer
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With billing unavailable, nothing is paid, so Prefs still reports NOT_OWNED.
        assertEquals(PremiumStatus.NOT_OWNED, new Prefs(main).getPremiumStatus());
    }

    @Test
    public void outdatedPurchaseIsNotRenewedWithoutBilling()
    {
        storePaid(8 * DAY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // A check eight days old cannot be renewed without billing, so the status reads
        // OWNED_OUTDATED and the banner shows ads again.
        assertEquals(PremiumStatus.OWNED_OUTDATED, new Prefs(main).getPremiumStatus());
        assertNotNull(banner(main).getAdView());
    }
}
