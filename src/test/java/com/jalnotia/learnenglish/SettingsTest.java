/*
 * Checks the settings screen inside MainActivity. choose taps a row, picks an item from the latest
 * AlertDialog and idles the main looper so the choice is stored and shown before the asserts. The
 * sound, interval and language are set in that order, with the language last because its pick
 * recreates the activity. The favourite-word alarm is then read back to confirm it uses the stored
 * interval.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.widget.TextView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.receiver.AlarmReceiver;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps a settings row and picks item i of the choice dialog it opens. */
    private static void choose(MainActivity main, int row, int i) {
        main.findViewById(row).performClick();
        // The latest dialog is the one the row tap opened, and items are counted from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        shadowOf(main.getMainLooper()).idle();
    }

    // J11: the settings screen stores and shows the language, reminder sound and interval, and
    // the interval reaches the favourite-word alarm when the activity is made again.
    @Test
    public void settingsAreStoredShownAndReachTheAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SampleData.cacheLessonDb(app);
        try (TestServer server = new TestServer()) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            main.findViewById(R.id.menu_setting).performClick();
            waitFor(() -> main.findViewById(R.id.ln_choose_language));

            // Item 1 stores sound 1, shown as "Vibrate" while the screen is still in English.
            choose(main, R.id.ln_sound_remind, 1);
            assertEquals(1, ReferenceControl.getSoundRemind(app));
            assertEquals("Vibrate", ((TextView) main.findViewById(R.id.tv_sound_remind)).getText().toString());

            // Item 2 stores 3, since the interval counts half-hours from 1, and 3 × 30 minutes is
            // shown as "1.5 hours".
            choose(main, R.id.ln_interval_remind, 2);
            assertEquals(3, ReferenceControl.getIntervalHaftHourReminder(app));
            assertEquals("1.5 hours", ((TextView) main.findViewById(R.id.tv_interval_remind)).getText().toString());

            // The view is taken before the pick, so the assertion reads the text it holds after
            // the choice.
            TextView language = main.findViewById(R.id.tv_language);
            choose(main, R.id.ln_choose_language, 1);
            assertEquals("vi", UtilLanguage.getLanguageCode(app));
            assertEquals("Tiếng Việt", language.getText().toString());

            // The language pick recreates the activity, whose onCreate sets the alarms again.
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm fav = alarms.getScheduledAlarms().stream()
                    .filter(a -> AlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                    .findFirst().get();
            // Three half-hours is 3 × 30 × 60 × 1000 = 5,400,000 ms, down from the earlier 4
            // half-hours.
            assertEquals(3 * 30 * 60 * 1000L, fav.interval);
        }
    }
}
