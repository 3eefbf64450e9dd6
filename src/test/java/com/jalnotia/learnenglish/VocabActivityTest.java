/*
 * Tests the word list of a lesson, with helpers that the other test classes use too. startMain
 * caches the sample lesson database and waits for the lesson rows. openLesson clicks a row and
 * builds the VocabActivity from the intent the app started, then waits for its words. players,
 * cacheMp3 and playing make played files checkable by their content. One test checks the listed
 * words and the stored star average. The other checks that the speak icon plays a cached file,
 * speaks a word the server lacks, plays it once served, and speaks a phrase.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.UtilStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VocabActivityTest {
    /**
     * A folder path relative to the storage root, joined with the platform separator; cacheMp3
     * resolves it through UtilStorage.
     */
    static final String MP3 = "jalnotia.englishvocabulary" + File.separator + "mp3";

    /** Starts the app on its lesson list (sample db of class 6 book 7 cached). */
    static MainActivity startMain() throws Exception {
        // With the database cached, the lesson list loads from storage, so no server is needed.
        SampleData.cacheLessonDb(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lessons = main.findViewById(R.id.listcategory);
        // Rows appear after a background load, so waitFor runs the main looper until the first
        // child exists.
        waitFor(() -> lessons.getChildCount() > 0);
        return main;
    }

    /** Clicks a lesson row and starts the word screen the app asks for, its words loaded. */
    static ActivityController<VocabActivity> openLesson(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.listcategory)).getChildAt(row).findViewById(R.id.item_general).performClick();
        // The app only starts an intent, so the test builds the activity itself from the matching
        // intent.
        ActivityController<VocabActivity> c = Robolectric.buildActivity(VocabActivity.class, started(VocabActivity.class)).setup();
        ListView words = c.get().findViewById(R.id.listphrase);
        waitFor(() -> words.getChildCount() > 0);
        return c;
    }

    /** The next activity of class cls the app started, skipping others (e.g. the random
     * remove-ads offer); null if none. */
    static Intent started(Class<?> cls) {
        // Each call takes intents off the application's queue, so skipped ones are lost and a
        // later call won't see them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An implicit intent has no component, so it is skipped instead of dereferenced.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
                return i;
        }
        return null;
    }

    /** The shown row of list whose word is title. */
    static View row(ListView list, String title) {
        // Only the list's laid-out children are searched; a row out of view is not found, which
        // the class's tall-screen qualifier gives room for.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvenglish)).getText().toString().equals(title))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** Writes a file into the app's mp3 folder. */
    static void cacheMp3(String name, String content) throws Exception {
        File dir = UtilStorage.getStorageDirByMinFreeSpace(RuntimeEnvironment.getApplication(), MP3, 0, true);
        Files.write(new File(dir, name).toPath(), content.getBytes());
    }

    /** Players created from now on; a file's data source is named by its content. */
    static List<MediaPlayer> players() {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is static, so each call replaces the one before, and only players created
        // afterwards are collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each source gets a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The transform turns a file descriptor into the file's text, so a file holding
        // "school-audio" yields the same data source as DataSource.toDataSource("school-audio").
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                FileChannel channel = new FileInputStream(fd).getChannel();
                ByteBuffer bytes = ByteBuffer.allocate((int) channel.size());
                // The whole channel is read from position 0, whatever the descriptor's offset.
                channel.read(bytes, 0);
                return new String(bytes.array());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return players;
    }

    /**
     * True if any collected player is playing and its source equals the one built from content;
     * false for an empty list.
     */
    static boolean playing(List<MediaPlayer> players, String content) {
        for (MediaPlayer p : players) {
            if (p.isPlaying() && DataSource.toDataSource(content).equals(shadowOf(p).getDataSource()))
                return true;
        }
        return false;
    }

    // J3: a lesson lists its decrypted words with translation, example and pronunciation; leaving
    // and resuming stores the lesson's star average.
    @Test
    public void lessonListsWordsAndStoresStarAverage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bookmarked word of class 6, book 7 with five stars and four example stars; the average
        // check later depends on these numbers.
        PhraseEntry school = new PhraseEntry();
        school.setId(1);
        school.setTitle("school");
        school.setType(6);
        school.setTypeBook(7);
        school.setStar(5);
        school.setStarExample(4);
        new BookMarkDB(app).addBookmarkEntry(school);

        ActivityController<VocabActivity> c = openLesson(startMain(), 0);
        ListView words = c.get().findViewById(R.id.listphrase);
        assertEquals("Unit 1: My new school", ((TextView) c.get().findViewById(R.id.tv_title)).getText().toString());
        // The sample lesson holds three words; "school bag" is found below only to show its row is
        // laid out.
        assertEquals(3, words.getAdapter().getCount());
        List<String> texts = TestUtil.shownTexts(row(words, "school"), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("a place where children learn",
                "I go to school by bike.", "/skuːl/ n")));
        row(words, "school bag");

        // Pausing and resuming the controller is what makes the screen store the lesson's average
        // in the bookmark table.
        c.pause().resume();
        List<CategoryEntry> stars = new BookMarkDB(app).getAllCategoryBookMark();
        assertEquals(1, stars.size());
        assertEquals(1, stars.get(0).getId());
        assertEquals(6, stars.get(0).getType());
        assertEquals(7, stars.get(0).getTypeBook());
        // Integer division: (5 + 4) / 6 is 9 / 6, which gives 1.
        assertEquals((5 + 4) / 6, stars.get(0).getStar());
    }

    // J5: ic_speak plays a cached mp3, downloads a missing word's mp3 then plays it (speaking the
    // word while the server has none), and speaks a phrase.
    @Test
    public void speakPlaysCachedDownloadedOrSpokenAudio() throws Exception {
        cacheMp3("school.mp3", "school-audio");
        List<MediaPlayer> players = players();
        MainActivity main = startMain();
        // The engine is a static field of MainActivity; marking it ready before the lesson opens
        // lets later taps speak.
        shadowOf(MainActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListView words = openLesson(main, 0).get().findViewById(R.id.listphrase);

        row(words, "school").findViewById(R.id.ic_speak).performClick();
        // The cached file plays at once, without waitFor.
        assertTrue(playing(players, "school-audio"));

        try (TestServer server = new TestServer()) {
            // The server has no teacher file yet, so the request gets a 404 and the word is spoken
            // instead.
            row(words, "teacher").findViewById(R.id.ic_speak).performClick();
            waitFor(() -> "teacher".equals(shadowOf(MainActivity.tts).getLastSpokenText()));

            // Once the file is served, the second tap downloads it and plays it by its content.
            server.files.put("/data/app/dictionary/en/us/teacher.mp3", "teacher-audio".getBytes());
            row(words, "teacher").findViewById(R.id.ic_speak).performClick();
            waitFor(() -> playing(players, "teacher-audio"));
        }

        // This runs after the server is closed, and the spoken text is checked without waiting, so
        // the phrase is spoken on the click itself.
        row(words, "school bag").findViewById(R.id.ic_speak).performClick();
        assertEquals("school bag", shadowOf(MainActivity.tts).getLastSpokenText());
    }
}
