package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest. Nothing is sent anywhere, so the request
 * carries no data: network extras (such as "npa") are accepted and dropped.
 */
public class AdRequest {
    /** The real SDK's code for "the ad server returned no ad". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
