/*
 * Reads and writes single values in the library's preferences file, which UtilLanguage also uses
 * for its language code. Named keys cover pro status, rating, the promotion count, reminder and
 * speaker settings. getIntValue and putIntValue also take any key, such as an app's package name
 * for that app's promotion count. Every write commits before returning.
 */
package mivavo.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings, kept in the private "MIVAVO_REF" preferences file.
 */
public class ReferenceControl {
    private static final String MIVAVO_REF = "MIVAVO_REF";
    private static final String PRO_ACTIVE = "PRO_ACTIVE";
    private static final String NUM_ADS_APP = "NUM_ADS_APP";
    private static final String RATED_APP = "RATED_APP";
    private static final String INTERVAL_HAFT_HOUR_REMINDER = "INTERVAL_HAFT_HOUR_REMINDER";
    private static final String SOUND_REMIND = "SOUND_REMIND";
    private static final String SPEAKER_ERROR = "SPEAKER_ERROR";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(MIVAVO_REF, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key) {
        // Unset keys read as 0, so a package never promoted counts 0 and getAppEntryAdmod can
        // still offer it.
        return getPrefs(context).getInt(key, 0);
    }

    public static void putIntValue(Context context, String key, int val) {
        // commit stores the value before returning, so a read straight after sees it.
        getPrefs(context).edit().putInt(key, val).commit();
    }

    private static void putBoolean(Context context, String key, boolean val) {
        getPrefs(context).edit().putBoolean(key, val).commit();
    }

    /**
     * Like the other flags, reads false until its setter has stored a value.
     */
    public static boolean isProActive(Context context) {
        return getPrefs(context).getBoolean(PRO_ACTIVE, false);
    }

    public static void setProActive(Context context, boolean isPro) {
        putBoolean(context, PRO_ACTIVE, isPro);
    }

    /**
     * How many times an app promotion has been shown.
     */
    public static int getNumAdsApp(Context context) {
        // Stored under NUM_ADS_APP through the generic int calls, so it starts at 0;
        // AdmodJalnotiaAppActivity adds 1 for each showing.
        return getIntValue(context, NUM_ADS_APP);
    }

    public static void setNumAdsApp(Context context, int num) {
        putIntValue(context, NUM_ADS_APP, num);
    }

    public static boolean isRatedApp(Context context) {
        return getPrefs(context).getBoolean(RATED_APP, false);
    }

    public static void setRatedApp(Context context, boolean isRated) {
        putBoolean(context, RATED_APP, isRated);
    }

    /**
     * The reminder interval in half-hours, from 1 to the length of the interval_remind array.
     * Defaults to 4, two hours.
     */
    public static int getIntervalHaftHourReminder(Context context) {
        return getPrefs(context).getInt(INTERVAL_HAFT_HOUR_REMINDER, 4);
    }

    public static void setIntervalHaftHourReminder(Context context, int halfHours) {
        putIntValue(context, INTERVAL_HAFT_HOUR_REMINDER, halfHours);
    }

    /**
     * An index into the sound_remind array. Defaults to 0.
     */
    public static int getSoundRemind(Context context) {
        return getPrefs(context).getInt(SOUND_REMIND, 0);
    }

    public static void setSoundRemind(Context context, int index) {
        putIntValue(context, SOUND_REMIND, index);
    }

    public static boolean isSpeakerError(Context context) {
        return getPrefs(context).getBoolean(SPEAKER_ERROR, false);
    }

    public static void setSpeakerError(Context context, boolean isError) {
        putBoolean(context, SPEAKER_ERROR, isError);
    }
}
