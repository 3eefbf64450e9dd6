package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Play Billing Library's BillingClient. It answers as a Play account that has paid
 * for nothing: the connection succeeds, no purchases are owned, and a purchase flow buys nothing
 * (the user cancels). Every answer is posted on the main thread, as the real client does.
 */
public class BillingClient {

    /**
     * The purchases the Play account owns. Only test code touches this, to make the app paid; in
     * the app it stays empty. queryPurchasesAsync answers with it, and a purchase flow for a
     * product owned here ends with that purchase.
     */
    public static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(ownedPurchases);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(), connected ? purchases : Collections.emptyList()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> {
            if (!connected) {
                listener.onAcknowledgePurchaseResponse(result());
                return;
            }
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
            listener.onAcknowledgePurchaseResponse(new BillingResult(code));
        });
    }

    /**
     * Every product asked for is offered.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(), connected ? details : Collections.emptyList()));
    }

    /**
     * Starts a purchase flow. Its outcome goes to the PurchasesUpdatedListener: the owned purchase
     * of that product if {@link #ownedPurchases} has one, else USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.getSkuDetails().getSku();
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSkus().contains(sku)) {
                mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
                return new BillingResult(BillingResponseCode.OK);
            }
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * OK while connected, else SERVICE_DISCONNECTED.
     */
    private BillingResult result() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The real library's response codes.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }
}
