/*
 * Sells the pro product through the Play Billing client that onCreate connects and onDestroy
 * disconnects. The buy button is enabled only after setup reports OK. A tap queries the product
 * details and launches the purchase flow, and the result comes back through the client's listener,
 * onPurchasesUpdated. A purchased pro item is acknowledged if needed before grantPro stores the
 * flag and closes. Every failure goes through purchaseFailed, which enables the button again for a
 * retry.
 */
package com.jalnotia.learnenglish;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.jalnotia.englishvocabulary.R;

import mivavo.lib.controler.ReferenceControl;

import java.util.Collections;
import java.util.List;

/**
 * Offers the pro version (SplashActivity.SKU_PRO_VERSION), which removes the ads. A bought and
 * acknowledged purchase turns pro on and closes the screen.
 */
public class RemoveAdsActivity extends Activity {

    /**
     * Built in onCreate, used for every query, launch and acknowledgement, and released in
     * onDestroy.
     */
    private BillingClient billingClient;
    private Button btnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        btnBuy = findViewById(R.id.btn_remove_ads);
        // The buy button works only while the billing service is connected.
        btnBuy.setEnabled(false);
        btnBuy.setOnClickListener(v -> buyPro());
        findViewById(R.id.btn_close_remove_ads).setOnClickListener(v -> finish());

        // Purchase results from launchBillingFlow are delivered to this listener, not to the query
        // callback. Pending purchases also arrive there and are treated as failures.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                btnBuy.setEnabled(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here, so buying stays off until the screen is opened again.
                btnBuy.setEnabled(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Looks up the pro product, then starts the purchase flow for it. The outcome arrives in
     * onPurchasesUpdated.
     */
    private void buyPro() {
        // The button is disabled while a flow is under way so a second tap can't start another
        // one. purchaseFailed or grantPro ends that state.
        btnBuy.setEnabled(false);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SplashActivity.SKU_PRO_VERSION))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || skuDetailsList == null || skuDetailsList.isEmpty()) {
                purchaseFailed();
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsList.get(0))
                    .build();
            // An OK result only means the purchase screen opened; the outcome arrives later in
            // onPurchasesUpdated.
            if (billingClient.launchBillingFlow(this, flowParams).getResponseCode()
                    != BillingClient.BillingResponseCode.OK) {
                purchaseFailed();
            }
        });
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(SplashActivity.SKU_PRO_VERSION)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(purchase);
                    // Returning here skips the purchaseFailed call below once the pro purchase is
                    // found.
                    return;
                }
            }
        }
        // Cancelled, failed, pending or another product: pro stays off.
        purchaseFailed();
    }

    /**
     * Like SplashActivity.handlePurchase, an unacknowledged purchase grants pro only once its
     * acknowledgement returns OK.
     */
    private void handlePurchase(Purchase purchase) {
        // An already acknowledged purchase, such as one bought earlier, grants pro without another
        // call.
        if (purchase.isAcknowledged()) {
            grantPro();
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Play refunds purchases that are never acknowledged, so pro is kept off until this
        // succeeds.
        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                grantPro();
            } else {
                purchaseFailed();
            }
        });
    }

    private void grantPro() {
        // AdsUtil checks isProActive and adds no banner once this is set.
        ReferenceControl.setProActive(this, true);
        Toast.makeText(this, R.string.remove_ads_thanks, Toast.LENGTH_LONG).show();
        finish();
    }

    private void purchaseFailed() {
        Toast.makeText(this, R.string.remove_ads_failed, Toast.LENGTH_SHORT).show();
        btnBuy.setEnabled(true);
    }
}
