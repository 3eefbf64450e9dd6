/*
 * Checks that text typed or tapped in the app opens the dictionary screen with an
 * English-to-Japanese query. assertDictionary is the shared check: it takes the activity that
 * SearchTest.open returns, then compares the edit box with the text and the web view's last URL
 * with the encoded query. The tests cover the search box online and offline, a lesson row's word
 * and example icons, a word tapped on the plus-translate screen, and the store offer when the
 * dictionary app is missing.
 */
package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.SearchTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.translate.DictionaryActivity;
import com.jalnotia.learnenglish.translate.PlusTranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** On a Japanese device, so the app translates into "ja". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class TranslateTest {
    Application app = RuntimeEnvironment.getApplication();

    /** Checks that from opened the dictionary on text, from English to Japanese. */
    static void assertDictionary(Activity from, String text, String query) {
        DictionaryActivity dictionary = open(from, DictionaryActivity.class);
        assertEquals(text, ((EditText) dictionary.findViewById(R.id.edt_word)).getText().toString());
        // The shadow web view keeps the last URL the screen loaded, so the checked query is the
        // one actually requested.
        String page = shadowOf((WebView) dictionary.findViewById(R.id.webview_translate)).getLastLoadedUrl();
        // Spaces appear as "+", so "good morning" gives "good+morning". The "&" that follows makes
        // the query match the whole text value and not just its start. "tl=ja" comes from the
        // class's "ja" qualifier, and the URL is the failure message.
        assertTrue(page, page.contains("sl=en&tl=ja&text=" + query + "&"));
    }

    // J9: Enter in the search box translates its text; offline it says so and opens nothing
    @Test
    public void searchEnterTranslates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = main.findViewById(R.id.edtsearch);
        search.setText("good morning");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The box is cleared once its text has been sent to the dictionary.
        assertEquals("", search.getText().toString());
        assertDictionary(main, "good morning", "good+morning");

        // Going offline after the first search lets the same activity show the other branch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search.setText("hello");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.no_internet_connect_translate), ShadowToast.getTextOfLatestToast());
        // No activity follows the offline search; only the toast is shown.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J9: a row's word and example icons and the practice screen's word-by-word taps reach the dictionary
    @Test
    public void iconsAndWordTapsTranslate() throws Exception {
        ListView rows = PracticeTest.lesson(app);
        // The rows' context is the word list activity that started from the lesson, so the
        // dictionary is opened from there.
        Activity vocab = (Activity) rows.getContext();
        rows.getChildAt(0).findViewById(R.id.img_translate).performClick();
        assertDictionary(vocab, "school", "school");
        rows.getChildAt(0).findViewById(R.id.img_translate_ex).performClick();
        // Only spaces are encoded, so the sentence's final "." stays as it is in the query.
        assertDictionary(vocab, "I go to school by bike.", "I+go+to+school+by+bike.");

        PracticePhraseActivity practice = PracticeTest.practice(rows, 1, 1);
        PracticeTest.shown(practice, R.id.img_plus).performClick();
        PlusTranslateActivity plus = open(practice, PlusTranslateActivity.class);
        LinearLayout words = plus.findViewById(R.id.ln_words);
        words.getChildAt(words.getChildCount() - 1).performClick(); // the last word, after the phrase
        assertDictionary(plus, "kind", "kind");
    }

    // J9: without the dictionary app, its icon offers the app's store page
    @Test
    public void dictionaryAppOffered() throws Exception {
        ListView rows = PracticeTest.lesson(app);
        rows.getChildAt(0).findViewById(R.id.img_dictionary).performClick();
        // tv_ok is the dialog's confirm view; the store intent is started only after it is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        Intent store = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The intent opens the store's details page for the dictionary app's package through the
        // market scheme.
        assertEquals("market://details?id=com.jalnotia.englishdictionary", store.getDataString());
    }
}
