// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here and no ad service
// exists here); only the members layout/AdBanner.java calls. No ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * Always false: there is no ad service to register test devices with.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
