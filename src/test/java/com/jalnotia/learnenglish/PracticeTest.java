/*
 * Robolectric tests of the practice screen that is opened from a lesson's word list. lesson caches
 * the sample lesson database, opens VocabActivity on lesson 1 and waits for its rows. practice
 * then taps a row and builds PracticePhraseActivity from the intent that tap started. Speech
 * reaches the screen either through the in-app recognizer shadow (speak) or as a system recognizer
 * result. Each score is read twice: as lit star images through stars, and as the star fields
 * stored in BookMarkDB through saved.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Shared by saved, which opens BookMarkDB on this application for each lookup.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** VocabActivity's list of lesson 1 of the cached sample db (school, teacher, school bag), its first two rows shown. */
    static ListView lesson(Application app) throws Exception {
        // Caching comes first so that the activity built below finds the sample file when it loads
        // its list.
        SampleData.cacheLessonDb(app);
        CategoryEntry lesson = new CategoryEntry();
        // Only the id is set; lesson 1 holds the rows the tests rely on, with school at row 0 and
        // teacher at row 1.
        lesson.setId(1);
        Activity vocab = Robolectric.buildActivity(VocabActivity.class,
                new Intent(app, VocabActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", lesson)).setup().get();
        ListView rows = vocab.findViewById(R.id.listphrase);
        // Waiting for two children ensures that getChildAt(0) and getChildAt(1) exist when
        // practice taps a row.
        waitFor(() -> rows.getChildCount() >= 2);
        // Drops activities started while the list loaded, so the next started activity that
        // practice reads is the one its tap starts.
        shadowOf(vocab).clearNextStartedActivities();
        return rows;
    }

    /** Taps row pos on its word (type 1) or example (2) and opens the practice screen it starts. */
    static PracticePhraseActivity practice(ListView rows, int pos, int type) {
        // Type 1 taps the word view and any other value taps the example view; the row index is a
        // child index of the list.
        rows.getChildAt(pos).findViewById(type == 1 ? R.id.ln_item_phrase : R.id.ln_ex).performClick();
        // The list's context is the VocabActivity, so its shadow holds the intent the tap started,
        // and that intent is passed on unchanged.
        Intent next = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(PracticePhraseActivity.class, next).setup().get();
    }

    /** The view with this id in the practice screen's current fragment. */
    static <T extends View> T shown(PracticePhraseActivity a, int id) {
        // Looked up by tag on every call, so after a hand tap it returns the view of whichever
        // fragment then holds the tag.
        return a.getSupportFragmentManager().findFragmentByTag("fragment").getView().findViewById(id);
    }

    /** Lit stars shown, checking they are lit from the left. */
    static int stars(PracticePhraseActivity a) {
        int[] ids = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
        int lit = 0;
        for (int i = 0; i < 5; i++) {
            ImageView star = a.findViewById(ids[i]);
            // A star counts as lit only when its drawable was made from ic_star_on. The assertion
            // compares the index with the running count, so lit stars must be contiguous from the
            // first. For example, stars 1 to 3 lit give i = 0, 1, 2 against lit = 0, 1, 2, and the
            // method returns 3. Star 2 lit alone fails, since i = 1 while lit = 0.
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_on)
                assertEquals("star " + (i + 1) + " lit after an unlit one", i, lit++);
        }
        return lit;
    }

    /**
     * Returns the first bookmark whose title matches exactly, or null when there is none. A caller
     * that then reads a star from null throws instead of failing an assertion.
     */
    PhraseEntry saved(String title) {
        for (PhraseEntry e : new BookMarkDB(app).getAllBookMarkEntry())
            if (e.getTitle().equals(title)) return e;
        return null;
    }

    /** Taps the speaker, waits for listening and lets the recognizer hear the given text. */
    static void speak(PracticePhraseActivity a, String heard) {
        a.findViewById(R.id.fr_speaker).performClick();
        // The recognizer shadow is only fetched after the speaker reports voicing, so that the
        // latest recognizer is the one this tap created.
        waitFor(() -> a.speaker.isVoicing());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A sound level is reported before the results, in the order a real recognizer sends its
        // callbacks.
        shadowOf(recognizer).triggerOnRmsChanged(6f);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        shadowOf(recognizer).triggerOnResults(results);
        // Waiting until voicing ends gives the screen time to score and store the result before
        // the caller asserts.
        waitFor(() -> !a.speaker.isVoicing());
    }

    // J6: the in-app recognizer's result scores the word, shows the stars and saves them
    @Test
    public void speakingScoresStars() throws Exception {
        // The recording permission is granted before the screen is built, so that the speaker tap
        // can start listening.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PracticePhraseActivity practice = practice(lesson(app), 0, 1);
        // "School" against the title "school" scores all 5 stars, and the bookmark is still found
        // under the lower-case title.
        speak(practice, "School");
        assertEquals(5, stars(practice));
        assertEquals(5, saved("school").getStar());
        // A worse attempt replaces the stored value: 3 overwrites the earlier 5, so the lower
        // score is kept.
        speak(practice, "scowl");
        assertEquals(3, stars(practice));
        assertEquals(3, saved("school").getStar());
    }

    // J6: next and previous step through the list and wrap at both ends
    @Test
    public void handsWrapAround() throws Exception {
        // The walk starts at row 0, "school". Left goes back past the start to the last row,
        // "school bag". Right wraps forward to "school" and then moves on to "teacher".
        PracticePhraseActivity practice = practice(lesson(app), 0, 1);
        String[] expected = {"school bag", "school", "teacher"};
        int[] hands = {R.id.img_hand_left, R.id.img_hand_right, R.id.img_hand_right};
        for (int i = 0; i < 3; i++) {
            practice.findViewById(hands[i]).performClick();
            waitFor(() -> true);
            assertEquals(expected[i], ((TextView) shown(practice, R.id.tvenglish)).getText().toString());
        }
    }

    // J6: after a recognizer failure the tap asks the system recognizer; its best result scores the example
    @Test
    public void systemRecognizerScoresExample() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the speaker error flag set, the tap starts the system speech activity for a result
        // instead of the in-app recognizer.
        ReferenceControl.setSpeakerError(app, true);
        // Row 1 with type 2 opens the example of teacher rather than the word.
        PracticePhraseActivity practice = practice(lesson(app), 1, 2);
        practice.findViewById(R.id.fr_speaker).performClick();
        Intent asked = shadowOf(practice).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The first candidate is a near miss, yet 5 stars are expected, so the score comes from
        // the better candidate rather than from the first one.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("my teacher is kite", "My teacher is kind")));
        shadowOf(practice).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals(5, stars(practice));
        assertEquals(5, saved("teacher").getStarExample());
        // The same request is answered again; the shorter "my teacher" stores 2, which replaces
        // the 5.
        shadowOf(practice).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("my teacher"))));
        assertEquals(2, saved("teacher").getStarExample());
    }
}
