/*
 * Runs a pronunciation drill over a list of phrase entries passed in the intent. One fragment
 * shows the current entry, and the hand buttons page through the list with wraparound. The speaker
 * button records the learner's voice, either in-app through NoPopupVoiceRecognizer or, once a
 * speaker error has been flagged, through the system speech-recognition activity. Both paths turn
 * a match score into one to five stars, save them on the entry through BookMarkDB and show them on
 * the fragment. Each fragment calls back into playSoundSd to play cached audio, download it, or
 * fall back to text-to-speech.
 */
package com.jalnotia.learnenglish;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.englishvocabulary.R;
import mivavo.lib.base.BaseActivity;
import com.jalnotia.learnenglish.common.AdsUtil;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.GoogleMobileAdsConsentManager;
import com.jalnotia.learnenglish.common.PermissionUtils;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.fragment.PracticePhraseFragment;
import com.jalnotia.learnenglish.object.Speaker;
import com.jalnotia.learnenglish.voice.BaseVoiceRecognizer;
import com.jalnotia.learnenglish.voice.NoPopupVoiceRecognizer;
import com.jalnotia.learnenglish.voice.VoiceRecognitionListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.controler.ReferenceControl;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickSound so that every fragment passed through changeFragment routes its sound
 * taps to playSoundSd.
 */
public class PracticePhraseActivity extends BaseActivity implements PracticePhraseFragment.OnClickSound {
    /**
     * Request code for the system speech activity; onActivityResult only scores results that carry
     * this code.
     */
    final private int SPEECH_RECOGNITION_CODE = 1111;

    /**
     * Replaced in onCreate by the serialized list from the intent; indexCurrent must stay a valid
     * index into it.
     */
    ArrayList<PhraseEntry> data = new ArrayList<PhraseEntry>();
    PhraseEntry phraseCurrentEntry = new PhraseEntry();

    int indexCurrent = 0;
    /**
     * Either Def.TYPE_WORD or Def.TYPE_EXAMPLE. It decides whether the title or the example text
     * is spoken and scored, and whether setStar or setStarExample receives the result.
     */
    int typePhrase;

    Speaker speaker;
    NoPopupVoiceRecognizer voice;
    /**
     * Smoothed level fed to the speaker animation; it is reset to -2.5 at the start of each
     * utterance and then nudged by onSpeeching.
     */
    double levelsoundBefore = -2.5;
    PracticePhraseFragment curentFragment;

