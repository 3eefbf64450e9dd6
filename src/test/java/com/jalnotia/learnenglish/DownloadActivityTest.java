/*
 * Robolectric tests of the audio download screen against a local TestServer. A zip built in memory
 * is served under the path of a lesson's audio address, and the tests check three things: the
 * extracted mp3 lands in the cache folder, failures toast and leave nothing behind, and the lesson
 * screen starts a download only when audio is missing and a network is active. download() drives
 * DownloadActivity with a given intent until it finishes on its own.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.entry.CategoryEntry;

import mivavo.lib.common.UtilStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DownloadActivityTest {

    /** Runs the download screen on intent until it closes. */
    static void download(Intent intent) {
        // setup() runs the activity through create, start and resume; waitFor then polls until the
        // activity has finished itself, whether the download succeeded or failed.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        waitFor(activity::isFinishing);
    }

    // J4: a lesson whose audio is missing opens the download screen, which fetches the lesson's
    // archive, unzips it into the mp3 folder and closes.
    @Test
    public void lessonAudioIsDownloadedAndUnzipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds an archive with the single entry school.mp3 whose bytes are the text
        // school-audio. Closing the ZipOutputStream at the end of the try block writes the
        // archive's trailer, which is why the bytes are read only after the block.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("school.mp3"));
            out.write("school-audio".getBytes());
        }
        // Opening lesson 0 with nothing cached makes the lesson screen start DownloadActivity; its
        // intent is reused below, so the screen runs with the same extras the app passes.
        VocabActivityTest.openLesson(VocabActivityTest.startMain(), 0);
        Intent intent = VocabActivityTest.started(DownloadActivity.class);

        try (TestServer server = new TestServer()) {
            // The server matches on the URL path only, so the archive is registered under the path
            // of a fresh CategoryEntry's audio address.
            server.files.put(new URL(new CategoryEntry().getUrlAudio(app)).getPath(), zip.toByteArray());
            download(intent);
        }
        assertEquals("school-audio", new String(Files.readAllBytes(
                UtilStorage.getCacheFile(app, VocabActivityTest.MP3, "school.mp3").toPath())));
        // Besides the extracted file, nothing named audio may be left in the mp3 folder.
        assertNull(UtilStorage.getCacheFile(app, VocabActivityTest.MP3, "audio"));
        assertEquals(app.getString(R.string.download_audio_done), ShadowToast.getTextOfLatestToast());
    }

    // J4 failures: a class without an archive address (class 8) or a missing archive reports
    // failure and leaves nothing behind.
    @Test
    public void missingArchiveReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CategoryEntry lesson = new CategoryEntry();
        try (TestServer server = new TestServer()) {
            // Class 8 has no archive address, while class 6 has one but the server holds no file
            // for it; the two reach the same failure by different routes.
            for (int cls : new int[]{8, 6}) {
                lesson.setType(cls);
                // Clearing toasts keeps one iteration's assertion from passing on the toast left
                // by the previous one.
                ShadowToast.reset();
                download(new Intent(app, DownloadActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", lesson));
                assertEquals(app.getString(R.string.download_audio_failed), ShadowToast.getTextOfLatestToast());
            }
        }
        assertNull(UtilStorage.getCacheFile(app, VocabActivityTest.MP3, "audio"));
    }

    // The lesson screen opens no download when its audio is all cached, and only a toast offline.
    @Test
    public void downloadOnlyWhenAudioMissingAndOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = VocabActivityTest.startMain();
        // Caches all three of lesson 0's mp3 files (each containing its own name), so opening that
        // lesson needs no download.
        for (String name : new String[]{"school.mp3", "teacher.mp3", "school_bag.mp3"})
            VocabActivityTest.cacheMp3(name, name);
        VocabActivityTest.openLesson(main, 0);
        assertNull(VocabActivityTest.started(DownloadActivity.class));

        // A null active network makes the device look offline; opening lesson 1 then shows only
        // the no-internet toast and starts no download.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        VocabActivityTest.openLesson(main, 1);
        assertNull(VocabActivityTest.started(DownloadActivity.class));
        assertEquals(app.getString(R.string.no_internet_connect_download_audio), ShadowToast.getTextOfLatestToast());
    }
}
