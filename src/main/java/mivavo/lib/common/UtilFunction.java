package mivavo.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalnotia.learnenglish.common.Util;
import com.mivavo.library.R;

public class UtilFunction {
    private static final String STORE_WEB = "https://play.google.com/store/";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A tablet has a smallest width of at least 600 dp or a large (or larger) screen layout.
     */
    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600
                || (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The given fraction of the screen width in pixels, e.g. 0.87 of 1080 px gives 939.
     */
    public static int getScreenWidth(Activity activity, double fraction) {
        return (int) (activity.getResources().getDisplayMetrics().widthPixels * fraction);
    }

    /**
     * Fades the view in from transparent over the given milliseconds; its visibility is the
     * caller's, so a list and a grid that share an adapter keep the one their layout shows.
     */
    public static void fadeInView(View view, long duration) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration);
    }

    public static void gotoAppMarket(Context context, String packageName) {
        openStore(context, "market://details?id=" + packageName, STORE_WEB + "apps/details?id=" + packageName);
    }

    /**
     * Opens the developer's page in the store.
     */
    public static void gotoAccountJalnotia(Context context) {
        String query = "pub:" + context.getString(R.string.developer_name);
        openStore(context, "market://search?q=" + Uri.encode(query), STORE_WEB + "search?q=" + Uri.encode(query) + "&c=apps");
    }

    /**
     * Opens the store app at marketUri, or the store's web page when no store app answers.
     */
    private static void openStore(Context context, String marketUri, String webUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse(webUri));
            context.startActivity(intent);
        }
    }

    public static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Opens a mail app addressed to the developer. The chooser shows its own notice when no mail
     * app is installed.
     */
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_feedback)));
    }

    /**
     * Tells the user that voice input needs the Google app and offers its store page.
     */
    public static void showEnableGoogleSpeaker(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.enable_google_speaker)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        gotoAppMarket(activity, "com.google.android.googlequicksearchbox"))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Opens the translate screen with an empty word, for text the user types there.
     */
    public static void startComboTranslate(Activity activity) {
        Util.translate(activity, "", "en");
    }
}
