/*
 * Robolectric tests of favourites: toggling a word with its row's heart, adding a whole lesson at
 * once, then listing, playing and removing entries on the favourites screen. favourites() reads
 * the stored titles straight from BookMarkDB, so each assertion checks the database and not only
 * the UI. The list keeps the order getAllRemindEntry returns, which the last assertion relies on.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static com.jalnotia.learnenglish.VocabActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FavoriteTest {

    /** Titles of the stored favourites. */
    static List<String> favourites() {
        List<String> titles = new ArrayList<>();
        // A new BookMarkDB on the application context reads whatever is stored at the moment of
        // the call.
        for (PhraseEntry e : new BookMarkDB(RuntimeEnvironment.getApplication()).getAllRemindEntry())
            titles.add(e.getTitle());
        return titles;
    }

    // J7: a word row's heart adds the word to the favourites and a second tap removes it.
    @Test
    public void rowHeartTogglesFavourite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ListView words = VocabActivityTest.openLesson(VocabActivityTest.startMain(), 0).get().findViewById(R.id.listphrase);

        // row() finds the list row showing the given text. The same heart is tapped twice: the
        // first tap stores the word and shows the add toast, the second removes it and shows the
        // delete toast.
        row(words, "teacher").findViewById(R.id.img_fav).performClick();
        assertEquals(List.of("teacher"), favourites());
        assertEquals(app.getString(R.string.add_remind_sucessful), ShadowToast.getTextOfLatestToast());

        row(words, "teacher").findViewById(R.id.img_fav).performClick();
        assertEquals(List.of(), favourites());
        assertEquals(app.getString(R.string.delete_remind), ShadowToast.getTextOfLatestToast());
    }

    // J7: "add all" stores a lesson's words; the favourites screen lists them with their class,
    // plays one and removes one.
    @Test
    public void addAllThenFavouritesScreenListsPlaysAndRemoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = VocabActivityTest.startMain();
        VocabActivity vocab = VocabActivityTest.openLesson(main, 0).get();
        vocab.findViewById(R.id.img_favorite).performClick();
        // tv_ok confirms the add-all dialog; the words are then stored off the main thread.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The toast comes after the background thread has stored every word.
        assertEquals(app.getString(R.string.add_remind_sucessful), waitFor(ShadowToast::getTextOfLatestToast));
        // Lesson 0 holds three words: school, teacher and school bag.
        assertEquals(3, favourites().size());

        // The mp3 is cached before the speak tap so playback can find local audio. playing() later
        // checks that one of the collected players plays school-audio.
        VocabActivityTest.cacheMp3("school.mp3", "school-audio");
        List<MediaPlayer> players = VocabActivityTest.players();
        main.findViewById(R.id.menu_fav).performClick();
        // The favourites screen is found through main's own views, so the test first polls until
        // the list exists, then until all three rows are laid out.
        ListView list = waitFor(() -> (ListView) main.findViewById(R.id.list_fav));
        waitFor(() -> list.getChildCount() == 3);
        List<String> texts = TestUtil.shownTexts(list, new ArrayList<>());
        // Besides the words, the rows must show a definition and the class label for class 6. The
        // message argument prints every shown text if the check fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("school", "teacher", "school bag",
                "a place where children learn", app.getString(R.string.menu_class6))));

        row(list, "school").findViewById(R.id.ic_speak).performClick();
        assertTrue(VocabActivityTest.playing(players, "school-audio"));

        row(list, "school").findViewById(R.id.img_fav).performClick();
        // Removing school leaves the other two, in the order the database returns them.
        assertEquals(List.of("school bag", "teacher"), favourites());
    }
}
