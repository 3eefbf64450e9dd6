package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError: why an ad did not load. In this stand-in
 * every load ends with {@link #noFill()}.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /**
     * The error every load of this stand-in reports: the ad server had no ad to give.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }
}
