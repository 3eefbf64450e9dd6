/*
 * Drives search from MainActivity across two cached class databases, and the SearchDetailActivity
 * that a result opens. open walks an activity's queue of started activities until it reaches one
 * of the wanted class, skipping any started before it, and builds that activity. The second test
 * builds the detail screen with create only, so its fragment appears later, and a speaker tap
 * before then must start nothing.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Builds the next activity of class cls that from started, passing over others. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next;
        // Each call takes the intent off the queue. If none matches, next becomes null and the
        // component lookup throws, which fails the test.
        do next = shadowOf(from).getNextStartedActivity();
        while (!new ComponentName(from, cls).equals(next.getComponent()));
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    // J8: typing filters the words of every cached class; a tapped result opens loaded and becomes a favourite
    @Test
    public void searchOpensWordAsFavourite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // cacheLessonDb writes the file named for the current class, so setting class 7 and then
        // class 6 leaves both files cached, with class 6 active.
        ReferenceControl.setCls(app, 7);
        SampleData.cacheLessonDb(app);
        ReferenceControl.setCls(app, 6);
        SampleData.cacheLessonDb(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView results = main.findViewById(R.id.listphrase);
        // The adapter must be set before typing, or the filter would have no list to fill.
        waitFor(() -> results.getAdapter());
        EditText search = main.findViewById(R.id.edtsearch);
        search.performClick();
        // The upper-case query still matches "school bag", so the filter ignores case; one row
        // comes from each class.
        search.setText("SCHOOL B");
        waitFor(() -> results.getChildCount() == 2);
        // The same word of class 6, then of class 7.
        assertEquals(Arrays.asList("school bag", "a bag for school books", "school bag", "a bag for school books"),
                TestUtil.shownTexts(results, new ArrayList<>()));
        // Position 1 is the class 7 result, which is why the favourite checked below has type 7.
        results.performItemClick(results.getChildAt(1), 1, results.getItemIdAtPosition(1));

        SearchDetailActivity detail = open(main, SearchDetailActivity.class);
        // The example is only read once the current fragment has a view.
        waitFor(() -> detail.curentFragment != null && detail.curentFragment.getView() != null);
        assertEquals("My school bag is new.", ((TextView) detail.findViewById(R.id.tvexample)).getText().toString());
        ImageView fav = detail.findViewById(R.id.img_fav);
        assertEquals(R.drawable.ic_favorate_on, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // Opening the result made it the only reminded entry, stored with the class of the tapped
        // row as its type.
        List<PhraseEntry> reminded = new BookMarkDB(app).getAllRemindEntry();
        assertEquals(1, reminded.size());
        assertEquals("school bag", reminded.get(0).getTitle());
        assertEquals(7, reminded.get(0).getType());
    }

    // J8: the speaker waits for the phrase; once it is shown, a tap asks the recognizer
    @Test
    public void speakerWaitsForThePhrase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // As in the practice test, the error flag makes the tap ask the system recognizer.
        mivavo.lib.controler.ReferenceControl.setSpeakerError(app, true);
        SampleData.cacheLessonDb(app);
        // Only the id and type are passed, so the screen must look up the rest of the phrase, and
        // until then no fragment is shown.
        PhraseEntry asked = new PhraseEntry();
        asked.setId(1);
        asked.setType(6);
        SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class,
                new Intent(app, SearchDetailActivity.class).putExtra("EXTRA_PHRASE_ENTRY", asked)).create().get();
        assertNull(detail.curentFragment);
        detail.findViewById(R.id.fr_speaker).performClick();
        // A tap before the phrase is shown starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
        waitFor(() -> detail.curentFragment);
        detail.findViewById(R.id.fr_speaker).performClick();
        // Once the fragment exists, the same tap starts the speech recognition activity.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(detail).getNextStartedActivity().getAction());
    }
}
