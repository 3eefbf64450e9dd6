/*
 * Shows one phrase passed in the intent, fetched afresh from the server by id and type, and scores
 * the user's pronunciation of it as one to five stars. onCreate starts the fetch, and the reply
 * builds the PracticePhraseFragment and bookmarks the entry. A tap on the speaker either launches
 * the system speech recognizer, when the speaker-error preference is set, or toggles the in-app
 * NoPopupVoiceRecognizer, which handlerStartVoice starts half a second later. Both paths turn a
 * similarity score into stars, store them on the entry as word or example stars, save the bookmark
 * and pass the count to the fragment.
 */
package com.jalnotia.learnenglish;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotia.englishvocabulary.R;
import mivavo.lib.base.BaseActivity;
import com.jalnotia.learnenglish.common.AdsUtil;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.GoogleMobileAdsConsentManager;
import com.jalnotia.learnenglish.common.PermissionUtils;
import com.jalnotia.learnenglish.common.WebserviceMessCls;
import com.jalnotia.learnenglish.control.ServerDataController;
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
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SearchDetailActivity extends BaseActivity {
    Speaker speaker;
    /**
     * Request code for the system recognizer activity; results with any other code are not scored.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;
    NoPopupVoiceRecognizer voice;
    PracticePhraseFragment curentFragment;
    /**
     * Replaced by the entry from the server reply in getWord; the recognizer prompts,
     * getNameSpeech and both scoring paths read its title.
     */
    PhraseEntry phraseCurrentEntry = new PhraseEntry();
    /**
     * Def.TYPE_WORD or Def.TYPE_EXAMPLE, taken from the intent with word as the default; it
     * decides which star field a score goes to, and any other value leaves both star fields
     * untouched.
     */
    int typePhrase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_practice_phrase);
        // Only the id and type of this entry are used, as the lookup key in getWord.
        PhraseEntry phraseEntry = (PhraseEntry) getIntent().getSerializableExtra("EXTRA_PHRASE_ENTRY");
        typePhrase = getIntent().getIntExtra("EXTRA_POSITION_WORD_OR_EXAMPLE", Def.TYPE_WORD);

        // phraseCurrentEntry stays the empty entry until the server reply arrives, and the speaker
        // does nothing until then.
        getWord(phraseEntry);
        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xFFF44336);
        speaker.show();

        findViewById(R.id.img_hand_left).setVisibility(View.GONE);
        findViewById(R.id.img_hand_right).setVisibility(View.GONE);

        findViewById(R.id.img_close).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.fr_speaker).setOnClickListener(view -> {
            // Without microphone permission a tap only requests it, with request code 10;
            // onRequestPermissionsResult just forwards to super, so the user must tap again after
            // granting.
            if (!PermissionUtils.isPermissionGranted(this, Manifest.permission.RECORD_AUDIO)) {
                PermissionUtils.requestPermission(this, 10, Manifest.permission.RECORD_AUDIO);
            } else {
                if (curentFragment == null) return;
                if (!UtilFunction.isOnline(this)) {
                    UtilToast.showMessage(com.mivavo.library.R.string.no_internet_connect, this);
                    return;
                }

                // Once the in-app recognizer has timed out (see the watchdog in onStartOfSpeech),
                // every tap goes to the system recognizer activity instead.
                if (ReferenceControl.isSpeakerError(this)) {
                    startSpeakerGoogle();
                } else {
                    // A tap while listening cancels the session: the speaker animates down,
                    // recognition stops, and countSpeech resets so the next session gets its full
                    // set of retries.
                    if (speaker.isVoicing() && voice != null) {
                        speaker.stop();
                        speaker.moveDown(600);
                        voice.stop();
                        countSpeech = 0;
                    } else {
                        speaker.moveUp(500);

                        // The Timer fires on a background thread after the 500 ms rise animation;
                        // sending through handlerStartVoice moves startVoice onto the main thread,
                        // and the timer cancels itself after its single run.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handlerStartVoice.sendEmptyMessage(0);
                                timer.cancel();
                            }
                        }, 500);
                    }
                }
            }
        });

        initAds();
        // The hint toast appears only while ReferenceControl.getNumAdsApp returns less than 5.
        if (ReferenceControl.getNumAdsApp(this) < 5) {
            Toast.makeText(this, com.mivavo.library.R.string.touch_to_translate, Toast.LENGTH_SHORT).show();
        }

    }
    /////Get word from server
    private void getWord(PhraseEntry pharaseEntryBefore) {
        WebserviceMessCls objWebserviceMessCls = new WebserviceMessCls();
        objWebserviceMessCls.setMessId(DefMessage.MESS_ID_GET_WORD);
        // The server looks the phrase up by the id and type of the entry passed in, and the entry
        // it returns replaces phraseCurrentEntry entirely.
        objWebserviceMessCls.setData(pharaseEntryBefore.getId());
        objWebserviceMessCls.setCls(pharaseEntryBefore.getType());
        ServerDataController objServerDataController = new ServerDataController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                WebserviceMess obj = (WebserviceMess) msg.obj;
                // With no reply object, no fragment is built, so the screen stays empty and
                // speaker taps return early.
                if (obj == null) {
                    return false;
                }
                phraseCurrentEntry = (PhraseEntry) obj.getData();

                // curentFragment is null until this runs; the speaker waits for it, as both
                // scoring paths call updateStar on it.
                curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry, typePhrase);
                curentFragment.setSearch(true);
                changeFragment(curentFragment);

                // The fetched entry is stored through setBookMark as soon as the fragment is
                // shown.
                BookMarkDB helper = new BookMarkDB(getApplicationContext());
                helper.setBookMark(phraseCurrentEntry);

                return false;
            }
        }), objWebserviceMessCls);
        objServerDataController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Change fragment
     */
    protected void changeFragment(Fragment fragment) {
        // Replaces whatever is in main_fragment, with a fade, under the tag "fragment"; commit is
        // asynchronous, so the fragment is not yet attached when this returns.
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .setCustomAnimations(com.mivavo.library.R.animator.fade_in, com.mivavo.library.R.animator.fade_out)
                .replace(R.id.main_fragment, fragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    //last sound level shown on the speaker
    double levelsoundBefore = -2.5;
    /**
     * Retries of the in-app recognizer after errors in the current session; reset when a session
     * starts, is cancelled or produces a result.
     */
    int countSpeech = 0;
    //a boolean to verify that sound was received
    boolean isSuccessVoice = false;
    //a Handler which starts Voice recognition; triggered 500 milliseconds after user touches the speaker
    final Handler handlerStartVoice = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Resetting here gives each new session its own retry budget in onErrorOfSpeech.
            countSpeech = 0;
            startVoice();
            return false;
        }
    });

    //initialize VoiceRecognitionListener
    public void startVoice() {
        // The recognizer and its listener are built on first use and reused for every later
        // session; later calls only run listen again.
        if (voice == null) {
            voice = new NoPopupVoiceRecognizer(SearchDetailActivity.this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);
                    // Watchdog: if no sound level arrives within 5 seconds of speech start, the
                    // session is stopped and the speaker-error preference set, which sends every
                    // later tap to startSpeakerGoogle. Only onSpeeching assigns isSuccessVoice,
                    // always to true, so after the first level reading the watchdog is not
                    // scheduled again.
                    if (!isSuccessVoice) {
                        new Handler().postDelayed(() -> {
                            if (!isSuccessVoice) {
                                try {
                                    Toast.makeText(SearchDetailActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {

                                }
                                speaker.stop();
                                speaker.moveDown(600);
                                voice.stop();
                                ReferenceControl.setSpeakerError(SearchDetailActivity.this, true);
                            }
                        }, 5000);
                    }
                }

                @Override
                public void onReadyForSpeech() {
                    // Centred prompt naming the phrase to say, using the full title as fetched.
                    Toast toast = Toast.makeText(SearchDetailActivity.this, getString(com.mivavo.library.R.string.start_speaking) + ": " + phraseCurrentEntry.getTitle(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                @Override
                public void onResultOfSpeech(double score, String result) {
                    String voiceString = phraseCurrentEntry.getTitle().toLowerCase(Locale.getDefault())
                            .trim().replace("?", "").replace("'", "")
                            .trim().replace(".", "").trim()
                            .trim().replace(",", "").trim()
                            .trim().replace("!", "").trim();

                    int star = 0;
                    // Strict thresholds: 0.95 gives 5 stars, exactly 0.92 gives 4, 0.7 gives 3,
                    // 0.5 gives 2, and anything at or below 0.4 gives 1.
                    if(score > 0.92){
                        star = 5;
                    }else if(score > 0.8){
                        star = 4;
                    }else if(score > 0.6){
                        star = 3;
                    }else if(score > 0.4){
                        star = 2;
                    }else {
                        star = 1;
                    }
                    if(typePhrase == Def.TYPE_WORD){
                        phraseCurrentEntry.setStar(star);
                    }else if(typePhrase == Def.TYPE_EXAMPLE){
                        phraseCurrentEntry.setStarExample(star);
                    }

                    BookMarkDB helper = new BookMarkDB(SearchDetailActivity.this);
                    // Saves the entry with its new star value; updateStar then receives the same
                    // count the toast shows.
                    helper.addBookmarkEntry(phraseCurrentEntry);
                    Toast.makeText(SearchDetailActivity.this, star+" star", Toast.LENGTH_SHORT).show();
                    curentFragment.updateStar(star);

                    // A result ends the session: the speaker goes down, recognition stops and the
                    // retry count resets.
                    speaker.stop();
                    speaker.moveDown(600);
                    voice.stop();
                    countSpeech = 0;
                }

                @Override
                public void onErrorOfSpeech(String error) {
                    // Errors relisten while countSpeech is 0 to 3, incrementing each time, so the
                    // fifth consecutive error ends the session; the toast and stop happen only if
                    // the speaker is still voicing.
                    if (countSpeech > 3) {
                        if (speaker.isVoicing()) {
                            Toast.makeText(SearchDetailActivity.this, error + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                        }
                    } else {
                        voice.listen(getNameSpeech());
                        countSpeech++;
                    }

                }

                @Override
                public void onSpeeching(double level) {
                    // Any level reading marks the session as having heard sound, so the pending 5
                    // second watchdog does nothing.
                    isSuccessVoice = true;
                    double newLevel;
                    // The display eases toward the level instead of following it: up 0.9 if the
                    // new level is higher, else down 0.4. From -2.5, a louder reading shows -1.6
                    // and a quieter one -2.9.
                    if (level > levelsoundBefore) {
                        newLevel = levelsoundBefore + 0.9;
                    } else {
                        newLevel = levelsoundBefore - 0.4;
                    }
                    speaker.update(newLevel);
                    levelsoundBefore = newLevel;
                }
            });
        }

        voice.listen(getNameSpeech());
    }

    /**
     * Strips ?, ', ., , and ! and trims, keeping case, so "What's up?" becomes "Whats up"; both
     * recognizers use this string, and onActivityResult compares each candidate with it.
     */
    private String getNameSpeech() {
        return phraseCurrentEntry.getTitle().trim().replace("?", "").replace("'", "")
                .trim().replace(".", "").trim()
                .trim().replace(",", "").trim()
                .trim().replace("!", "").trim();
    }


    private void startSpeakerGoogle() {
        // onActivityResult matches on this same code.
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Unlike getNameSpeech, the prompt keeps the title's punctuation and only trims it.
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + phraseCurrentEntry.getTitle().trim());
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        // Up to three candidate transcripts; onActivityResult keeps the best similarity among
        // them.
        i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        i.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);
        try {
            startActivityForResult(i, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity on the device handles the speech recognition intent.
            UtilFunction.showEnableGoogleSpeaker(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_RECOGNITION_CODE) {
            // A cancelled or empty result leaves the stars unchanged.
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Starts at -1 and keeps the highest similarity: candidates scoring 0.7 and 0.85
                // give 0.85, which is 4 stars; an empty list leaves -1, which is 1 star.
                double score = -1;
                for (String s : result) {
                    double sim = BaseVoiceRecognizer.similarity(getNameSpeech(), s);
                    if(sim > score){
                        score = sim;
                    }
                }

                int star = 0;
                if(score > 0.92){
                    star = 5;
                }else if(score > 0.8){
                    star = 4;
                }else if(score > 0.6){
                    star = 3;
                }else if(score > 0.4){
                    star = 2;
                }else {
                    star = 1;
                }
                if(typePhrase == Def.TYPE_WORD){
                    phraseCurrentEntry.setStar(star);
                }else if(typePhrase == Def.TYPE_EXAMPLE){
                    phraseCurrentEntry.setStarExample(star);
                }

                BookMarkDB helper = new BookMarkDB(SearchDetailActivity.this);
                helper.addBookmarkEntry(phraseCurrentEntry);
                Toast.makeText(SearchDetailActivity.this, star+" star", Toast.LENGTH_SHORT).show();
                curentFragment.updateStar(star);
            }
        }
    }
    /**
     * Pro users get no ads. Others always get AdsUtil.addAdMob, but the interstitial load is
     * skipped when UtilRandom.random(0, 9) is below 1.
     */
    protected void initAds() {
        if (ReferenceControl.isProActive(this)) {
            return;
        }

        AdsUtil.addAdMob(this);
        if(UtilRandom.random(0,9)<1){
            return;
        }
        Bundle extras = new Bundle();
        // Without consent to request ads, npa=1 asks AdMob for non-personalized ads.
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // A loaded ad goes into the inherited interstitial field, and a failed load clears it;
        // this class itself never displays it.
        InterstitialAd.load(this, getString(com.mivavo.library.R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitial = null;
            }
        });
    }
}
