/*
 * Robolectric tests of the pro purchase and of ads. They buy with and without an owned purchase in
 * the static billing list, check the lesson list's ad container with and without pro, and check
 * the notification prompt that pro users get. Asynchronous work is let through by idling the main
 * looper or by polling with waitFor. tearDown empties the purchase list, so a purchase added in
 * one test does not turn pro on in the next.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.jalnotia.englishvocabulary.R;

import mivavo.lib.controler.ReferenceControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsAndProTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The purchase list is static, reached through the class, so it outlives each test
        // instance.
        BillingClient.ownedPurchases.clear();
    }

    /** Opens RemoveAdsActivity and taps buy once billing is connected. */
    private RemoveAdsActivity buy() {
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // Idling runs the posted work queued during setup; the button is expected to be enabled
        // only after that work has run, which the assert checks.
        shadowOf(Looper.getMainLooper()).idle();
        View buy = screen.findViewById(R.id.btn_remove_ads);
        assertTrue(buy.isEnabled());
        buy.performClick();
        // The second idle lets the purchase result and its toast or finish arrive before the
        // screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // J15: unpaid, the purchase does not go through and pro stays off.
    @Test
    public void unpaidPurchaseLeavesProOff() {
        RemoveAdsActivity screen = buy();
        // With no owned purchase the flow ends in the failure toast, and the screen stays open for
        // another try.
        assertEquals(app.getString(R.string.remove_ads_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(ReferenceControl.isProActive(app));
    }

    // J15, J16: paid, pro turns on, MainActivity hides "remove ads" and its lessons get no ad.
    @Test
    public void paidPurchaseTurnsProOnAndHidesAds() throws Exception {
        // Seeds a purchase naming the pro product id before buying, so the buy flow finds it owned
        // and the screen finishes itself.
        BillingClient.ownedPurchases.add(new Purchase("{\"productIds\":[\"" + SplashActivity.SKU_PRO_VERSION
                + "\"],\"purchaseState\":1,\"acknowledged\":false,\"purchaseToken\":\"t\"}", ""));
        assertTrue(buy().isFinishing());
        assertTrue(ReferenceControl.isProActive(app));

        SampleData.cacheLessonDb(app);
        MainActivity main = MainActivityTest.start();
        assertEquals(View.GONE, main.findViewById(R.id.menu_remove_ads).getVisibility());
        ListView lessons = main.findViewById(R.id.listcategory);
        // waitFor polls until the lesson rows appear; the idle after it runs any posted ad work
        // before the container is counted as empty.
        waitFor(() -> lessons.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ln_ads)).getChildCount());
    }

    // J16: with no native ad filled, the lesson list falls back to a banner in its ad container.
    @Test
    public void unfilledNativeAdFallsBackToBanner() throws Exception {
        SampleData.cacheLessonDb(app);
        MainActivity main = MainActivityTest.start();
        ViewGroup ads = main.findViewById(R.id.ln_ads);
        // Without pro, the ad container must fill, and its first child must be a banner AdView
        // rather than a native ad view.
        waitFor(() -> ads.getChildCount() > 0);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_remove_ads).getVisibility());
        assertTrue(((ListView) main.findViewById(R.id.listcategory)).getChildCount() > 0);
    }

    // J17: OK in the notification prompt (shown to pro users 1.5 s after start) opens this app's
    // notification settings.
    @Test
    public void notifyPromptOkOpensNotificationSettings() {
        ReferenceControl.setProActive(app, true);
        MainActivity main = MainActivityTest.start();
        // waitFor keeps polling until the dialog exists, which covers the prompt's start delay.
        Dialog ask = waitFor(() -> ShadowDialog.getLatestDialog());
        ask.findViewById(R.id.btn_ok).performClick();
        // started skips unrelated intents that MainActivity may also fire. The package extra
        // confirms the settings screen targets this app.
        Intent settings = MainActivityTest.started(main, i -> Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(i.getAction()));
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(ask.isShowing());
    }
}
