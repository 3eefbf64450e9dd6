package com.jalnotia.learnenglish.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalnotia.englishvocabulary.R;

import mivavo.lib.controler.ReferenceControl;

/**
 * Puts a banner ad into a screen's ad container, the FrameLayout with id ln_ads.
 */
public class AdsUtil {

    private AdsUtil() {
    }

    /**
     * Fills the ad container of the activity's own layout.
     */
    public static void addAdMob(Activity activity) {
        if (activity == null) return;
        addBanner(activity, activity.findViewById(R.id.ln_ads));
    }

    /**
     * Fills the ad container inside view, such as a fragment's layout.
     */
    public static void addAdMob(Activity activity, View view) {
        // Ad callbacks can arrive after a fragment is detached, when it has no activity.
        if (activity == null || view == null) return;
        addBanner(activity, view.findViewById(R.id.ln_ads));
    }

    /**
     * Replaces what the container holds with a new banner and loads it. Nothing happens for pro
     * users or without a container.
     */
    private static void addBanner(Activity activity, View container) {
        if (!(container instanceof ViewGroup) || ReferenceControl.isProActive(activity)) return;

        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_id_banner));
        ViewGroup adContainer = (ViewGroup) container;
        adContainer.removeAllViews();
        adContainer.addView(adView);

        Bundle extras = new Bundle();
        if (!GoogleMobileAdsConsentManager.getInstance(activity).canRequestAds()) {
            // "npa" = "1" asks AdMob for non-personalized ads, as the other ad requests do.
            extras.putString("npa", "1");
        }
        adView.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }
}
