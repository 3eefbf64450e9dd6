package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's RequestConfiguration: settings for every ad request.
 * No request reaches an ad server here, so the settings (test device ids) are accepted and
 * dropped.
 */
public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
