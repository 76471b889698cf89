// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here and no ad service
// exists here); only the members layout/AdBanner.java calls. No ad is ever loaded.
package com.google.android.gms.ads;

/**
 * Ad events; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
