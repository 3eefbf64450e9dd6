package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.shownTexts;
import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.control.ReferenceControl;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.BackShadow.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The app list is static and would outlive the previous test.
        DefJalnotiaApp.appList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Robolectric's Activity.onBackPressed only marks the activity finished. On a device the
     * system answers Back with finishAfterTransition, which calls the activity's own finish().
     */
    @Implements(Activity.class)
    public static class BackShadow extends ShadowActivity {
        @Implementation
        protected void onBackPressed() {
            realActivity.finishAfterTransition();
        }
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next intent a started that passes test, skipping others (like the random remove-ads screen). */
    static Intent started(Activity a, Predicate<Intent> test) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (test.test(i)) return i;
        return null;
    }

    static Predicate<Intent> opens(Class<?> c) {
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(c.getName());
    }

    private boolean shows(Activity a, String text) {
        return shownTexts(a.findViewById(R.id.main_fragment), new ArrayList<>()).contains(text);
    }

    private void serveAppList() throws Exception {
        server.files.put(new URL(app.getString(R.string.url_database_jalnotia_app)).getPath(), SampleData.appListBytes(app));
    }

    // J2: a drawer class and a book tab are stored, show the class's tabs and the book's lessons,
    // downloaded first and read from the cache on the next start.
    @Test
    public void classAndBookShowTheirLessons() throws Exception {
        server.files.put(new URL(Def.URL_CLASS_10_BRIGHT).getPath(), SampleData.lessonDbBytes(app));
        MainActivity main = start();
        TextView level = main.findViewById(R.id.tv_level);
        main.findViewById(R.id.menu_class10).performClick();
        waitFor(() -> level.getText().toString().equals(app.getString(R.string.menu_class10))
                && main.findViewById(R.id.pb_vocabulary).getVisibility() == View.GONE);
        assertEquals(10, ReferenceControl.getCls(app));
        assertEquals(View.GONE, main.findViewById(R.id.tab_header_right_on).getVisibility());
        assertFalse(shows(main, "3 words"));

        main.findViewById(R.id.tab_header_bright).performClick();
        waitFor(() -> shows(main, "Unit 1: My new school") && shows(main, "3 words"));
        assertEquals(4, ReferenceControl.getTypeBook(app));

        server.files.clear();
        MainActivity again = start();
        waitFor(() -> shows(again, "Unit 2: My home"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tab_header_bright).getVisibility());
    }

    // J2: a screen left while its lesson database downloads, or while the cached one is read,
    // takes the failed download or the late lesson list quietly.
    @Test
    public void leftScreenTakesLateDownloadAndListQuietly() throws Exception {
        server.gate = new CountDownLatch(1);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        View progress = first.get().findViewById(R.id.pb_vocabulary);
        assertEquals(View.VISIBLE, progress.getVisibility());
        first.pause().stop().destroy();
        server.gate.countDown();
        waitFor(() -> progress.getVisibility() == View.GONE);

        SampleData.cacheLessonDb(app);
        Robolectric.buildActivity(MainActivity.class).create().start().pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    // J2, J14: offline with nothing cached shows the empty view, and Back just closes.
    @Test
    public void offlineShowsEmptyAndBackJustCloses() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ln_empty).getVisibility());
        back(main);
        assertNull(started(main, opens(AdmodJalnotiaAppActivity.class).or(opens(RatingJalnotiaAppActivity.class))));
    }

    // J13: more apps lists the served apps; rate, share, feedback, channel and dictionary start
    // their intent or dialog.
    @Test
    public void drawerLinksOpenTheirTargets() throws Exception {
        serveAppList();
        MainActivity main = start();
        waitFor(() -> DefJalnotiaApp.appList.size() == 2);
        main.findViewById(R.id.menu_app_jalnotia).performClick();
        Intent more = waitFor(() -> started(main, opens(JalnotiaAppActivity.class)));
        Activity apps = Robolectric.buildActivity(JalnotiaAppActivity.class, more).setup().get();
        assertTrue(shownTexts(apps.findViewById(R.id.lv_jalnotia_app), new ArrayList<>()).contains("English Grammar"));

        main.findViewById(R.id.menu_rating).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                waitFor(() -> started(main, i -> Intent.ACTION_VIEW.equals(i.getAction()))).getDataString());
        main.findViewById(R.id.menu_share).performClick();
        Intent share = waitFor(() -> started(main, i -> Intent.ACTION_CHOOSER.equals(i.getAction())));
        assertEquals(app.getString(R.string.app_des), chosen(share).getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.menu_mail).performClick();
        Intent mail = waitFor(() -> started(main, i -> Intent.ACTION_CHOOSER.equals(i.getAction())));
        assertEquals("mailto:" + app.getString(R.string.feedback_email), chosen(mail).getDataString());
        main.findViewById(R.id.menu_channel).performClick();
        assertTrue(waitFor(() -> started(main, i -> Intent.ACTION_VIEW.equals(i.getAction()))).getDataString().contains("youtube.com"));

        main.findViewById(R.id.menu_dict).performClick();
        Dialog dict = waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_message) != null).findFirst().orElse(null));
        assertEquals(app.getString(R.string.install_english_dictionary_app),
                ((TextView) dict.findViewById(R.id.tv_message)).getText().toString());
    }

    private static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // J14: Back closes the drawer, then the suggestions, then finishes into the promotion of a
    // listed app, which records it.
    @Test
    public void backClosesDrawerThenSuggestionsThenPromotesAnApp() throws Exception {
        serveAppList();
        MainActivity main = start();
        waitFor(() -> DefJalnotiaApp.appList.size() == 2);
        View menu = main.findViewById(R.id.menu);
        View suggest = main.findViewById(R.id.fr_suggest);
        main.findViewById(R.id.edtsearch).performClick();
        main.findViewById(R.id.ic_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.onBackPressed();
        waitFor(() -> menu.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, suggest.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, suggest.getVisibility());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent promo = started(main, opens(AdmodJalnotiaAppActivity.class));
        int shown = mivavo.lib.controler.ReferenceControl.getNumAdsApp(app);
        Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, promo).setup();
        assertTrue(mivavo.lib.controler.ReferenceControl.getIntValue(app, "com.example.dictionary") >= 1);
        assertEquals(shown + 1, mivavo.lib.controler.ReferenceControl.getNumAdsApp(app));
    }

    // J14: an app already promoted is skipped; with none left Back asks for a rating, and pro
    // users just leave.
    @Test
    public void exitPromotesEachAppOnceThenAsksRatingUnlessPro() throws Exception {
        serveAppList();
        mivavo.lib.controler.ReferenceControl.putIntValue(app, "com.example.dictionary", 1);
        Intent promo = exit();
        assertEquals("com.example.grammar", ((AppEntry) promo.getSerializableExtra("EXTRA_APP_ENTRY")).getStrpackage());

        mivavo.lib.controler.ReferenceControl.putIntValue(app, "com.example.grammar", 1);
        assertTrue(opens(RatingJalnotiaAppActivity.class).test(exit()));

        mivavo.lib.controler.ReferenceControl.setProActive(app, true);
        assertNull(exit());
    }

    /** Presses Back until main finishes; the search field takes focus at start, which opens the suggestions. */
    private static void back(MainActivity main) {
        for (int i = 0; i < 3 && !main.isFinishing(); i++)
            main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Starts MainActivity, waits for the app list, presses Back; the promotion or rating it opens. */
    private static Intent exit() {
        MainActivity main = start();
        waitFor(() -> DefJalnotiaApp.appList.size() == 2);
        back(main);
        return started(main, opens(AdmodJalnotiaAppActivity.class).or(opens(RatingJalnotiaAppActivity.class)));
    }
}
