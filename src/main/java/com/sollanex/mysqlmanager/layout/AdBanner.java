/*
 * Hosts one banner ad inside a full-width frame, or nothing at all when the stored premium status
 * is OWNED. Each constructor calls init, which takes one of three paths: a grey 50 dp placeholder
 * in the layout editor, a collapsed transparent frame for owners, or a 50 dp reserved frame that
 * initialises the Mobile Ads SDK, adds an AdView and starts a load. The ad listener later drops
 * the reserved minimum height when the ad loads, fails or closes, so the frame then takes the
 * AdView's own measured size.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.sollanex.helper.Functions;
import com.sollanex.helper.Prefs;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.PremiumStatus;

public class AdBanner extends FrameLayout {
    private String adUnitIdBanner = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String adUnitIdBannerTest = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Stays null on the editor and premium paths, so anything reading it through getAdView must
     * handle null.
     */
    private AdView adView = null;

    public AdBanner(Context context) {
        super(context);
        init();
    }
    public AdBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public AdBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AdView getAdView() {
        return adView;
    }

    private void init() {
        // Replaces whatever layout params were set, so the width fills the parent and the height
        // follows content, though a parent that adds this view with its own params will override
        // them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The layout editor cannot read prefs or load ads, so it only shows a grey block the
        // height of a banner.
        if (isInEditMode()) {
            setMinimumHeight(Functions.dpToPx(getContext(), 50.0));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.grayLt, getContext().getTheme()));
        }
        else {

            Prefs prefs = new Prefs(getContext());
            PremiumStatus premiumStatus = prefs.getPremiumStatus();

            // Owners get a zero-height, transparent frame with no child, so no ad view is created
            // and no request is made.
            if (premiumStatus == PremiumStatus.OWNED) {

                setMinimumHeight(0);
                setBackgroundColor(Color.TRANSPARENT);

            }

            else {

                // Reserves 50 dp, the standard banner height, while the request is in flight so
                // the layout does not jump when the ad arrives.
                setMinimumHeight(Functions.dpToPx(getContext(), 50.0));

                MobileAds.initialize(getContext());
                adView = new AdView(getContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(adUnitIdBanner);
                addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adRequest.isTestDevice(getContext());
                adView.loadAd(adRequest);
                // Every outcome except opening releases the reserved height, leaving the frame
                // sized by the AdView itself.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.w(getClass().getSimpleName(), "Ad closed");
                        resetLayoutParams();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e(getClass().getSimpleName(), "Ad failed to load error: " + loadAdError.getMessage());
                        resetLayoutParams();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.w(getClass().getSimpleName(), "Ad opened");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.w(getClass().getSimpleName(), "Ad successfully loaded");
                        resetLayoutParams();
                    }
                });

            }

        }

    }

    /**
     * Only clears the minimum height; the layout params set in init are left as they are.
     */
    private void resetLayoutParams() {
        setMinimumHeight(0);
    }

}
