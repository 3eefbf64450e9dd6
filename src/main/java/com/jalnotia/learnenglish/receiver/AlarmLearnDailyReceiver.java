/*
 * Posts a single study reminder each time the alarm broadcast arrives. On Android O and later it
 * first creates its notification channel; recreating an existing channel with the same id does not
 * reset the user's settings. It then builds a PendingIntent to MainActivity and notifies under a
 * fixed id.
 */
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

/**
 * Fired by the alarm Util.setAlarmLearndaily sets: a notification asking the user to study that
 * opens MainActivity.
 */
public class AlarmLearnDailyReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "learn_daily";
    /**
     * Differs from AlarmReceiver's id 1, so the study reminder and the word reminder don't replace
     * each other. A repeated alarm replaces its own earlier notice.
     */
    private static final int NOTIFY_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Notification channels exist only from API 26. Older versions ignore the channel id
        // passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.learn_daily_channel), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Intent open = new Intent(context, MainActivity.class);
        // Starting an activity from a receiver's context needs a new task.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 keeps it apart from AlarmReceiver's PendingIntent for MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, open, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.learn_daily_title))
                .setContentText(context.getString(R.string.learn_daily_text))
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFY_ID, builder.build());
    }
}
