/*
 * Robolectric tests of the splash screen: it removes old class databases and sets the pro flag
 * from billing. launch() builds SplashActivity and polls until it starts its next activity, so
 * each check sees the state after the splash work is done. tearDown clears the static purchase
 * list between tests.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BillingClient.ownedPurchases.clear();
    }

    /** Runs the splash screen until it starts the next activity. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity returns null until the splash has started something; waitFor
        // retries until it returns the intent.
        return waitFor(() -> shadowOf(splash).getNextStartedActivity());
    }

    // J1: launch deletes the old class databases but class 13's, and opens MainActivity.
    @Test
    public void launchRemovesOldDatabasesAndOpensMain() throws Exception {
        File data = UtilStorage.getStorageDirByMinFreeSpace(app, "jalnotia.englishvocabulary/data", 0, true);
        // Empty files named like class databases: class 7 stands for an old one that must go, and
        // class 13 for the one launch must keep.
        File old = new File(data, "class7_v3.db");
        File kept = new File(data, "class13_v3.db");
        assertTrue(old.createNewFile() && kept.createNewFile());

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertFalse(old.exists());
        assertTrue(kept.exists());
        assertFalse(ReferenceControl.isProActive(app));
    }

    // J1: the launch billing check sets pro from the account: no purchase revokes a stored pro,
    // an owned purchase grants it.
    @Test
    public void launchTakesProFromBilling() throws Exception {
        // A stored pro flag with no owned purchase must be cleared by the launch check.
        ReferenceControl.setProActive(app, true);
        launch();
        assertFalse(ReferenceControl.isProActive(app));

        // With the pro product owned, the second launch must set the flag again.
        BillingClient.ownedPurchases.add(new Purchase("{\"productIds\":[\"" + SplashActivity.SKU_PRO_VERSION
                + "\"],\"purchaseState\":1,\"acknowledged\":false,\"purchaseToken\":\"t\"}", ""));
        launch();
        assertTrue(ReferenceControl.isProActive(app));
    }
}
