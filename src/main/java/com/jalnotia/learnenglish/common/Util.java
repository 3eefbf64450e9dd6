/*
 * Static helpers that are shared across the app and do not depend on one another. They find class
 * database files in external storage, shift text with a reversible character cipher, schedule
 * repeating wake-up alarms, and compute colors, locale codes and screen widths. They also open the
 * translation screens or an external dictionary app. The methods that start activities take an
 * Activity because they apply a zoom transition after launching.
 */
package com.jalnotia.learnenglish.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.learnenglish.receiver.AlarmReceiver;
import com.jalnotia.learnenglish.translate.DictionaryActivity;
import com.jalnotia.learnenglish.translate.PlusTranslateActivity;
import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilMyToast;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;

import java.io.File;
import java.util.Locale;

public class Util {
    /**
     * Looks up a drawable by name in this app's package. getIdentifier returns 0 when there is no
     * such drawable, and any exception also maps to 0, so 0 means not found.
     */
    public static int getImageId(Context context, String imageName) {
        try {
            return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An interrupt is printed and swallowed, so the call just returns early.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a storage dir with at least 5 MiB (5,242,880 bytes) free and builds <dir>/data/<class
     * db name from Def>. It returns null when no dir qualifies or the file is absent, so callers
     * must handle null before opening a database.
     */
    public static String getDatabasePath(Context context) {
        File rootPath = UtilStorage.getStorageDirByMinFreeSpace(context, "jalnotia.englishvocabulary", 5 * (1024 * 1024), true);
        if (rootPath == null) return null;
        String pathStr = rootPath.getAbsolutePath() + File.separator + "data";
        File myFolderData = new File(pathStr);
        File file = new File(myFolderData, Def.getSdcardClassDbName(context));
        if (!file.exists()) return null;
        return file.getAbsolutePath();
    }

    /**
     * Same lookup as above, but for the database name of the given class.
     */
    public static String getDatabasePath(Context context, int cls) {
        File rootPath = UtilStorage.getStorageDirByMinFreeSpace(context, "jalnotia.englishvocabulary", 5 * (1024 * 1024), true);
        if (rootPath == null) return null;
        String pathStr = rootPath.getAbsolutePath() + File.separator + "data";
        File myFolderData = new File(pathStr);
        File file = new File(myFolderData, Def.getSdcardClassDbName(context, cls));
        if (!file.exists()) return null;
        return file.getAbsolutePath();
    }

    /**
     * Shifts every character up by 49 + key % 10, after first turning a space (32) into 64. With
     * key 13 the shift is 52, so 'A' (65) becomes 'u' (117) and a space becomes 116. A negative
     * key leaves a negative remainder; for example, -3 gives a shift of 46. Null input throws.
     */
    public static String encryption_(String input, int key) {
        key = key % 10;
        key = 49 + key;
        char[] chars = input.toCharArray();
        String result = "";
        for (char c : chars) {
            if (c == 32) {
                c = 64;
            }
            c = (char) (c + key);
            result += Character.toString(c);
        }
        return result;
    }

    /**
     * Reverses encryption_ for the same key. It subtracts the shift and turns a resulting 64 back
     * into a space, so an '@' in the original text also comes back as a space. Null or empty input
     * returns an empty string.
     */
    public static String decryption(String inputCode, int key) {
        key = key % 10;
        key = 49 + key;
        String result = "";
        if (inputCode == null || inputCode.equals("")) {
            return result;
        }
        char[] codes = inputCode.toCharArray();
        for (char code : codes) {
            code -= key;
            if (code == 64) {
                code = 32;
            }
            result += Character.toString(code);
        }
        return result;
    }

    public static void setAlarmLearndaily(Context context, int days) {
        Intent intent = new Intent(context, AlarmLearnDailyReceiver.class);
        // Each call uses the same request code 0 and the same intent, so cancel removes the alarm
        // set by an earlier call and only one such repeating alarm exists. The other alarm method
        // targets a different receiver, so the two alarms do not cancel each other.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        long firstTime = System.currentTimeMillis();
        // 24L keeps the product in long arithmetic: 30 days gives 2,592,000,000 ms, which would
        // overflow an int. The first alarm fires one interval from now.
        long intervalMilis = days * 24L * 60 * 60 * 1000;
        am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime + intervalMilis,
                intervalMilis, sender);
    }

    public static void setAlarmLearnWordFav(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        // The reminder interval comes from the library's stored setting, in half-hour units. A
        // value of 3 gives 3 * 30 * 60 * 1000 = 5,400,000 ms, so the alarm repeats every 90
        // minutes, starting one interval from now.
        int halfHour = ReferenceControl.getIntervalHaftHourReminder(context);

        long firstTime = System.currentTimeMillis();
        long intervalMilis = halfHour * 30L * 60 * 1000;
        am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime + intervalMilis,
                intervalMilis, sender);
    }

    public static int getAlphaColor(int color, int percent) {
        // Percent is scaled to 0..255 with integer division; for example, 50 gives 127 (0x7F).
        // That value becomes the top byte, and the RGB bytes of color are kept. Expects percent in
        // 0..100.
        int alpha = 255 * percent / 100;
        alpha = alpha << 24;
        return alpha | (color & 0x00ffffff);
    }

