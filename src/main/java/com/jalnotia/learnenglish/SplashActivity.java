/*
 * Launch screen that settles pro status and ad consent, then hands off to MainActivity. onCreate
 * starts a Play Billing connection whose purchase query rewrites the stored pro flag, and, for
 * non-pro users, gathers consent before initializing the Mobile Ads SDK once and loading an ad
 * through MyApplication. About a second later startup runs; below Android Q it first needs the
 * storage write permission, asking for it and resuming from onRequestPermissionsResult. homeCopy
 * then asks ServerDataController to check the database, and its reply opens MainActivity directly
 * for pro users or after MyApplication's ad for the rest.
 */
package com.jalnotia.learnenglish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.GoogleMobileAdsConsentManager;
import com.jalnotia.learnenglish.common.WebserviceMessCls;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.mivavo.library.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends Activity {

    private static final String LOG_TAG = "SplashActivity";

    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 110;

    /**
     * Product id of the one-time purchase that unlocks pro; checkPreviousPurchases looks for it in
     * each returned purchase.
     */
    public static final String SKU_PRO_VERSION = "com.jalnotia.enlish.vocabulary.product";
    BillingClient billingClient;

    /**
     * Helper variable to ensure one-time initialization.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private final AtomicBoolean gatherConsentFinished = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UtilLanguage.setLanguageCode(this);
        // The purchase listener ignores updates, so pro status comes from the query run once
        // billing connects.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> {
                })
                .enablePendingPurchases()
                .build();
        connectBillingClient();
        testProActive();

        // Reads the stored flag, which the billing query started above may still change after this
        // decision.
        if (!ReferenceControl.isProActive(this)) {
            ////////////Add ads
            googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
            // Runs whether or not consent was obtained: an error is only logged, then the SDK is
            // initialized and startup is scheduled a second later.
            googleMobileAdsConsentManager.gatherConsent(this, consentError -> {
                if (consentError != null) {
                    // Consent not obtained in current session.
                    Log.w(LOG_TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
                }

                gatherConsentFinished.set(true);

                initializeMobileAdsSdk();
                new Handler().postDelayed(this::startup, 1000);
            });
        } else {
            new Handler().postDelayed(this::startup, 1000);
        }
    }

    private void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup queries purchases; on failure or disconnection the
                // stored pro flag keeps its earlier value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    checkPreviousPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void checkPreviousPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                boolean isPurchase = false;
                // isPurchase turns true for any purchase listing the SKU, whatever its state, and
                // the stored flag is then set to it, so a query without that SKU turns pro off.
                for (Purchase purchase : list) {
                    if (purchase.getSkus().contains(SKU_PRO_VERSION)) {
                        handlePurchase(purchase);
                        isPurchase = true;
                    }
                }
                ReferenceControl.setProActive(SplashActivity.this, isPurchase);
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases grant pro; an unacknowledged one is acknowledged first and pro
        // is set only if that call returns OK.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ReferenceControl.setProActive(SplashActivity.this, true);
                    }
                });
            } else {
                ReferenceControl.setProActive(SplashActivity.this, true);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Rechecks the permission itself rather than grantResults; if granted, startup
                // runs again and passes its check, otherwise the app closes.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startup();
                } else {
                    finish();
                }
            }
            break;
        }

    }

    private void startup() {
        // On Android Q and later the storage permission is never requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return;
            }
        }

        homeCopy();

    }

    /**
     * homeCopy
     */
    private void homeCopy() {
        WebserviceMessCls objWebserviceMessCls = new WebserviceMessCls();
        objWebserviceMessCls.setMessId(DefMessage.MESS_ID_CHECK_DB_ON_START_UP);
        ServerDataController objServerDataController = new ServerDataController(this, new Handler((Message msg) -> {
            // Pro status is checked again when the reply arrives, since the billing query may have
            // finished meanwhile.
            testProActive();
            if (ReferenceControl.isProActive(SplashActivity.this)) {
                startMainActivity();
                return true;
            }
            ((MyApplication) getApplication()).showAdIfAvailable(
                    SplashActivity.this,
                    this::startMainActivity
            );
            return true;
        }), objWebserviceMessCls);
        objServerDataController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void startMainActivity() {
        testProActive();
        final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(intent);
        // Finishing after the zoom transition removes the splash screen from the back stack.
        SplashActivity.this.overridePendingTransition(R.animator.zoom_enter,
                R.animator.zoom_exit);
        SplashActivity.this.finish();
    }

    /**
     * Initialize the Mobile Ads SDK once consent gathering has finished.
     * <p>
     * This method is called from the consent callback in {@link #onCreate(Bundle)}.
     */
    private void initializeMobileAdsSdk() {
        // getAndSet makes the first caller win; any later call returns without reinitializing.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        // Request configuration for mobile ads using a list of device IDs.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("")).build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // initialize runs off the main thread, and loadAd is posted to the UI thread as soon as
        // initialize returns, without waiting for its completion callback.
        new Thread(() -> {
            MobileAds.initialize(SplashActivity.this, initializationStatus -> {});
            runOnUiThread(() -> {
                // Load an ad.
                ((MyApplication) getApplication()).loadAd(this);
            });
        }).start();
    }

    private void testProActive() {
    }
}