    /**
     * Counts automatic re-listens after recognizer errors; it is reset to zero whenever a new
     * session starts or a result arrives.
     */
    int countSpeech = 0;
    /**
     * Set by the first volume callback and never cleared here, so after any successful capture the
     * five-second watchdog in onStartOfSpeech is no longer scheduled.
     */
    boolean isSuccessVoice = false;
    /**
     * Created while the activity is constructed, so its callback runs on the main thread; the
     * speaker click posts here from a Timer thread so that startVoice runs on the UI thread.
     */
    final Handler handlerStartVoice = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            countSpeech = 0;
            startVoice();
            return false;
        }
    });

    MediaPlayer mp;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_practice_phrase);
        data = (ArrayList<PhraseEntry>) getIntent().getSerializableExtra(
                "EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra(
                "EXTRA_POSITION_PHRASE_ENTRY", 0);
        typePhrase = getIntent().getIntExtra(
                "EXTRA_POSITION_WORD_OR_EXAMPLE", Def.TYPE_WORD);
        
        // With no data the activity stops here, before the fragment, speaker and click listeners
        // are set up, and so shows an empty screen.
        if (data == null || data.size() == 0)
            return;

        // The position from the intent is used as is, so the caller must pass an index within the
        // list.
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry, typePhrase);
        // The first entry uses the fade transition; later moves use the directional slide
        // overload.
        changeFragment(curentFragment);

        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xfff44336);
        speaker.show();
        
        findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        findViewById(R.id.img_hand_right).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        
        findViewById(R.id.img_hand_left).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });

        findViewById(R.id.fr_speaker).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a permission request the tap is dropped, and the user has to tap again
                // once access is granted.
                if(!PermissionUtils.isPermissionGranted(PracticePhraseActivity.this, Manifest.permission.RECORD_AUDIO)){
                    PermissionUtils.requestPermission(PracticePhraseActivity.this, 10, Manifest.permission.RECORD_AUDIO);
                    return;
                }
                
                if (!UtilFunction.isOnline(PracticePhraseActivity.this)){
                    UtilToast.showMessage(com.mivavo.library.R.string.no_internet_connect, PracticePhraseActivity.this);
                    return;
                }
                // Once the in-app recognizer has been flagged as failing, every later tap goes to
                // the system speech activity instead.
                if (ReferenceControl.isSpeakerError(PracticePhraseActivity.this)) {
                    startSpeakerGoogle();
                    return;
                }
                // A second tap while a session is active cancels it and resets the retry count.
                if(speaker.isVoicing() && voice!= null){
                    speaker.stop();
                    speaker.moveDown(600);
                    voice.stop();
                    countSpeech = 0;
                    return;
                }

                // Listening starts 500 ms later, matching the length of the moveUp animation; the
                // one-shot timer cancels itself after posting.
                speaker.moveUp(500);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handlerStartVoice.sendEmptyMessage(0);
                        timer.cancel();
                    }
                }, 500);

            }
        });

        initAds();
        // The hint toast is shown only while the stored ad counter is below 5.
        if(ReferenceControl.getNumAdsApp(this) < 5) {
            Toast.makeText(this, com.mivavo.library.R.string.touch_to_translate,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the base class; a granted permission does not restart listening.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Registers this activity as the sound callback before the replace, so the new fragment can
     * call playSoundSd.
     */
    protected void changeFragment(PracticePhraseFragment fragment) {
        fragment.setOnClickSound(this);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(com.mivavo.library.R.animator.fade_in, com.mivavo.library.R.animator.fade_out)
                .replace(R.id.main_fragment, fragment, "fragment")
                .commit();
    }

    /**
     * isNext chooses the slide direction: right-in and left-out for next, the mirror pair for
     * previous; both overloads use the same container and tag.
     */
    private void changeFragment(PracticePhraseFragment fragment, boolean isNext) {
        fragment.setOnClickSound(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isNext) {
            ft.setCustomAnimations(com.mivavo.library.R.animator.slide_fragment_horizontal_right_in,
                    com.mivavo.library.R.animator.slide_fragment_horizontal_left_out);
        } else {
            ft.setCustomAnimations(com.mivavo.library.R.animator.slide_fragment_horizontal_left_in,
                    com.mivavo.library.R.animator.slide_fragment_horizontal_right_out);
        }
        ft.replace(R.id.main_fragment, fragment, "fragment");
        ft.commit();
    }



    /**
     * Ignored while the speaker is voicing, so the entry being scored cannot change
     * mid-recognition. Past the last index it wraps to 0, for example size 5 goes from index 4 to
     * 0.
     */
    private void nextQuestion() {
        if (speaker.isVoicing()) {
            return;
        }
        indexCurrent++;
        if (indexCurrent >= data.size())
            indexCurrent = 0;
        phraseCurrentEntry = data.get(indexCurrent);
        // Entries of type 13 are skipped when practising examples
        if (typePhrase == Def.TYPE_EXAMPLE
                && phraseCurrentEntry.getType() == Def.CLASS_DIC) {
            // Recursing moves on once more, so consecutive skipped entries are passed in a single
            // call.
            nextQuestion();
            return;
        }
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry, typePhrase);
        changeFragment(curentFragment, true);

    }
    private void previousQuestion() {
        if (speaker.isVoicing()) {
            return;
        }
        indexCurrent--;
        // Wraps backwards, for example from index 0 to size-1 in a list of 5, giving index 4.
        if (indexCurrent < 0)
            indexCurrent = data.size() - 1;
        phraseCurrentEntry = data.get(indexCurrent);
        if (typePhrase == Def.TYPE_EXAMPLE
                && phraseCurrentEntry.getType() == Def.CLASS_DIC) {
            previousQuestion();
            return;
        }
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry, typePhrase);
        changeFragment(curentFragment, false);

    }

    /**
     * The recognizer and its listener are built once and reused, so every later call only starts a
     * new listen on the current phrase.
     */
    public void startVoice() {
        if (voice == null) {
            voice = new NoPopupVoiceRecognizer(this,
                    new VoiceRecognitionListener() {

                        @Override
                        public void onStartOfSpeech() {
                            // Marks the speaker as voicing, which blocks paging until the session
                            // stops.
                            speaker.setVoicing(true);
                            levelsoundBefore = -2.5;
                            speaker.update(levelsoundBefore);
                            if (!isSuccessVoice) {
                                // Watchdog: if no volume callback has arrived within 5000 ms, the
                                // session is stopped and the speaker-error flag is stored, which
                                // routes future taps to the system activity.
                                Handler handlerCheckSpaker = new Handler();
                                handlerCheckSpaker.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isSuccessVoice) {
                                            try {
                                                Toast.makeText(PracticePhraseActivity.this, "ERROR. TRY AGAIN",
                                                        Toast.LENGTH_SHORT).show();
                                            } catch (Exception e) {
                                            }

                                            speaker.stop();
                                            speaker.moveDown(600);
                                            voice.stop();
                                            ReferenceControl.setSpeakerError(PracticePhraseActivity.this, true);
                                        }
                                    }
                                }, 5000);
                            }
                        }

                        @Override
                        public void onReadyForSpeech() {
                            // The prompt shows the title for words and the HTML-rendered example
                            // for examples, centered on screen.
                            if (typePhrase == Def.TYPE_WORD) {
                                Toast toast = Toast.makeText(PracticePhraseActivity.this, getString(com.mivavo.library.R.string.start_speaking) + ": " + phraseCurrentEntry.getTitle(),
                                        Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if (typePhrase == Def.TYPE_EXAMPLE) {
                                Toast toast = Toast.makeText(PracticePhraseActivity.this, getString(com.mivavo.library.R.string.start_speaking) + ": " + Html.fromHtml(phraseCurrentEntry.getExample()),
                                        Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }

                        @Override
                        public void onSpeeching(double level) {
                            isSuccessVoice = true;
                            // Moves the displayed level toward the input in fixed steps. From
                            // -2.5, a louder reading gives -1.6, and a quieter one after that
                            // gives -2.0.
                            if (level > levelsoundBefore)
                                levelsoundBefore = levelsoundBefore + 0.9;
                            else
                                levelsoundBefore = levelsoundBefore - 0.4;
                            speaker.update(levelsoundBefore);
                        }

                        @Override
                        public void onResultOfSpeech(double percentOfMatch, String speechCompareToWord) {
                            String wordCompare = phraseCurrentEntry.getTitle()
                                    .toLowerCase(Locale.getDefault()).trim().replace("?", "")
                                    .replace("'", "").trim().replace(".", "")
                                    .trim().trim().replace(",", "").trim().trim()
                                    .replace("!", "").trim();

                            // The score comes from the recognizer. The thresholds are strict, so
                            // 0.4 exactly stays at 1 star, 0.85 gives 4, and only scores above
                            // 0.92 give 5.
                            int numStar = 1;
                            if (percentOfMatch > 0.4) {
                                numStar = 2;
                            }
                            if (percentOfMatch > 0.6) {
                                numStar = 3;
                            }
                            if (percentOfMatch > 0.8) {
                                numStar = 4;
                            }
                            if (percentOfMatch > 0.92) {
                                numStar = 5;
                            }
                            // The star goes to the field that matches the practice type, and the
                            // whole entry is then written through BookMarkDB.
                            if (typePhrase == Def.TYPE_WORD) {
                                phraseCurrentEntry.setStar(numStar);
                            } else if (typePhrase == Def.TYPE_EXAMPLE) {
                                phraseCurrentEntry.setStarExample(numStar);
                            }
                            BookMarkDB db = new BookMarkDB(PracticePhraseActivity.this);
                            db.addBookmarkEntry(phraseCurrentEntry);

                            Toast.makeText(PracticePhraseActivity.this, numStar + " star",
                                    Toast.LENGTH_SHORT).show();
                            // The shown fragment is updated, then the speaker and recognizer are
                            // stopped and the retry count is cleared for the next session.
                            curentFragment.updateStar(numStar);
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                            countSpeech = 0;
                        }

                        @Override
                        public void onErrorOfSpeech(String err) {
                            // The retry runs while countSpeech is 0 to 3. The session therefore
                            // re-listens four times after the first error, and on the fifth error
                            // it stops if the speaker is still voicing.
                            if (countSpeech > 3) {
                                if (speaker.isVoicing()) {
                                    Toast.makeText(PracticePhraseActivity.this, err + ". TRY AGAIN",
                                            Toast.LENGTH_SHORT).show();
                                    speaker.stop();
                                    speaker.moveDown(600);
                                    voice.stop();
                                }
                                return;
                            }
                            voice.listen(getNameSpeech());
                            countSpeech++;

                        }
                    });
        }

        voice.listen(getNameSpeech());

    }

    /**
     * Builds the text to match by removing the characters ? ' . , and ! and trimming, without
     * changing case. For example, "Don't go!" becomes "Dont go". Examples are first rendered from
     * HTML to plain text.
     */
    private String getNameSpeech() {
        String nameSpeech = phraseCurrentEntry.getTitle().trim();
        if (typePhrase == Def.TYPE_EXAMPLE) {
            nameSpeech = Html.fromHtml(
                    phraseCurrentEntry.getExample()).toString().trim();
        }
        nameSpeech = nameSpeech.replace("?", "").replace("'", "").trim()
                .replace(".", "").trim().trim().replace(",", "").trim().trim()
                .replace("!", "").trim();
        return nameSpeech;
    }

    /**
     * Fallback recognizer through RecognizerIntent, asking for US English and up to three
     * candidates; the result comes back in onActivityResult.
     */
    private void startSpeakerGoogle() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Specify language model
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // The prompt always shows the title, even when practising examples, while scoring compares
        // against getNameSpeech.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + phraseCurrentEntry.getTitle().trim());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS,
                20000);

        try {
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException e) {
            // With no activity able to handle the intent, the user is shown how to enable speech
            // input.
            UtilFunction.showEnableGoogleSpeaker(this);
        }

    }

    /**
     * Handle the results from the Speech services
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check that it is the SpeechRecognizer's result
        if (requestCode == SPEECH_RECOGNITION_CODE
                && resultCode == RESULT_OK && data != null) {

            // Get the list of words from the recognizer
            ArrayList<String> textMatchList = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Starting at -1 means any candidate wins, and an empty list still ends at 1 star. The
            // best similarity over all candidates is kept, so the closest of the three candidates
            // sets the score.
            double percentOfMatch = -1.0d;
            for (String speechPlayback : textMatchList) {
                double per = BaseVoiceRecognizer.similarity(
                        getNameSpeech(), speechPlayback);
                if (per > percentOfMatch) {
                    percentOfMatch = per;
                }
            }
            // Same star thresholds and persistence as the in-app path, so both recognizers grade
            // alike.
            int numStar = 1;
            if (percentOfMatch > 0.4) {
                numStar = 2;
            }
            if (percentOfMatch > 0.6) {
                numStar = 3;
            }
            if (percentOfMatch > 0.8) {
                numStar = 4;
            }
            if (percentOfMatch > 0.92) {
                numStar = 5;
            }
            if (typePhrase == Def.TYPE_WORD) {
                phraseCurrentEntry.setStar(numStar);
            } else if (typePhrase == Def.TYPE_EXAMPLE) {
                phraseCurrentEntry.setStarExample(numStar);
            }
            BookMarkDB db = new BookMarkDB(PracticePhraseActivity.this);
            db.addBookmarkEntry(phraseCurrentEntry);
            Toast.makeText(PracticePhraseActivity.this, numStar + " star",
                    Toast.LENGTH_SHORT).show();
            curentFragment.updateStar(numStar);
        }
    }

    protected void initAds() {
        // Dont active ads pro
        if(ReferenceControl.isProActive(this)){
            return;
        }
        // The banner is added before the random draw, so only the interstitial depends on the
        // draw.
        AdsUtil.addAdMob(this);

        // Random show full ads
        int random = UtilRandom.random(0, 9);
        // if random >= 1 . show ads
        if (random < 1) {
            return;
        }

        Bundle extras = new Bundle();
        // Without consent to request ads, the request carries the npa extra, which asks for
        // non-personalized ads.
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Loads asynchronously; a loaded ad is kept in interstitial and a failure clears it.
        InterstitialAd.load(this,getString(com.mivavo.library.R.string.admob_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitial = null;
                    }
                });

    }

    @Override
    public void playSoundSd(final PhraseEntry word) {
        // The file name is derived per entry. Entries of Def.CLASS_DIC use the title plus ".mp3",
        // so "apple" gives "apple.mp3", and other entries use their stored mp3 name.
        String fileName = word.getMp3();
        if (word.getType() == Def.CLASS_DIC) {
            fileName = word.getTitle() + ".mp3";
        }
        File fileSdcard = UtilStorage.getCacheFile(this,
                "jalnotia.englishvocabulary" + File.separator + "mp3",
                fileName);
        // Not cached. A single-word title is downloaded to a storage directory with at least
        // 2097152 bytes (2 MiB) free and then played by calling this method again. Multi-word
        // titles, failed downloads and a lack of space are spoken by text-to-speech.
        if (fileSdcard == null) {
            // Only titles without a space are downloaded, using the lower-cased title in the URL
            // but the original file name on disk.
            if (!word.getTitle().contains(" ")) {
                File storageDir = UtilStorage.getStorageDirByMinFreeSpace(
                        this, "jalnotia.englishvocabulary",
                        2097152L, true);
                if (storageDir != null) {
                    String pathAud = storageDir.getAbsolutePath() + File.separator
                            + "mp3";
                    AndroidNetworking.download("http://203.0.113.10/audio/app/dictionary/en/us/"
                                    + word.getTitle().toLowerCase() + ".mp3",
                            pathAud, fileName).setTag("downloadWordAudio")
                            .setPriority(Priority.MEDIUM).build()
                            .setDownloadProgressListener(new DownloadProgressListener() {

                                @Override
                                public void onProgress(long bytesDownloaded, long totalBytes) {

                                }
                            }).startDownload(new DownloadListener() {

                        @Override
                        public void onError(ANError error) {
                            MainActivity.speakUSLocale(word.getTitle());
                        }

                        @Override
                        public void onDownloadComplete() {
                            // After the download, this method runs again, which finds the file in
                            // the cache and plays it.
                            playSoundSd(word);

                        }
                    });
                } else {
                    MainActivity.speakUSLocale(word.getTitle());
                }
            } else {
                MainActivity.speakUSLocale(word.getTitle());
            }

            return;
        }

        try {
            // Reuse the player or create one
            if (mp != null) {
                // reset returns a reused player to the idle state, because setDataSource is only
                // allowed from that state.
                mp.reset();
            } else {
                mp = new MediaPlayer();
            }
            if (mp.isPlaying())
                mp.stop();
            // The stream can be closed right after setDataSource because the player keeps its own
            // reference to the descriptor.
            FileInputStream fileInputStream = new FileInputStream(fileSdcard);
            try {
                mp.setDataSource(fileInputStream.getFD());
            } finally {
                fileInputStream.close();
            }

            // prepares the MediaPlayer for playing
            mp.prepare();
            // prepare runs synchronously, which is acceptable for a local file; playback is at
            // full volume and plays once.
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            // Any failure releases and drops the player so the next call creates a new one, and
            // falls back to text-to-speech.
            if (mp != null) mp.release();
            mp = null;
            MainActivity.speakUSLocale(word.getTitle());
        }

    }


    @Override
    public void finish() {
        super.finish();
        // The player is released when the activity finishes, so no native playback resources
        // outlive the screen.
        if(mp!=null)
            mp.release();
    }
}
