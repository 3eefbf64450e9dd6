package com.jalnotia.learnenglish.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

/**
 * Fired by the alarm Util.setAlarmLearnWordFav sets. Each time it shows the next favourite word
 * with its translation; tapping it opens MainActivity on that word in the favourites. Nothing is
 * shown while there are no favourites.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Preference key of the position of the next word in getAllRemindEntry.
     */
    private static final String KEY_POS_REMIND = "POS_REMIND_WORD";
    private static final int NOTIFY_ID = 1;

    /**
     * Indexed like the sound_remind array (Sound, Vibrate, Silent). A channel's sound is fixed
     * once it is made, so each choice has its own channel.
     */
    private static final String[] CHANNEL_IDS = {"remind_word_sound", "remind_word_vibrate", "remind_word_silent"};
    private static final int[] DEFAULTS = {NotificationCompat.DEFAULT_SOUND, NotificationCompat.DEFAULT_VIBRATE, 0};

    @Override
    public void onReceive(Context context, Intent intent) {
        BookMarkDB db = new BookMarkDB(context);
        ArrayList<PhraseEntry> list = db.getAllRemindEntry();
        db.closeDatabase();
        if (list.isEmpty()) return;
        // The modulo also covers a list that shrank since the position was stored.
        int pos = ReferenceControl.getIntValue(context, KEY_POS_REMIND) % list.size();
        ReferenceControl.putIntValue(context, KEY_POS_REMIND, (pos + 1) % list.size());
        PhraseEntry entry = list.get(pos);

        int sound = ReferenceControl.getSoundRemind(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, sound);
        }

        // CLEAR_TASK makes MainActivity start afresh, since it reads the position in onCreate.
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra(DefMessage.EXTRA_PHRASE_ENTRY_POS, pos);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_IDS[sound])
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(entry.getTitle())
                .setContentText(entry.getTranslate())
                .setDefaults(DEFAULTS[sound])
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFY_ID, builder.build());
    }

    private static void createChannel(Context context, int sound) {
        String name = context.getString(R.string.remind_word_channel,
                context.getResources().getStringArray(R.array.sound_remind)[sound]);
        int importance = sound == 2 ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_IDS[sound], name, importance);
        if (sound == 1) {
            channel.setSound(null, null);
            channel.enableVibration(true);
        }
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
