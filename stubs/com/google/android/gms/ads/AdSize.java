// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here and no ad service
// exists here); only the members layout/AdBanner.java calls. No ad is ever loaded.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * The standard banner, 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
