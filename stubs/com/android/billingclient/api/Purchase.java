package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the Play Billing Library's Purchase: a product the Play account owns. The app never
 * makes one; only tests do, to put in {@link BillingClient#ownedPurchases}.
 */
public class Purchase {
    private final ArrayList<String> skus = new ArrayList<>();
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * Reads the purchase from JSON like
     * {"productIds":["sku"],"purchaseState":1,"acknowledged":false,"purchaseToken":"token"}, where
     * purchaseState is a {@link PurchaseState} value. The signature is not checked.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                skus.add(productIds.getString(i));
            }
        }
        purchaseState = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
        acknowledged = json.optBoolean("acknowledged", false);
        purchaseToken = json.optString("purchaseToken");
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
