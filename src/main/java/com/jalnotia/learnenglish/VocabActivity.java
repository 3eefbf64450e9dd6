/*
 * Shows the word list for one category that arrives in the launching intent, fetched by an
 * asynchronous server request and displayed through a single shared adapter in both a list and a
 * grid. When the data arrives, it is merged with stored bookmarks, and a download screen is opened
 * if some audio is not cached. Tapping a phrase plays cached audio, or downloads it for single
 * words, or falls back to speech. Each resume re-reads bookmarks and saves the category's average
 * star score. Leaving always goes through finish, which releases the player and may show an
 * interstitial, a rating screen or a house ad.
 */
package com.jalnotia.learnenglish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.adapter.PhraseAdapter;
import com.jalnotia.learnenglish.common.AdsUtil;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.GoogleMobileAdsConsentManager;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.common.WebserviceMessCls;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.object.OnClickPhrase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class VocabActivity extends AppCompatActivity implements OnClickPhrase {

    /**
     * Default class level, replaced in init by the intent's "EXTRA_CLASS" value and then sent with
     * the server request and the star record.
     */
    int cls=Def.CLASS_6;
    /**
     * Stays null until the server response arrives, so every reader has to tolerate null until
     * then.
     */
    ArrayList<PhraseEntry> lstphrase;
    PhraseAdapter adapter;
    CategoryEntry categoryEntry = new CategoryEntry();
    GridView gridView;
    ListView listView;
    /**
     * Holds a loaded interstitial. It is set only by the load callback in initAds and stays null
     * when ads are skipped or loading fails.
     */
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        // Set volume control stream to music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_phrase);
        // init has to run before getAllPhrase, because the request reads categoryEntry and cls and
        // the response handler fills listView and gridView.
        init();
        getAllPhrase();
        initAds();
    }

    /**
     * Runs from the response handler once lstphrase is set. It returns quietly if every file is
     * cached, shows a toast if the device is offline, and otherwise hands the whole category to
     * DownloadActivity.
     */
    private void downloadAudio() {
        // allAudioCached stays true only if every phrase's audio is already cached. The loop stops
        // at the first missing file.
        boolean allAudioCached=true;
        for (PhraseEntry pe:lstphrase){
            // The cache is looked up in a folder named after the category's audio folder, so the
            // check is per category.
            if(UtilStorage.getCacheFile(this,"jalnotia.englishvocabulary"+File.separator+categoryEntry.getSdcardAudioFolder(),pe.getMp3())==null){
                allAudioCached=false;
                Log.d("BUM",pe.getMp3());
                break;
            }
        }
        if(allAudioCached){
            return;
        }
        // Only reached when at least one file is missing, so a fully cached category never
        // triggers the connectivity check or its toast.
        if(!UtilFunction.isOnline(this)){
            try{
                UtilToast.showMessage(getString(com.mivavo.library.R.string.no_internet_connect_download_audio), this);
            }catch(Exception e){}

            return;
        }
        Intent intent=new Intent(this, DownloadActivity.class);
        intent.putExtra("EXTRA_CATEFORY_ENTRY", categoryEntry);
        startActivity(intent);
    }

    private void init() {
        // Both extras come from the launching activity. The category key is spelled
        // "EXTRA_CATEFORY_ENTRY", and the same key is used again when starting DownloadActivity.
        categoryEntry = (CategoryEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
        cls=getIntent().getIntExtra("EXTRA_CLASS", Def.CLASS_6);
        TextView tv_title= findViewById(R.id.tv_title);
        tv_title.setText(categoryEntry.getTitle());
        listView = findViewById(R.id.listphrase);
        gridView= findViewById(R.id.gridphrase);
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_favorite).setVisibility(View.VISIBLE);
        findViewById(R.id.img_favorite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageAddFav();
            }
        });
    }

    /**
     * Asks for confirmation before marking every loaded phrase as a reminder bookmark. The dialog
     * is 90% of the screen width and closes on an outside tap.
     */
    private void showMessageAddFav() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_add_favorite);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(Util.getSreenWidth(this,0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        TextView tv_message= dialog.findViewById(R.id.tv_message),
                tv_cancel= dialog.findViewById(R.id.tv_cancel),
                tv_ok= dialog.findViewById(R.id.tv_ok);
        tv_message.setText(com.mivavo.library.R.string.add_all_favorite);

        try{
            dialog.show();
        }catch(Exception e){}

        tv_ok.setOnClickListener(view -> {
            // Database writes run on a plain thread so the UI is not blocked. The result is sent
            // back through handlerAddAllRemind because the adapter may only be touched on the main
            // thread.
            new Thread(() -> {
                // If nothing is loaded yet, the thread ends without a message, so no toast appears
                // and the adapter is not touched.
                if(lstphrase!=null && lstphrase.size()!=0){
                    BookMarkDB bookMarkDB=new BookMarkDB(getBaseContext());
                    for(PhraseEntry pe:lstphrase ){
                        // The flag is set on the shared in-memory entries before saving, so the
                        // adapter refresh in the handler shows the change without reloading.
                        pe.setRemind(true);
                        bookMarkDB.addBookmarkEntry(pe);
                    }
                    handlerAddAllRemind.sendEmptyMessage(0);
                }
            }).start();
            dialog.dismiss();
        });

        tv_cancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper. The toast and adapter refresh therefore run on the UI thread.
     */
    Handler handlerAddAllRemind =new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(getBaseContext(),R.string.add_remind_sucessful,Toast.LENGTH_SHORT).show();
            adapter.setData(lstphrase);
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    /**
     * Sends a word-list request built from the category id and class. The ServerDataController
     * runs on the thread-pool executor so it can run alongside other tasks instead of queuing
     * behind them.
     */
    private void getAllPhrase() {
        WebserviceMessCls message=new WebserviceMessCls();
        message.setMessId(DefMessage.MESS_ID_GET_LIST_WORD);
        message.setData(categoryEntry.getId());
        message.setCls(cls);
        new ServerDataController(this, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                WebserviceMess response=(WebserviceMess)msg.obj;
                // A null response leaves the views empty and lstphrase null, so onResume and the
                // tap handlers stay inert.
                if(response==null){
                    return false;
                }
                UtilFunction.fadeInView(listView, 700);
                UtilFunction.fadeInView(gridView, 700);
                lstphrase=(ArrayList<PhraseEntry>)response.getData();
                //create book mark
                BookMarkDB bookMarkDB=new BookMarkDB(VocabActivity.this);
                // Bookmark state from the database is applied to the fresh entries before the
                // adapter is built, so stars and reminders show on first display.
                bookMarkDB.setBookMark(lstphrase);
                adapter=new PhraseAdapter(VocabActivity.this, lstphrase);
                adapter.setOnClickPhrase(VocabActivity.this);
                // The same adapter feeds both views. The layout decides which one is visible, and
                // one notifyDataSetChanged refreshes both.
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                // Called last, so the list is already shown if DownloadActivity opens on top of
                // it.
                downloadAudio();
                return false;
            }
        }), message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the request is usually still pending, so this block only does work
        // when returning from another screen, such as a practice or download screen.
        if(adapter!=null && lstphrase!=null){
            BookMarkDB bookMarkDB=new BookMarkDB(this);
            bookMarkDB.setBookMark(lstphrase);
            adapter.setData(lstphrase);
            adapter.notifyDataSetChanged();
            // The average from getStar is saved for this category, class and book type, so each
            // return updates the category's score.
            bookMarkDB.addStarCategory(categoryEntry.getId(),cls,ReferenceControl.getTypeBook(this),getStar());
        }
    }

    /**
     * Averages two scores per phrase, the main star and the example star. An empty or unloaded
     * list gives 0 rather than dividing by zero.
     */
    private int getStar() {
        if(lstphrase==null || lstphrase.size()==0){
            return 0;
        }
        int sum=0;
        for(PhraseEntry p:lstphrase){
            sum+=p.getStar();
        }

        for(PhraseEntry p:lstphrase){
            sum+=p.getStarExample();
        }
        // Integer division over two scores per phrase: 4 phrases with star sums 10 and 6 give 16 /
        // 8 = 2, while 15 / 8 gives 1, so the average is truncated.
        return sum/(lstphrase.size()*2);
    }
    //=====================================================================
    //PLAY SOUND
    //=====================================================================
    MediaPlayer mp;

    @Override
    public void playSoundPhrase(final int pos) {
        String fileName = lstphrase.get(pos).getMp3();
        File file = UtilStorage.getCacheFile(VocabActivity.this, "jalnotia.englishvocabulary" + File.separator + "mp3", fileName);
        if (file != null) {
            try {
                // One player is reused across taps. reset returns it to the idle state, so a new
                // data source can be set even while an earlier clip is playing.
                if (mp != null) {
                    mp.reset();
                } else {
                    mp = new MediaPlayer();
                }
                if (mp.isPlaying()) {
                    mp.stop();
                }
                FileInputStream fis = new FileInputStream(file);
                // The stream is closed in finally so the descriptor is not leaked if setDataSource
                // throws. The player has already taken the source by then.
                try {
                    mp.setDataSource((fis.getFD()));
                } finally {
                    fis.close();
                }
                mp.prepare();
                mp.setVolume(1, 1);
                mp.setLooping(false);
                mp.start();
            } catch (Exception e) {
                // Releasing and dropping the player means the next call builds a new one instead of
                // reusing one in a failed state.
                if (mp != null) mp.release();
                mp = null;
            }
        } else {
            // A title with a space is a phrase, which has no per-word dictionary file, so it goes
            // straight to speech.
            if(!lstphrase.get((pos)).getTitle().contains(" ")){
                // Single words: fetch the pronunciation audio, fall back to TTS on failure
                File extStorageDir = UtilStorage.getStorageDirByMinFreeSpace(this, "jalnotia.englishvocabulary", 2097152L, true);
                if (extStorageDir != null) {
                    String fileLoc = extStorageDir.getAbsolutePath() + File.separator + "mp3";
                    // The file is saved under the phrase's own mp3 name in the "mp3" subfolder,
                    // the same folder and name the cache lookup above uses.
                    AndroidNetworking.download("http://203.0.113.10/data/app/dictionary/en/us/" + lstphrase.get((pos)).getTitle().toLowerCase() + ".mp3", fileLoc, fileName)
                            .setTag("downloadWordAudio")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .setDownloadProgressListener(new DownloadProgressListener() {
                                @Override
                                public void onProgress(long bytesDownloaded, long totalBytes) {

                                }
                            })
                            .startDownload(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // Calls this method again so the cache lookup finds the new
                                    // file and plays it through the normal path.
                                    playSoundPhrase(pos);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // Removes any partial file left by the failed download so a
                                    // later tap does not try to play it.
                                    File fi=UtilStorage.getCacheFile(VocabActivity.this, "jalnotia.englishvocabulary" + File.separator + "mp3", fileName);
                                    if(fi!=null){
                                        fi.delete();
                                    }
                                    MainActivity.speakUSLocale(lstphrase.get((pos)).getTitle());
                                }
                            });

                } else {
                    MainActivity.speakUSLocale(lstphrase.get((pos)).getTitle());
                }
            }else{
                MainActivity.speakUSLocale(lstphrase.get((pos)).getTitle());
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Sends back presses through finish so the player release and ad logic also run for this
        // exit.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The player is released here because the activity is closing. The field is not cleared.
        if (mp != null) {
            mp.release();
        }
        showAds();
    }

    /**
     * Does nothing when offline. A loaded interstitial always takes priority. Without one, a draw
     * equal to 7 out of 0–9 may open either a rating prompt or a promoted-app screen.
     */
    public void showAds() {
        if (!UtilFunction.isOnline(this)) {
            return;
        }
        if (interstitial != null) {
            interstitial.show(this);
        } else if (UtilRandom.random(0, 9) == 7) {
            AppEntry appAdmodAds = getAppEntryAdmod(this);
            // The rating prompt wins when more than two ads have been shown and the app is not
            // rated. The promoted-app screen needs a candidate and no pro status.
            if (mivavo.lib.controler.ReferenceControl.getNumAdsApp(this) > 2 && !mivavo.lib.controler.ReferenceControl.isRatedApp(this)) {
                startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
            } else if (appAdmodAds != null && !mivavo.lib.controler.ReferenceControl.isProActive(this)) {
                Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
                intent.putExtra("EXTRA_APP_ENTRY", appAdmodAds);
                startActivity(intent);
            }
        }
    }

    //=====================================================================
    //SETUP ADS
    //=====================================================================
    protected void initAds() {
        // Pro users get no ads at all, and no interstitial is requested.
        if (mivavo.lib.controler.ReferenceControl.isProActive(this)) {
            return;
        }
        AdsUtil.addAdMob(this);
        // Draws below 7 return after the banner is set up, so an interstitial is only requested
        // for the higher draws and interstitial stays null otherwise.
        if (UtilRandom.random(0, 9) < 7) {
            return;
        }
        final Bundle extras = new Bundle();
        // Without ad consent, "npa" set to "1" asks for non-personalized ads only.
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        InterstitialAd.load(this, getString(com.mivavo.library.R.string.admob_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                   @Override
                   public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                       // The ad is only stored here. It is shown later, when showAds runs during
                       // finish.
                       interstitial=interstitialAd;
                   }
                   @Override
                   public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                       interstitial=null;
                   }
                });
    }

    /**
     * Returns the first listed app that is not installed and whose stored counter under its
     * package name is below 1. It returns null when the list is null or empty, or when no app
     * qualifies.
     */
    private AppEntry getAppEntryAdmod(Context context) {
        AppEntry appAdmodAds = null;
        List<AppEntry> lst = DefJalnotiaApp.appList;
        if (lst != null && !lst.isEmpty()) {
            for (AppEntry appEntry : lst) {
                if (!UtilFunction.isAppInstall(context, appEntry.getStrpackage())
                        && mivavo.lib.controler.ReferenceControl.getIntValue(context, appEntry.getStrpackage()) < 1) {
                    appAdmodAds = appEntry;
                    break;
                }
            }
        }
        return appAdmodAds;
    }
}
