package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's SkuDetails: a product offered for sale, known here only
 * by its id.
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
