package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's BillingResult: the response code of a billing call.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * One of {@link BillingClient.BillingResponseCode}.
     */
    public int getResponseCode() {
        return responseCode;
    }
}
