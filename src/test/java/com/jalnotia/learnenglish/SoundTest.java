/*
 * Tests the practice screen's two sound icons under Robolectric. The first test records each data
 * source the shadow media player is given and each player created. It puts a UK file on storage
 * and has the local server hold a US file. It builds the screen offline, then checks that the UK
 * tap plays at once and the US tap downloads the file and plays it. The second test stays offline,
 * readies the text-to-speech engine and expects the tapped word to be spoken with no file written.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.jalnotia.englishvocabulary.R;

import mivavo.lib.common.UtilStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * The folder comes from UtilStorage for "awabedictionary" with a minimum free space of 0, and
     * the file sits under en/<accent>/. The UK file written here plays and the US download lands
     * here, so the tests rely on the app using this same place.
     */
    File audio(String accent) {
        File root = UtilStorage.getStorageDirByMinFreeSpace(app, "awabedictionary", 0, true);
        return new File(root, "en/" + accent + "/school.mp3");
    }

    // J10: a UK file on storage plays; a missing US one is fetched from the dictionary host, then plays
    @Test
    public void presentPlaysAndMissingIsFetched() throws Exception {
        List<DataSource> played = new ArrayList<>();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The provider is asked once for each data source a player is given, so played counts the
        // sources set; each gets an 800 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        audio("uk").getParentFile().mkdirs();
        // Only the file's presence matters here; its two bytes are never compared.
        Files.write(audio("uk").toPath(), new byte[]{1, 2});
        byte[] us = {3, 4, 5};
        try (TestServer server = new TestServer()) {
            // The served path repeats the storage layout en/us/school.mp3, so the download test
            // can compare bytes directly.
            server.files.put("/data/app/dictionary/en/us/school.mp3", us);
            ListView rows = PracticeTest.lesson(app);
            // Built offline, so the screen fetches nothing by itself before the tap.
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            PracticePhraseActivity practice = PracticeTest.practice(rows, 0, 1);
            shadowOf(cm).setActiveNetworkInfo(online);

            practice.findViewById(R.id.ic_sound_uk).performClick();
            // Exactly one source just after the click shows that the stored UK file played without
            // any wait or fetch.
            assertEquals(1, played.size());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

            practice.findViewById(R.id.ic_sound_us).performClick();
            // The download runs in the background, so waitFor keeps the main looper running until
            // a second source is set.
            waitFor(() -> played.size() == 2);
            assertArrayEquals(us, Files.readAllBytes(audio("us").toPath()));
            // The US tap creates a new player, so the check looks at the last one created and not
            // the first.
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        }
    }

    // J10: offline, a missing file is spoken by the fragment's text-to-speech instead
    @Test
    public void offlineSpeaksTitle() throws Exception {
        ListView rows = PracticeTest.lesson(app);
        // The network is switched off before the screen is built, so neither setup nor the tap can
        // fetch the file.
        shadowOf(cm).setActiveNetworkInfo(null);
        PracticePhraseActivity practice = PracticeTest.practice(rows, 0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        practice.findViewById(R.id.ic_sound_uk).performClick();
        assertEquals("school", shadowOf(tts).getLastSpokenText());
        // Speaking the word leaves storage untouched: no UK file appears.
        assertFalse(audio("uk").exists());
    }
}
