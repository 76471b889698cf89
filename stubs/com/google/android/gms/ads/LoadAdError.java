// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here and no ad service
// exists here); only the members layout/AdBanner.java calls. No ad is ever loaded.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
