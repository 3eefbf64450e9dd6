/*
 * Shows ads when the screen closes. Subclasses call initAds, which may add a banner and, on a
 * random draw, start loading an interstitial into a shared field. finish then calls showAds, which
 * shows that interstitial if it has loaded; otherwise it may open a rating prompt or an in-house
 * app promotion. The back button goes through finish, so it takes the same path.
 */
package mivavo.lib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.library.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.learnenglish.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.controler.ReferenceControl;

public class BaseActivity extends AppCompatActivity {
    protected boolean isShowFullAds = false;
    protected boolean isShowAdsApp = false;
    /**
     * Set asynchronously by the load callback; it stays null until an ad arrives and is reset to
     * null if loading fails.
     */
    protected InterstitialAd interstitial;

    @Override
    public void onBackPressed() {
        // Sends back presses through finish so showAds also runs on this path.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the activity is already marked as finishing when the ad or
        // prompt starts.
        showAds();
    }

    public void showAds() {
        // When offline, neither an interstitial nor a promotion is shown.
        if (!UtilFunction.isOnline(this))
            return;

        if (interstitial != null) {
            // A loaded interstitial takes priority; the rating and promotion paths are tried only
            // when none is loaded.
            interstitial.show(this);
        } else if (isShowAdsApp) {
            AppEntry appEntry = getAppEntryAdmod(this);
            // The rating prompt needs a counter of 3 or more and no rating yet, and it wins over
            // the promotion.
            if (ReferenceControl.getNumAdsApp(this) > 2 &&
                    !ReferenceControl.isRatedApp(this)) {
                Intent intent = new Intent(this, RatingJalnotiaAppActivity.class);
                startActivity(intent);
            } else if (appEntry != null && !ReferenceControl.isProActive(this)) {
                Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
                intent.putExtra("EXTRA_APP_ENTRY", appEntry);
                startActivity(intent);
            }
        }
    }

    protected void initAds(boolean isShowBannerAds, boolean isShowFullAds, boolean isShowAdApp) {
        if (ReferenceControl.isProActive(this))
            return;

        this.isShowFullAds = isShowFullAds;
        this.isShowAdsApp = isShowAdApp;
        if (isShowBannerAds) {
            AdsUtil.addAdMob(this);
        }
        if (isShowFullAds) {
            // Only draws of 2 or above load an interstitial; draws of 0 or 1 skip it.
            int random = UtilRandom.random(0, 9);
            if (random >= 2) {
                Bundle extras = new Bundle();

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                // Loading is asynchronous, so a finish before onAdLoaded falls through to the
                // promotion path.
                InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitial = null;
                    }
                });
            }
        }
    }

    /**
     * Returns the first listed app that is not installed and whose stored counter under its
     * package name is below 1; returns null for a null or empty list or when nothing matches.
     */
    private AppEntry getAppEntryAdmod(Context context) {
        if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0)
            return null;

        for (AppEntry entry : DefJalnotiaApp.appList) {
            if (!UtilFunction.isAppInstall(context, entry.getStrpackage()) &&
                    ReferenceControl.getIntValue(context, entry.getStrpackage()) < 1) {
                return entry;
            }
        }
        return null;
    }

    public void showToast(String s) {
        Toast.makeText(BaseActivity.this, s, Toast.LENGTH_LONG).show();
    }
}
