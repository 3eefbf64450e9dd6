package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's BillingClientStateListener: the state of the connection to the
 * billing service.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
