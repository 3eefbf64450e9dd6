package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener: told when an ad request fails.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
