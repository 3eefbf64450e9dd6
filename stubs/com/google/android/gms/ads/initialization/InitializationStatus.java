package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus: the outcome of
 * MobileAds.initialize. The stand-in has no mediation adapters to report on.
 */
public interface InitializationStatus {
}
