package mivavo.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalnotia.learnenglish.common.Util;
import com.mivavo.library.R;

import java.util.Locale;

/**
 * The language the app translates into, one of the codes in the language_code array, kept in the
 * library's preferences.
 */
public class UtilLanguage {
    private static final String MIVAVO_REF = "MIVAVO_REF";
    private static final String LANGUAGE_CODE = "LANGUAGE_CODE";

    public interface OnChooseLanguageListener {
        void onChoose(String languageCode);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(MIVAVO_REF, Context.MODE_PRIVATE);
    }

    /**
     * Index of code in the language_code array, or -1.
     */
    private static int indexOf(Context context, String code) {
        String[] codes = context.getResources().getStringArray(R.array.language_code);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code))
                return i;
        }
        return -1;
    }

    /**
     * The device's language when the app offers it, else English.
     */
    private static String getDefaultCode(Context context) {
        String device = Util.getLanguageCodeDevice();
        return indexOf(context, device) >= 0 ? device : "en";
    }

    /**
     * Stores the default language on the first start; later calls keep the stored choice.
     */
    public static void setLanguageCode(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.contains(LANGUAGE_CODE))
            prefs.edit().putString(LANGUAGE_CODE, getDefaultCode(context)).commit();
    }

    public static String getLanguageCode(Context context) {
        return getPrefs(context).getString(LANGUAGE_CODE, getDefaultCode(context));
    }

    public static boolean isVietnamese(Context context) {
        return "vi".equals(getLanguageCode(context));
    }

    /**
     * The display name of the chosen language.
     */
    public static String getLanguage(Context context) {
        String[] names = context.getResources().getStringArray(R.array.language_name);
        return names[Math.max(0, indexOf(context, getLanguageCode(context)))];
    }

    /**
     * Lets the user pick a language; the pick is stored and passed to the listener. cancelable
     * says whether back or a tap outside may close the dialog without a pick.
     */
    public static void chooseLanguage(Activity activity, OnChooseLanguageListener listener, boolean cancelable) {
        String[] codes = activity.getResources().getStringArray(R.array.language_code);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_language)
                .setCancelable(cancelable)
                .setSingleChoiceItems(R.array.language_name, indexOf(activity, getLanguageCode(activity)), (dialog, which) -> {
                    getPrefs(activity).edit().putString(LANGUAGE_CODE, codes[which]).commit();
                    dialog.dismiss();
                    listener.onChoose(codes[which]);
                })
                .show();
    }

    /**
     * Applies the chosen language's Locale to the context's resources, so strings loaded from
     * them afterwards are in that language.
     */
    @SuppressWarnings("deprecation")
    public static void updateLanguage(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(Locale.forLanguageTag(getLanguageCode(context)));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