    /**
     * Returns the default locale's language, with the country appended for TW and CN (for example
     * "zh-TW"). Java reports Indonesian as the legacy code "in", which is mapped to "id". Any
     * exception falls back to "en".
     */
    public static String getLanguageCodeDevice() {
        String languageCode = "en";
        try {
            languageCode = Locale.getDefault().getLanguage();
            String countryCode = Locale.getDefault().getCountry();
            if (countryCode.equalsIgnoreCase("TW") || countryCode.equalsIgnoreCase("CN")) {
                languageCode = languageCode + "-" + countryCode;
            }
        } catch (Exception e) {
            return "en";
        }
        if (languageCode.equals("in")) {
            return "id";
        }
        return languageCode;
    }


    /**
     * Joins the two parts with '|'; for example, ("hello", "noun") gives "hello|noun".
     */
    public static String getPrimaryKey(String title, String type) {
        return title + "|" + type;
    }

    public static int getSreenWidth(Context mContext, double percentWidt) {
        //Get screen width
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Truncates toward zero: 1080 px at 0.8 gives 864.
        return (int) (metrics.widthPixels * percentWidt);
    }

    public static void translate(Activity mContext, String word, String from) {
        // When offline, only a toast is shown and no screen opens.
        if (!UtilFunction.isOnline(mContext)) {
            UtilMyToast.showMyMessage(mContext, mContext.getString(R.string.no_internet_connect_translate));
            return;
        }
        Intent intent = new Intent(mContext, DictionaryActivity.class);
        intent.putExtra("EXTRA_WORD_TRANSLATE", word);
        intent.putExtra("EXTRA_FROM_TRANSLATE", from);
        intent.putExtra("EXTRA_TO_TRANSLATE", UtilLanguage.getLanguageCode(mContext));
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    /**
     * Works like the word overload, but also passes the entry itself and fixes the source language
     * to English.
     */
    public static void translate(Activity mContext, PhraseEntry entry) {
        if (!UtilFunction.isOnline(mContext)) {
            UtilMyToast.showMyMessage(mContext, mContext.getString(R.string.no_internet_connect_translate));
            return;
        }
        Intent intent = new Intent(mContext, DictionaryActivity.class);
        intent.putExtra(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        intent.putExtra("EXTRA_WORD_TRANSLATE", entry.getTitle());
        intent.putExtra("EXTRA_FROM_TRANSLATE", "en");
        intent.putExtra("EXTRA_TO_TRANSLATE", UtilLanguage.getLanguageCode(mContext));
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    /**
     * Removes every '?', '.', ',' and '!' anywhere in the phrase, not just at the ends, and trims
     * the result, so " Hello, world! " becomes "Hello world". Unlike translate, it does not check
     * connectivity, and a null phrase throws.
     */
    public static void startPlusTranslate(Activity mContext, String phrase) {
        phrase = phrase.trim();
        phrase = phrase.replace("?", "").trim();
        phrase = phrase.trim();
        phrase = phrase.replace(".", "").trim();
        phrase = phrase.trim();
        phrase = phrase.replace(",", "").trim();
        phrase = phrase.trim();
        phrase = phrase.replace("!", "").trim();

        final Intent intent = new Intent(mContext, PlusTranslateActivity.class);
        intent.putExtra("EXTRA_PHRASE", phrase);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    public static void transEnglishWithDict(Activity mContext, String word) {
        // When the dictionary app's package is not installed, a prompt offers to open its store
        // page. Otherwise the word is handed to that app.
        if (!UtilFunction.isAppInstall(mContext, "com.jalnotia.englishdictionary")) {
            //Nhac người dùng cài đặt app
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            LayoutInflater li = mContext.getLayoutInflater();
            final View layout = li.inflate(com.jalnotia.englishvocabulary.R.layout.alert_dialog_general, null);
            dialog.setView(layout);

            TextView tvMessage = (TextView) layout.findViewById(com.jalnotia.englishvocabulary.R.id.tv_message);
            TextView tvCancel = (TextView) layout.findViewById(com.jalnotia.englishvocabulary.R.id.tv_cancel);
            TextView tvOk = (TextView) layout.findViewById(com.jalnotia.englishvocabulary.R.id.tv_ok);
            tvMessage.setText(com.jalnotia.englishvocabulary.R.string.install_english_dictionary_app);

            final AlertDialog alertDialog = dialog.create();
            try {
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(true);
            } catch (Exception e) {
            }
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the toast appears and the dialog stays open.
                    if (!UtilFunction.isOnline(mContext)) {
                        UtilMyToast.showMyMessage(mContext, mContext.getString(com.jalnotia.englishvocabulary.R.string.no_internet_connect_download_app));
                        return;
                    }
                    UtilFunction.gotoAppMarket(mContext, "com.jalnotia.englishdictionary");
                    alertDialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        } else {
            // The word extra is added only when it is non-empty. From API 26 (O) the action is
            // started as an activity; below that it is sent as a broadcast. Any failure, such as
            // no handler for the action, is ignored.
            Intent i = new Intent("com.jalnotia.englishdictionary.USER_ACTION");
            if (word != null && !word.equals(""))
                i.putExtra("JALNOTIA_WORD", word);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startActivity(i);
                } else {
                    mContext.sendBroadcast(i);
                }
            } catch (Exception e) {
            }
        }
    }
}
