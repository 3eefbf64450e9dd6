package com.jalnotia.learnenglish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalnotia.englishvocabulary.R;

/**
 * Holds the app-open ad that SplashActivity loads once ads are set up and shows before
 * MainActivity.
 */
public class MyApplication extends Application {

    private static final String LOG_TAG = "MyApplication";

    private AppOpenAd appOpenAd;
    private boolean isLoadingAd;

    /**
     * Run when the app-open ad is closed, could not be shown, or there was none.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Loads an app-open ad unless one is loading or loaded already.
     */
    public void loadAd(Context context) {
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(context, getString(R.string.admob_id_open_app), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Log.d(LOG_TAG, "App open ad not loaded: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Shows the loaded app-open ad, then runs onShowAdComplete once it closes; with no ad loaded,
     * runs onShowAdComplete at once. An ad is shown only once.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdComplete) {
        if (appOpenAd == null) {
            onShowAdComplete.onShowAdComplete();
            return;
        }
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onShowAdComplete.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onShowAdComplete.onShowAdComplete();
            }
        });
        ad.show(activity);
    }
}
