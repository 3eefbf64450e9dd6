package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter class, which callers only name as the key of an ad
 * request's network extras.
 */
public class AdMobAdapter {
}
