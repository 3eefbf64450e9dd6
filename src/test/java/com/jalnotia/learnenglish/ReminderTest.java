/*
 * End-to-end check of the reminder alarms. MainActivity schedules the alarms, and fire finds the
 * scheduled alarm whose operation targets a given receiver, sends it and idles the main looper so
 * any notification is posted before the asserts. Favourites are written straight into BookMarkDB
 * between firings. The word notification's content intent is then launched as a new MainActivity
 * to check that the word is spoken. A TestServer stays open around all activity work.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.learnenglish.receiver.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** Sends the broadcast of the alarm that targets receiver, as the system does when it fires. */
    private static ShadowAlarmManager.ScheduledAlarm fire(Application app, Class<?> receiver) throws Exception {
        // Matches on the class name of the saved intent's component. get() throws when no alarm
        // targets the receiver, so the test stops here if MainActivity did not schedule it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().get();
        alarm.operation.send();
        // Idling runs the work the broadcast queued on the main thread, so notifications exist
        // when this returns.
        shadowOf(app.getMainLooper()).idle();
        // Returned so that callers can check the repeat interval.
        return alarm;
    }

    private static PhraseEntry favourite(int id, String title, String translate) {
        // Remind is set so the entry counts as a favourite for the word alarm.
        PhraseEntry entry = new PhraseEntry();
        entry.setId(id);
        entry.setTitle(title);
        entry.setTranslate(translate);
        entry.setRemind(true);
        return entry;
    }

    // J12: MainActivity sets both reminder alarms; the word alarm posts nothing without favourites,
    // else the next favourite, whose tap opens the favourites at that word and speaks it; the daily
    // alarm posts its reminder.
    @Test
    public void remindersPostWordsThatOpenAndPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SampleData.cacheLessonDb(app);
        ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
        try (TestServer server = new TestServer()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The speech engine reports ready; the flag is shared by every MainActivity.
            shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // Four half-hours is 4 × 30 × 60 × 1000 = 7,200,000 ms, the interval expected before
            // any setting is changed. This first firing finds no favourites.
            assertEquals(4 * 30 * 60 * 1000L, fire(app, AlarmReceiver.class).interval);
            assertEquals(0, notes.size());

            BookMarkDB db = new BookMarkDB(app);
            // Ids 5 and 3 are added in that order; the rows are written before the next firing and
            // the database is closed first.
            db.addBookmarkEntry(favourite(5, "living room", "phòng khách"));
            db.addBookmarkEntry(favourite(3, "school bag", "cặp sách"));
            db.closeDatabase();
            fire(app, AlarmReceiver.class);
            fire(app, AlarmReceiver.class);
            // Notification id 1 is read after the second firing; at that point it is expected to
            // show the favourite "living room" with its translation.
            Notification word = notes.getNotification(1);
            assertEquals("living room", word.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("phòng khách", word.extras.getString(Notification.EXTRA_TEXT));

            // The saved intent of the content PendingIntent is what a tap would start, so building
            // MainActivity from it stands for the tap.
            Intent open = shadowOf(word.contentIntent).getSavedIntent();
            Robolectric.buildActivity(MainActivity.class, open).setup();
            // The tts shadow is static, so this new activity's speech is read from the same engine
            // that was marked ready above.
            assertEquals("living room", waitFor(() -> shadowOf(MainActivity.tts).getLastSpokenText()));

            // The daily alarm repeats once a day and its reminder is read from notification id 2.
            assertEquals(AlarmManager.INTERVAL_DAY, fire(app, AlarmLearnDailyReceiver.class).interval);
            assertEquals(app.getString(R.string.learn_daily_title), notes.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        }
    }
}
