/*
 * Shows one phrase, or one example sentence, as a practice card and plays its pronunciation.
 * newInstance stores a PhraseEntry and a word-or-example type in the arguments, and onCreate
 * restores them, starts TextToSpeech and starts background downloads of the UK and US audio;
 * onCreateView then fills the card, so phraseEntry must be set by that point. Word cards play MP3
 * files kept in app storage, downloading them when missing and falling back to speech synthesis
 * when a file cannot be played, while example cards speak the sentence through MainActivity. One
 * MediaPlayer and one TextToSpeech are shared by every play path and released in onDestroy.
 */
package com.jalnotia.learnenglish.fragment;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import at.markushi.ui.CircleButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class PracticePhraseFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; the click handlers look up their child views through it.
     */
    private View fragment;
    private TextView tvEnglish, tvPronounce, tvTranslate, tvExample, tvExampleMean;
    private ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, imgFav, imgTranslate, imgPlus;
    private CircleButton cbPlaySound;
    /**
     * When true, onCreateView bookmarks the entry at once if it is not already bookmarked; set it
     * before the view is created, or it has no effect.
     */
    boolean isSearch = false;
    /**
     * Single player reused by playSoundSd, playSoundSdUK and playSoundSdUS: each resets it rather
     * than creating a new one, and sets it to null after an error so the next call builds a fresh
     * one.
     */
    private MediaPlayer mp;

    /**
     * Optional host callback; when set, it takes over the main speak button on word cards instead
     * of this fragment's own playSoundSd.
     */
    private OnClickSound onClickSound;
    /**
     * Either Def.TYPE_WORD, which shows the full word card, or any other value, which shows only
     * the example sentence.
     */
    int typeWordOrEx;

    private ImageView imgUK, imgUS;
    private TextView tvUK, tvUS;
    private PhraseEntry phraseEntry;
    /**
     * Set from the TextToSpeech init callback; speakTTSUK and speakTTSUS stay silent until it
     * becomes true.
     */
    private boolean isTTSInitialized = false;
    private TextToSpeech tts = null;

    /**
     * Puts both values into the arguments bundle, under the same keys that onCreate and
     * onSaveInstanceState use, so they survive the fragment being recreated.
     */
    public static  PracticePhraseFragment newInstance(PhraseEntry phraseEntry, int typeWordOrEx) {
        PracticePhraseFragment practicePhraseFragment = new PracticePhraseFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        bundle.putInt("EXTRA_POSITION_WORD_OR_EXAMPLE", typeWordOrEx);
        practicePhraseFragment.setArguments(bundle);
        return practicePhraseFragment;
    }

    /**
     * Only read in onCreateView, so it must be called before the view is built.
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setOnClickSound(OnClickSound onClickSound) {
        this.onClickSound = onClickSound;
    }

    /**
     * Restores the entry and the card type, then starts TextToSpeech and the audio pre-download;
     * downloadAudioUKUS reads phraseEntry's title, so an entry must be present in the arguments or
     * the saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first; a saved state, if present, overwrites them with the values
        // written by onSaveInstanceState.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phraseEntry= (PhraseEntry) bundle.getSerializable("EXTRA_PHRASE_ENTRY");
            typeWordOrEx = bundle.getInt("EXTRA_POSITION_WORD_OR_EXAMPLE", Def.TYPE_WORD);
        }
        if (savedInstanceState != null) {
            phraseEntry = (PhraseEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            typeWordOrEx = savedInstanceState.getInt("EXTRA_POSITION_WORD_OR_EXAMPLE", Def.TYPE_WORD);
        }

        // TextToSpeech initialises asynchronously, so speech requests made before its callback
        // fires are dropped by the isTTSInitialized check.
        initializeTTS();
        downloadAudioUKUS();
    }

    /**
     * Writes the same keys that onCreate reads back from savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        outState.putInt("EXTRA_POSITION_WORD_OR_EXAMPLE", typeWordOrEx);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the card for one of two modes, wires every click handler, and finally syncs the
     * bookmark icon with the entry's remind flag.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_practice_phrase, container, false);
        UtilLanguage.updateLanguage(getActivity());
        imgTranslate = (ImageView) fragment.findViewById(R.id.img_translate);
        imgPlus = (ImageView) fragment.findViewById(R.id.img_plus);

        imgUK = (ImageView) fragment.findViewById(R.id.ic_sound_uk);
        imgUS = (ImageView) fragment.findViewById(R.id.ic_sound_us);
        tvUK = (TextView) fragment.findViewById(R.id.tv_uk);
        tvUS = (TextView) fragment.findViewById(R.id.tv_us);

        tvEnglish = (TextView) fragment.findViewById(R.id.tvenglish);
        tvTranslate = (TextView) fragment.findViewById(R.id.tvtranslate);
        tvExample = (TextView) fragment.findViewById(R.id.tvexample);
        tvExampleMean = (TextView) fragment.findViewById(R.id.tvexample_mean);
        tvPronounce = (TextView) fragment.findViewById(R.id.tvpronounce);
        cbPlaySound = (CircleButton) fragment.findViewById(R.id.ic_speak);

        imgFav = (ImageView) fragment.findViewById(R.id.img_fav);
        imgStar1 = (ImageView) fragment.findViewById(R.id.img_star1);
        imgStar2 = (ImageView) fragment.findViewById(R.id.img_star2);
        imgStar3 = (ImageView) fragment.findViewById(R.id.img_star3);
        imgStar4 = (ImageView) fragment.findViewById(R.id.img_star4);
        imgStar5 = (ImageView) fragment.findViewById(R.id.img_star5);

        // The word mode shows the title, pronunciation, translation, example and the UK/US
        // buttons; hiding happens per field, so an empty field leaves no blank row.
        if (typeWordOrEx == Def.TYPE_WORD) {
            tvEnglish.setText(phraseEntry.getTitle());
            // A null or empty example also hides its translate and plus buttons, since those act
            // on the example text.
            if (phraseEntry.getExample() == null || phraseEntry.getExample().equals("")) {
                tvExample.setVisibility(View.GONE);
                fragment.findViewById(R.id.img_translate).setVisibility(View.GONE);
                fragment.findViewById(R.id.img_plus).setVisibility(View.GONE);
            } else {
                // Examples are parsed as HTML except in the old-lesson book type, where the text
                // is shown exactly as stored.
                if (ReferenceControl.getTypeBook(requireContext()) != Def.TYPE_BOOK_OLD_LESSON) {
                    tvExample.setText(Html.fromHtml(phraseEntry.getExample()));
                } else {
                    tvExample.setText(phraseEntry.getExample());
                }
            }
            if (phraseEntry.getTranslate() == null || phraseEntry.getTranslate().equals("")) {
                tvTranslate.setVisibility(View.GONE);
            } else {
                tvTranslate.setText(phraseEntry.getTranslate());
            }
            if (phraseEntry.getExampleMean() == null || phraseEntry.getExampleMean().equals("")) {
                tvExampleMean.setVisibility(View.GONE);
            } else {
                tvExampleMean.setText(phraseEntry.getExampleMean());
                // When a stored meaning of the example is shown, the translate button is hidden
                // because the translation is already on screen.
                fragment.findViewById(R.id.img_translate).setVisibility(View.GONE);
            }
            if (phraseEntry.getPronounce() == null || phraseEntry.getPronounce().equals("")) {
                tvPronounce.setVisibility(View.GONE);
            } else {
                // Pronunciation and word type share one line, e.g. "/ˈæp.əl/" and "noun" give
                // "/ˈæp.əl/ noun".
                tvPronounce.setText(phraseEntry.getPronounce() + " " + phraseEntry.getTypeWord());
            }

            // Word cards show the word's star value; example cards use getStarExample instead.
            updateStar(phraseEntry.getStar());
            // A host callback, if set, takes priority over the local playSoundSd, so the host
            // decides how the word is played.
            cbPlaySound.setOnClickListener(v -> {
                if (onClickSound != null) {
                    onClickSound.playSoundSd(phraseEntry);
                } else {
                    playSoundSd(phraseEntry);
                }
            });

            // Tapping the English title translates the whole entry; tapping the pronunciation
            // translates only the title as English.
            tvEnglish.setOnClickListener(v -> Util.translate(getActivity(), phraseEntry));

            tvPronounce.setOnClickListener(v -> Util.translate(getActivity(), phraseEntry.getTitle(), "en"));

            fragment.findViewById(R.id.img_translate).setOnClickListener(v -> Util.translate(getActivity(), tvExample.getText().toString(), "en"));
            fragment.findViewById(R.id.img_plus).setOnClickListener(v -> Util.startPlusTranslate(getActivity(), tvExample.getText().toString()));

            // These buttons use the separate UK/US audio folders through speakUK and speakUS, not
            // the file used by the main speak button.
            fragment.findViewById(R.id.ic_sound_uk).setOnClickListener(v -> speakUK());
            fragment.findViewById(R.id.ic_sound_us).setOnClickListener(v -> speakUS());
        } else {
            // The example mode hides everything tied to the single word and shows only the
            // sentence, its plus button and either a meaning or a translate button.
            tvEnglish.setVisibility(View.GONE);
            tvPronounce.setVisibility(View.GONE);
            tvTranslate.setVisibility(View.GONE);

            tvUK.setVisibility(View.GONE);
            tvUS.setVisibility(View.GONE);
            imgUK.setVisibility(View.GONE);
            imgUS.setVisibility(View.GONE);

            tvExample.setVisibility(View.VISIBLE);
            imgPlus.setVisibility(View.VISIBLE);
            // Always parsed as HTML here, whatever the book type.
            tvExample.setText(Html.fromHtml(phraseEntry.getExample()));
            cbPlaySound.setOnClickListener(v -> MainActivity.speakUSLocale(tvExample.getText().toString()));
            fragment.findViewById(R.id.img_plus).setOnClickListener(v -> Util.startPlusTranslate(getActivity(), tvExample.getText().toString()));
            // A Vietnamese UI shows the stored meaning directly; any other language gets a button
            // that sends the sentence to translation instead.
            if (UtilLanguage.isVietnamese(getActivity())) {
                tvExampleMean.setVisibility(View.VISIBLE);
                tvExampleMean.setText(phraseEntry.getExampleMean());
                imgTranslate.setVisibility(View.GONE);
            } else {
                tvExampleMean.setVisibility(View.GONE);
                imgTranslate.setVisibility(View.VISIBLE);
                imgTranslate.setOnClickListener(v -> Util.translate(getActivity(), tvExample.getText().toString(), "en"));
            }

            updateStar(phraseEntry.getStarExample());
        }
        // Bookmarks only when not already bookmarked, because addFav toggles and would otherwise
        // remove an existing bookmark.
        if (isSearch && !phraseEntry.isRemind()) {
            addFav();
        }
        imgFav.setOnClickListener(v -> addFav());
        updateRemindUI();
        return fragment;
    }

    /**
     * Lights the first star values of five stars: star 3 turns stars one to three on and four and
     * five off.
     */
    public void updateStar(int star) {
        switch (star) {
            case 1:
                imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 2:
                imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);

                break;
            case 3:
                imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);

                break;
            case 4:
                imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);

                break;
            case 5:
                imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_on);

                break;
            // Any value outside 1 to 5, including 0 or a negative number, shows all five stars
            // off.
            default:
                imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
        }
    }

    /**
     * Toggles the bookmark: it flips the entry's remind flag, updates BookMarkDB to match, shows a
     * toast and refreshes the icon.
     */
    private void addFav() {
        BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
        // The in-memory flag is changed before the database call, so the entry object and the icon
        // follow the new state even though the database result is not checked.
        if (phraseEntry.isRemind()) {
            phraseEntry.setRemind(false);
            bookMarkDB.removeRemindEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            phraseEntry.setRemind(true);
            bookMarkDB.addBookmarkEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        updateRemindUI();
    }

    /**
     * Picks the filled or empty favourite icon from phraseEntry.isRemind(); called after building
     * the view and after every toggle.
     */
    private void updateRemindUI() {
        if (phraseEntry.isRemind()) {
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    /**
     * Plays the entry's MP3 from the app cache if it is there, otherwise downloads it and calls
     * itself again; titles containing a space, no usable storage, or a failed download end in
     * US-locale speech through MainActivity.
     */
    protected void playSoundSd(PhraseEntry entry) {

        String mp3 = entry.getMp3();
        // Dictionary entries name their file after the title, e.g. the title "apple" gives
        // "apple.mp3", instead of using the stored mp3 name.
        if (entry.getType() == Def.CLASS_DIC) {
            mp3 = entry.getTitle() + ".mp3";
        }

        // Looks in the jalnotia.englishvocabulary/mp3 cache folder; a null result means the file
        // is not cached and sends the call down the download path.
        File cachedFile = UtilStorage.getCacheFile(getActivity(), "jalnotia.englishvocabulary" + File.separator + "mp3", mp3);

        if (cachedFile != null) {
            try {
                // Reusing the player requires reset() first, so that setDataSource is allowed
                // again.
                if (mp != null) {
                    mp.reset();
                } else {
                    mp = new MediaPlayer();
                }

                if (mp.isPlaying()) {
                    mp.stop();
                }
                // The stream is closed right after setDataSource, once the player has been given
                // the file descriptor, so the stream does not stay open while the sound plays.
                FileInputStream fis = new FileInputStream(cachedFile);
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setLooping(false);
                mp.start();
            } catch (Exception e) {
                // Any failure while setting up or starting playback releases the player and nulls
                // it, so the next call creates a new one; nothing is played in that case.
                if (mp != null) mp.release();
                mp = null;
            }
        } else {
            // Only single-word titles are downloaded; a phrase with a space goes straight to
            // speech synthesis.
            if (!entry.getTitle().contains(" ")) {
                // Asks for a storage directory with at least 2L * 1024L * 1024L = 2,097,152 bytes
                // free; null means no such directory and leads to speech synthesis.
                File sdcard = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "jalnotia.englishvocabulary", 2L * 1024L * 1024L, true);
                if (sdcard != null) {
                    String outputFolder = sdcard.getAbsolutePath() + File.separator + "mp3";
                    final String fileName = mp3;
                    // The title is lowercased for the URL but the file is saved under the mp3
                    // name, so the next lookup finds it under that name.
                    AndroidNetworking.download("http://203.0.113.10/data/app/dictionary/en/us/" + entry.getTitle().toLowerCase() + ".mp3",
                            outputFolder, mp3)
                            .setTag("downloadWordAudio")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                            })
                            .startDownload(new DownloadListener() {
                                // Re-enters playSoundSd so the cache lookup runs again, now
                                // against the file that was just written.
                                @Override
                                public void onDownloadComplete() {
                                    playSoundSd(entry);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // Removes whatever was written under the target name, so a
                                    // partial file is not found later as if it were a cached one,
                                    // then speaks the title instead.
                                    File partialFile = new File(outputFolder, fileName);
                                    if (partialFile != null) {
                                        partialFile.delete();
                                    }
                                    MainActivity.speakUSLocale(entry.getTitle());
                                }
                            });
                } else {
                    MainActivity.speakUSLocale(entry.getTitle());
                }

            } else {
                MainActivity.speakUSLocale(entry.getTitle());
            }
        }
    }

    /**
     * Lets a host replace the word card's main speak action with its own playback.
     */
    public interface OnClickSound {
        void playSoundSd(PhraseEntry phraseEntry);
    }

    /**
     * Holds only the most recently started download task, so the isDownloading guard in speakUK
     * and speakUS checks that task alone.
     */
    DownloadFile download;
    /**
     * fileLength and total are fields of the fragment, so every DownloadFile task started by this
     * fragment reads and writes the same two values.
     */
    int fileLength;
    long total = 0;

    /**
     * Creates the engine at once, but it becomes usable only when the listener reports SUCCESS; a
     * constructor exception is logged and leaves tts null.
     */
    public void initializeTTS() {
        try {
            tts = new TextToSpeech(getActivity(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    isTTSInitialized = true;
                } else {
                    isTTSInitialized = false;
                    Log.d("TTS", "isTTSInitialized = false;");
                }
            });
        } catch (Exception e) {
            Log.e("TTS", "initializeTTS : " + e.toString());
        }
    }

    /**
     * Pre-downloads the UK and US recordings of the title when the device is online and storage is
     * available, without playing anything, so later taps on the UK/US buttons can play at once.
     */
    public void downloadAudioUKUS() {
        if (!UtilFunction.isOnline(getActivity())) {
            return;
        }

        // The UK/US files live under awabedictionary/en/uk and awabedictionary/en/us, a different
        // root from the one used by playSoundSd.
        File sdcard = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "awabedictionary", 2L * 1024L * 1024L, true);
        if (sdcard == null) {
            return;
        }

        //if uk does not exist then download
        String outputFolder = sdcard.getAbsolutePath() + File.separator + "en" + "/" + "uk";
        // File name rule shared with speakUK, speakUS and the play methods: lowercase, trim, then
        // spaces to underscores, e.g. " Look After " gives "look_after.mp3".
        String fileName = phraseEntry.getTitle().toLowerCase().trim().replace(" ", "_") + ".mp3";
        File audioFile = new File(outputFolder, fileName);
        if (!audioFile.exists()) {
            // Passing a null handler means nothing is played when this background download
            // finishes.
            download = new DownloadFile(null, "http://203.0.113.10/data/app/dictionary/en/uk/" + fileName, audioFile.getAbsolutePath());
            download.execute();
        }

        //if us does not exist then download
        outputFolder = sdcard.getAbsolutePath() + File.separator + "en" + "/" + "us";
        fileName = phraseEntry.getTitle().toLowerCase().trim().replace(" ", "_") + ".mp3";
        audioFile = new File(outputFolder, fileName);
        // The US task replaces the UK task in the download field, so when both start, the download
        // guard in speakUK and speakUS sees only the US one.
        if (!audioFile.exists()) {
            download = new DownloadFile(null, "http://203.0.113.10/data/app/dictionary/en/us/" + fileName, audioFile.getAbsolutePath());
            download.execute();
        }
    }

    /**
     * Plays the UK recording: an existing file plays at once; a missing file is downloaded first
     * when online, and the playback that follows falls back to UK speech when the file cannot be
     * opened.
     */
    public void speakUK() {
        // Ignores taps while the tracked download is still running, so a second tap does not start
        // another download.
        if (download != null && download.isDownloading()) {
            return;
        }

        //if uk does not exist then download and play
        File sdcard = UtilStorage.getStorageDirByMinFreeSpace(
                getActivity(),
                "awabedictionary",
                2L * 1024L * 1024L,
                true);

        if (sdcard != null) {
            String outputFolder = sdcard.getAbsolutePath() + File.separator + "en" + "/" + "uk";
            String fileName = phraseEntry.getTitle().toLowerCase().trim().replace(" ", "_") + ".mp3";
            File ukFile = new File(outputFolder, fileName);
            // When offline, playSoundSdUK is still called: opening the missing file throws, which
            // routes the call to UK speech synthesis.
            if (!ukFile.exists()) {
                //not exist
                if (!UtilFunction.isOnline(getActivity())) {
                    //no network: try the local file, falls back to TTS
                    playSoundSdUK();
                } else {
                    // The handler is created on the calling thread, so the message sent from
                    // onPostExecute runs playSoundSdUK back on that thread after the download
                    // ends, whether it succeeded or failed.
                    download = new DownloadFile(new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            playSoundSdUK();
                            return false;
                        }
                    }), "http://203.0.113.10/data/app/dictionary/en/uk/" + fileName, ukFile.getAbsolutePath());
                    download.execute();
                }
            } else {
                playSoundSdUK();
            }
        }
    }

    /**
     * Speaks the title with the UK locale when the engine supports it, otherwise with whatever
     * language the engine already has.
     */
    public void speakTTSUK() {
        if (isTTSInitialized) {
            if (tts != null) {
                try {
                    // isLanguageAvailable returns zero or more when the language is supported and
                    // a negative code when it is missing or unsupported.
                    if (tts.isLanguageAvailable(Locale.UK) >= 0) {
                        tts.setLanguage(Locale.UK);
                    }
                    // 0.6 is slower than the normal rate of 1.0, to make the word easier to
                    // follow.
                    tts.setSpeechRate(0.6f); // speech speed
                    tts.speak(phraseEntry.getTitle().trim(), TextToSpeech.QUEUE_FLUSH, null);
                } catch (Exception e) {
                    Log.e("TTS", "speakTTSUK: " + e.toString());
                }
            }
        }
    }

    /**
     * Same flow as speakUK, using the en/us folder and falling back to US speech.
     */
    public void speakUS() {
        if (download != null && download.isDownloading()) {
            return;
        }

        //if us does not exist then download and play
        File sdcard = UtilStorage.getStorageDirByMinFreeSpace(
                getActivity(),
                "awabedictionary",
                2L * 1024L * 1024L,
                true);

        if (sdcard != null) {
            String outputFolder = sdcard.getAbsolutePath() + File.separator + "en" + "/" + "us";
            String fileName = phraseEntry.getTitle().toLowerCase().trim().replace(" ", "_") + ".mp3";
            File usFile = new File(outputFolder, fileName);
            // When the file is missing and the device is offline, playSoundSdUS fails to open it
            // and falls back to US speech synthesis.
            if (!usFile.exists()) {
                //not exist
                if (!UtilFunction.isOnline(getActivity())) {
                    //no network: try the local file, falls back to TTS
                    playSoundSdUS();
                } else {
                    download = new DownloadFile(new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            playSoundSdUS();
                            return false;
                        }
                    }), "http://203.0.113.10/data/app/dictionary/en/us/" + fileName, usFile.getAbsolutePath());
                    download.execute();
                }
            } else {
                playSoundSdUS();
            }
        }
    }

    /**
     * Mirror of speakTTSUK with Locale.US; QUEUE_FLUSH drops any utterance still queued so only
     * the latest tap is heard.
     */
    public void speakTTSUS() {
        if (isTTSInitialized) {
            if (tts != null) {
                try {
                    if (tts.isLanguageAvailable(Locale.US) >= 0) {
                        tts.setLanguage(Locale.US);
                    }
                    tts.setSpeechRate(0.6f); // speech speed
                    tts.speak(phraseEntry.getTitle().trim(), TextToSpeech.QUEUE_FLUSH, null);
                } catch (Exception e) {
                    Log.e("TTS", "speakTTSUS: " + e.toString());
                }
            }
        }
    }

    /**
     * Any exception from shutdown is ignored; tts is nulled so the speak methods skip it
     * afterwards.
     */
    public void shutdownTTS() {
        if (tts != null) {
            try {
                tts.shutdown();
            } catch (Exception e) {
            }
            tts = null;
        }
    }

    /**
     * Releases both the speech engine and the player before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        shutdownTTS();

        if (mp != null) {
            mp.release();
            mp = null;
        }

        super.onDestroy();
    }

    /**
     * Plays en/uk/<title>.mp3 from storage and returns true once playback starts; any exception
     * releases the player and speaks the title with UK speech instead, and no usable storage
     * returns false without sound.
     */
    protected boolean playSoundSdUK() {

        // Resetting a player that is playing stops it, so the isPlaying branch below normally does
        // not run.
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            File sdcard = UtilStorage.getStorageDirByMinFreeSpace(
                    getActivity(),
                    "awabedictionary",
                    2L * 1024L * 1024L,
                    true);

            if (sdcard != null) {
                String outputFolder = sdcard.getAbsolutePath() + File.separator + "en" + "/" + "uk";
                String fileName = phraseEntry.getTitle().toLowerCase().trim().replace(" ", "_") + ".mp3";
                File ukFile = new File(outputFolder, fileName);

                // If the file does not exist, this throws, and the catch below takes the speech
                // fallback.
                FileInputStream fis = new FileInputStream(ukFile);
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setLooping(false);
                mp.start();
                return true;
            }
        } catch (Exception e) {
            // The player is discarded after a failure so the next call starts from a new instance.
            mp.release();
            mp = null;
            speakTTSUK();
            return false;
        }
        return false;
    }

    /**
     * Mirror of playSoundSdUK for the en/us folder, falling back to US speech synthesis.
     */
    protected boolean playSoundSdUS() {

        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            File sdcard = UtilStorage.getStorageDirByMinFreeSpace(
                    getActivity(),
                    "awabedictionary",
                    2L * 1024L * 1024L,
                    true);

            if (sdcard != null) {
                String outputFolder = sdcard.getAbsolutePath() + File.separator + "en" + "/" + "us";
                String fileName = phraseEntry.getTitle().toLowerCase().trim().replace(" ", "_") + ".mp3";
                File usFile = new File(outputFolder, fileName);

                FileInputStream fis = new FileInputStream(usFile);
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setLooping(false);
                mp.start();
                return true;
            }
        } catch (Exception e) {
            mp.release();
            mp = null;
            speakTTSUS();
            return false;
        }
        return false;
    }

    /**
     * background Async task to download file
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * Each task is bound to one URL and one target path given to the constructor; the varargs
         * passed to execute are not used.
         */
        private String urlAudio;
        private String desFile;
        /**
         * Set before and during the run and cleared on failure or completion; speakUK and speakUS
         * read it through the download field.
         */
        private boolean isDownloading = false;
        /**
         * Null for pre-downloads; when set, it gets one empty message after every run, so the play
         * that follows doubles as the failure path.
         */
        private Handler handler;

        public DownloadFile(Handler handler, String urlAudio, String desFile) {
            this.handler = handler;
            this.urlAudio = urlAudio;
            this.desFile = desFile;
        }

        public boolean isDownloading() {
            return this.isDownloading;
        }

        /**
         * Downloads the URL into desFile and returns null on success or the exception message on
         * failure, in which case the target file is deleted.
         */
        @Override
        protected String doInBackground(String... f_url) {
            this.isDownloading = true;
            int count;
            // Creates missing parent folders first, such as en/uk, so FileOutputStream can open
            // the target path.
            File file = new File(desFile);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            InputStream inInput = null;
            String err = null;
            try {
                // The content length read here is the divisor for the progress percentage below.
                URL url = new URL(this.urlAudio);
                URLConnection conn = url.openConnection();
                conn.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                fileLength = conn.getContentLength();

                // download the file
                inInput = new BufferedInputStream(url.openStream());
            } catch (Exception e) {
                this.isDownloading = false;
                err = e.getMessage();
            }
            // A null stream means the connection step failed and err already holds its message, so
            // no file is written.
            if (inInput != null) {
                // Output stream
                try (OutputStream output = new FileOutputStream(desFile); InputStream in = inInput) {
                    // Copies in 8192-byte chunks until read returns -1 at end of stream.
                    byte data[] = new byte[8192];

                    while ((count = inInput.read(data)) != -1) {
                        // Progress is a percentage of the reported length, e.g. 4096 of 16384
                        // bytes gives 25.
                        total += count;
                        // publishing the progress....
                        publishProgress((int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }

                    // Flushing output; the try closes both streams
                    output.flush();
                } catch (Exception e) {
                    this.isDownloading = false;
                    err = e.getMessage();
                }
            }
            // Any error, whether while connecting or while copying, deletes the file, so a partial
            // download is never left behind to be played later.
            if (err != null) {
                file.delete();
            }
            return err;
        }

        /**
         * Marks the task as busy on the calling thread before doInBackground starts, so a tap
         * right after execute is already blocked.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.isDownloading = true;
        }

        /**
         * Runs after success or failure alike; err is not checked, so the handler's play step must
         * cope with a missing file.
         */
        @Override
        protected void onPostExecute(String err) {
            super.onPostExecute(err);
            this.isDownloading = false;
            if (this.handler != null) {
                this.handler.sendEmptyMessage(0);
            }
        }

        /**
         * Only forwards to the superclass; nothing in this class shows the published percentage.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }
}
