/*
 * Checks rules that need no screen. They cover the class and book table that yields the lesson
 * download address, BookMarkDB keeping and merging favourites, the similarity score for speech,
 * and the stored setting defaults in both ReferenceControl classes. They also cover a round trip
 * through Util's encoding of the lesson database's text columns. word gives every entry a
 * translation and pronunciation made from its id, so a merge shows which text survived. marks
 * flattens entries to strings so a whole list compares in one assertion.
 */
package com.jalnotia.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.voice.BaseVoiceRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The translation is "t" plus the id and the pronunciation is "p" plus the id. For example,
     * word(2, …) carries "t2", which later shows a stored translation filling an empty one.
     */
    private static PhraseEntry word(int id, String title, int type, int book, int star, boolean remind) {
        PhraseEntry entry = new PhraseEntry();
        entry.setId(id);
        entry.setTitle(title);
        entry.setType(type);
        entry.setTypeBook(book);
        entry.setStar(star);
        entry.setRemind(remind);
        entry.setTranslate("t" + id);
        entry.setPronounce("p" + id);
        return entry;
    }

    /** Title, star and remind flag of each entry, e.g. "a3true". */
    private static List<String> marks(List<PhraseEntry> entries) {
        List<String> marks = new ArrayList<>();
        for (PhraseEntry e : entries)
            marks.add(e.getTitle() + e.getStar() + e.isRemind());
        return marks;
    }

    // Download address of the lesson database: each class's own books, no address for a book
    // the class does not offer, and none for the dictionary.
    @Test
    public void urlDatabaseMapsClassAndBook() {
        // Each row holds a class, a book and the expected address; an empty string means no
        // address for that pair, as for book 2 in class 6 or for the dictionary class.
        Object[][] cases = {
                {3, 1, Def.URL_CLASS_3_GLOBAL_SUCCESS}, {3, 8, Def.URL_CLASS_3_FAMILY_FRIENDS}, {3, 99, Def.URL_CLASS_4_GLOBAL_SUCCESS},
                {4, 7, Def.URL_CLASS_4_GLOBAL_SUCCESS}, {5, 7, Def.URL_CLASS_5_NEW_LESSON},
                {6, 1, Def.URL_CLASS_6_GLOBAL_SUCCESS}, {6, 3, Def.URL_CLASS_6_ILEARN_SMART}, {6, 5, Def.URL_CLASS_6_ENGLISH_DISCOVERY},
                {6, 7, Def.URL_CLASS_6_OLD_LESSON}, {6, 9, Def.URL_CLASS_6_FRIENDS_PLUS}, {6, 10, Def.URL_CLASS_6_RIGHT_ON}, {6, 2, ""},
                {7, 1, Def.URL_CLASS_7_GLOBAL_SUCCESS}, {7, 3, Def.URL_CLASS_7_ILEARN_SMART}, {7, 5, Def.URL_CLASS_7_ENGLISH_DISCOVERY},
                {7, 7, Def.URL_CLASS_7_OLD_LESSON}, {7, 9, Def.URL_CLASS_7_FRIENDS_PLUS}, {7, 10, Def.URL_CLASS_7_RIGHT_ON},
                {8, 1, Def.URL_CLASS_8_GLOBAL_SUCCESS}, {8, 3, Def.URL_CLASS_8_ILEARN_SMART}, {8, 5, Def.URL_CLASS_8_ENGLISH_DISCOVERY},
                {8, 7, Def.URL_CLASS_8_OLD_LESSON}, {8, 9, Def.URL_CLASS_8_FRIENDS_PLUS}, {8, 10, Def.URL_CLASS_8_RIGHT_ON},
                {9, 6, Def.URL_CLASS_9_NEW_LESSON}, {9, 7, Def.URL_CLASS_9_OLD_LESSON}, {9, 1, ""},
                {10, 1, Def.URL_CLASS_10_GLOBAL_SUCCESS}, {10, 2, Def.URL_CLASS_10_FRIEND_GLOBAL}, {10, 3, Def.URL_CLASS_10_ILEARN_SMART},
                {10, 4, Def.URL_CLASS_10_BRIGHT}, {10, 5, Def.URL_CLASS_10_ENGLISH_DISCOVERY}, {10, 7, Def.URL_CLASS_10_OLD_LESSON},
                {11, 1, Def.URL_CLASS_11_GLOBAL_SUCCESS}, {11, 2, Def.URL_CLASS_11_FRIENDS_GLOBAL}, {11, 3, Def.URL_CLASS_11_ILEARN_SMART},
                {11, 4, Def.URL_CLASS_11_BRIGHT}, {11, 5, Def.URL_CLASS_11_ENGLISH_DISCOVERY}, {11, 7, Def.URL_CLASS_11_OLD_LESSON},
                {12, 6, Def.URL_CLASS_12_NEW_LESSON}, {12, 7, Def.URL_CLASS_12_OLD_LESSON}, {12, 1, ""}, {Def.CLASS_DIC, 7, ""}};
        for (Object[] c : cases) {
            ReferenceControl.setCls(app, (int) c[0]);
            ReferenceControl.setTypeBook(app, (int) c[1]);
            // The message "class/book", for example "6/2", names the failing case.
            assertEquals(c[0] + "/" + c[1], c[2], Def.getUrlDatabase(app));
        }
    }

    // Favourites and stars: one row per key, list marking, un-reminding, reminder order.
    @Test
    public void bookmarksKeepOneRowPerKey() {
        BookMarkDB db = new BookMarkDB(app);
        // Adding (id 1, type 6, book 7) again replaces star 2 with 3, while the same id in book 1
        // keeps its own row. The two type-13 entries titled "b" with ids 8 and 9 end as one row
        // with the later star 4.
        db.addBookmarkEntry(word(1, "a", 6, 7, 2, true));
        db.addBookmarkEntry(word(1, "a", 6, 7, 3, true));
        db.addBookmarkEntry(word(1, "a", 6, 1, 1, true));
        db.addBookmarkEntry(word(8, "b", 13, 7, 1, true));
        db.addBookmarkEntry(word(9, "b", 13, 7, 4, true));
        db.addBookmarkEntry(word(2, "c", 6, 7, 1, true));
        assertEquals(Arrays.asList("c1true", "a1true", "a3true", "b4true"), marks(db.getAllRemindEntry()));

        // Clears c's reminder, so c drops out of the remind list that is checked afterwards.
        db.removeRemindEntry(word(2, "c", 6, 7, 1, true));
        // shown matches the stored a row but carries star 0, remind false, its own translation and
        // an empty pronunciation.
        PhraseEntry shown = word(1, "a", 6, 7, 0, false);
        shown.setTranslate("own");
        shown.setPronounce("");
        PhraseEntry other = word(3, "a", 6, 7, 5, true);
        PhraseEntry unreminded = word(2, "c", 6, 7, 0, true);
        unreminded.setTranslate("");
        // setBookMark marks each entry from its stored row. shown takes star 3 and remind true,
        // keeps "own" and has its empty pronunciation filled with "p1". other has no stored row,
        // so it keeps star 5 and has remind cleared. unreminded takes star 1, remind false and the
        // stored "t2".
        db.setBookMark(new ArrayList<>(Arrays.asList(shown, other, unreminded)));
        assertEquals(Arrays.asList("a3true", "a5false", "c1false"), marks(Arrays.asList(shown, other, unreminded)));
        assertEquals("own p1", shown.getTranslate() + " " + shown.getPronounce());
        assertEquals("t2", unreminded.getTranslate());
        // Marking the list leaves the stored rows unchanged, so the remind list is the earlier one
        // without c.
        assertEquals(Arrays.asList("a1true", "a3true", "b4true"), marks(db.getAllRemindEntry()));
        db.closeDatabase();
    }

    // Pronunciation score: the same words in any case score full, other words score low.
    @Test
    public void similarityScoresSpeech() {
        // Case is ignored, and so are the apostrophe and punctuation in the second pair; a delta
        // of 0 demands exactly 1.
        assertEquals(1, BaseVoiceRecognizer.similarity("School bag", "school BAG"), 0);
        assertEquals(1, BaseVoiceRecognizer.similarity("Don't go, Tom!", "dont go tom"), 0);
        // One extra letter must score above 0.8 but no higher than 0.92, while unrelated words and
        // an empty result must score 0.4 or less.
        double slip = BaseVoiceRecognizer.similarity("teacher", "teachers");
        assertTrue(slip > 0.8 && slip <= 0.92);
        assertTrue(BaseVoiceRecognizer.similarity("kitchen", "window") <= 0.4);
        assertTrue(BaseVoiceRecognizer.similarity("living room", "") <= 0.4);
    }

    // Stored settings fall back to their documented defaults.
    @Test
    public void settingsDefaults() {
        // Nothing is stored yet, so the defaults are class 6 and book 7.
        assertEquals(6, ReferenceControl.getCls(app));
        assertEquals(7, ReferenceControl.getTypeBook(app));
        ReferenceControl.setCls(app, 3);
        // Class 3 has no stored book and reads its own default of 1. The per-class defaults are 1
        // for classes 3 and 4, 6 for class 5 and 7 for class 12.
        assertEquals(1, ReferenceControl.getTypeBook(app));
        assertEquals(Arrays.asList(1, 1, 6, 7), Arrays.asList(ReferenceControl.getTypeBook(app, 3),
                ReferenceControl.getTypeBook(app, 4), ReferenceControl.getTypeBook(app, 5), ReferenceControl.getTypeBook(app, 12)));
        ReferenceControl.setCls(app, 14);
        // After class 14 is stored, getCls still returns the default 6.
        assertEquals(6, ReferenceControl.getCls(app));

        // The library's ReferenceControl shares the app class's simple name, so it is written
        // fully qualified.
        assertFalse(mivavo.lib.controler.ReferenceControl.isProActive(app));
        int interval = mivavo.lib.controler.ReferenceControl.getIntervalHaftHourReminder(app);
        int sound = mivavo.lib.controler.ReferenceControl.getSoundRemind(app);
        // The reminder interval is a 1-based index into the interval list, and the sound is a
        // 0-based index into the sound list.
        assertTrue(interval >= 1 && interval <= app.getResources().getStringArray(com.mivavo.library.R.array.interval_remind).length);
        assertTrue(sound >= 0 && sound < app.getResources().getStringArray(com.mivavo.library.R.array.sound_remind).length);
    }

    // Word and mp3 columns of the lesson database: the row-id key round trip keeps spaces.
    @Test
    public void encryptionRoundTrip() {
        // The key 25 stands for a row id. The encoded text must show neither the plain word nor
        // the space, and decoding with the same key restores it; null decodes to "".
        String secret = Util.encryption_("living room.mp3", 25);
        assertFalse(secret.contains("living") || secret.contains(" "));
        assertEquals("living room.mp3", Util.decryption(secret, 25));
        assertEquals("", Util.decryption(null, 3));
    }
}
