/*
 * Runs the main screen: a side menu, a search box over a suggestion panel, a strip of book tabs,
 * and one content area where vocabulary, favorites or settings fragments are swapped in. onCreate
 * binds views, builds the header and menu, picks the first fragment, starts loading the searchable
 * word list and starts the shared text-to-speech engine. Menu taps close the drawer and wait 300
 * ms on a Timer thread. They then set typeChangeFragment and signal handerChangeFragment, which
 * does the fragment work on the main thread. The chosen class and book are kept in
 * ReferenceControl storage, and the tabs are rebuilt from there.
 */
package com.jalnotia.learnenglish;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.adapter.SearchAdapter;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.common.WebserviceMessCls;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.fragment.FavoriteFragment;
import com.jalnotia.learnenglish.fragment.SettingFragment;
import com.jalnotia.learnenglish.fragment.VocabFragment;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.base.BaseActionBarActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class MainActivity extends BaseActionBarActivity implements View.OnClickListener, OnKeyboardVisibilityListener {
    /**
     * Request code that onRequestPermissionsResult matches; a grant under it schedules the daily
     * and favorite-word alarms again.
     */
    private static final int MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 100;
    /**
     * Holds either a Def.CLASS_* value or TYPE_CHANGE_FRAGMENT_FAV / TYPE_CHANGE_FRAGMENT_SETTING.
     * handerChangeFragment switches on it, and initTab compares it against
     * TYPE_CHANGE_FRAGMENT_FAV to decide whether the tab strip shows. It starts at 1; initFragment
     * replaces it with the stored class unless the screen opens from a reminder.
     */
    int typeChangeFragment = 1;
    /**
     * Drives the side menu: changeStatus(getState()) toggles it, and onBackPressed uses isOpen and
     * closeMenu. It is created in setUpMenu, so any code that touches it must run after that call.
     */
    protected BaseActivityHelper helper;
    Toolbar toolbar;
    LinearLayout menu_fav, menu_rating, menu_email, menu_app_jalnotia;
    TextView tabGlobalSuccess, tabFriendsGlobal, tabIlearn, tabBright, tabDiscovery,tabFamilyFriends,tabFriendsPlus;
    TextView tabRightOn, tabNew, tabOld;
    HorizontalScrollView scrTab;
    EditText edtsearch;
    ImageView imgDelete, imgMicro;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * The recognizer's result is read in onActivityResult only under this code.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;
    /**
     * Suggestion panel shown over the content. Search focus, a tap on the search box or the
     * keyboard opening shows it; the keyboard closing or Back hides it.
     */
    FrameLayout frSuggest;
    /**
     * Null until getdata's response arrives; the text watcher tests for null, so typing before
     * then filters nothing.
     */
    SearchAdapter adapter;
    /**
     * Static, so it is shared by every instance. The engine's onInit callback writes it and
     * speakUSLocale reads it; shutdownTTS leaves it unchanged.
     */
    static boolean isTTSInitialized;
    static TextToSpeech tts;

    public MainActivity() {
    }

    /**
     * Static so callers can speak without holding this activity. US English is set only when
     * isLanguageAvailable reports at least LANG_AVAILABLE; otherwise the engine keeps its current
     * language. The rate is 0.6 and QUEUE_FLUSH drops anything still playing or queued. Before
     * onInit succeeds, or after shutdownTTS nulls the engine, it does nothing. Engine exceptions
     * are logged and not thrown.
     */
    public static void speakUSLocale(String word) {
        if (isTTSInitialized && tts != null) {
            try {
                if (tts.isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.US);
                }
                tts.setSpeechRate(0.6f);
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            } catch (Exception e) {
                Log.e("TTS", "speakUSLocale : " + e.toString());
            }
        }
    }

    /**
     * The reference is cleared even if shutdown throws. Because speakUSLocale also tests tts for
     * null, speech stops even though isTTSInitialized keeps its last value. A second call with tts
     * already null does nothing.
     */
    public static void shutdownTTS() {
        if (tts != null) {
            try {
                tts.shutdown();
            } catch (Exception e) {
            }
            tts = null;
        }
    }

    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    /**
     * Called from menu Timer threads just before handerChangeFragment reads the value on the main
     * thread.
     */
    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    /**
     * Call order matters. Views are looked up before setUpHeader attaches listeners to them.
     * initFragment runs before the Pro check at the end, because that check reads posReminder,
     * which initFragment fills from the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so all views are inflated after it has run.
        UtilLanguage.updateLanguage(this);

        // While this screen is in front, the hardware volume keys adjust the media stream, which
        // is the stream TextToSpeech plays on by default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        scrTab = (HorizontalScrollView) findViewById(R.id.scr_tab_header);
        tabGlobalSuccess = (TextView) findViewById(R.id.tab_header_global_success);
        tabFriendsGlobal = (TextView) findViewById(R.id.tab_header_friends);
        tabFamilyFriends = (TextView) findViewById(R.id.tab_family_friend);
        tabFriendsPlus = (TextView) findViewById(R.id.tab_header_friends_plus);
        tabIlearn = (TextView) findViewById(R.id.tab_header_ilearn);
        tabRightOn = (TextView) findViewById(R.id.tab_header_right_on);
        tabBright = (TextView) findViewById(R.id.tab_header_bright);
        tabDiscovery = (TextView) findViewById(R.id.tab_header_discovery);
        tabNew = (TextView) findViewById(R.id.tab_header_new);
        tabOld = (TextView) findViewById(R.id.tab_header_old);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        menu_app_jalnotia = (LinearLayout) findViewById(R.id.menu_app_jalnotia);
        menu_fav = (LinearLayout) findViewById(R.id.menu_fav);
        menu_rating = (LinearLayout) findViewById(R.id.menu_rating);
        menu_email = (LinearLayout) findViewById(R.id.menu_mail);

        edtsearch = (EditText) findViewById(R.id.edtsearch);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgMicro = (ImageView) findViewById(R.id.img_micro);
        frSuggest = (FrameLayout) findViewById(R.id.fr_suggest);

        menu_app_jalnotia.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        menu_rating.setOnClickListener(this);
        menu_email.setOnClickListener(this);

        findViewById(R.id.ln_menu_header).setOnClickListener(this);
        findViewById(R.id.menu_class3).setOnClickListener(this);
        findViewById(R.id.menu_class4).setOnClickListener(this);
        findViewById(R.id.menu_class5).setOnClickListener(this);
        findViewById(R.id.menu_class6).setOnClickListener(this);
        findViewById(R.id.menu_class7).setOnClickListener(this);
        findViewById(R.id.menu_class8).setOnClickListener(this);
        findViewById(R.id.menu_class9).setOnClickListener(this);
        findViewById(R.id.menu_class10).setOnClickListener(this);
        findViewById(R.id.menu_class11).setOnClickListener(this);
        findViewById(R.id.menu_class12).setOnClickListener(this);
        findViewById(R.id.menu_channel).setOnClickListener(this);
        // This listener is replaced in setUpHeader by a lambda, since a view keeps a single click
        // listener; onClick has no case for this id.
        findViewById(R.id.img_translate).setOnClickListener(this);
        findViewById(R.id.menu_setting).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        findViewById(R.id.menu_dict).setOnClickListener(this);
        findViewById(R.id.menu_remove_ads).setOnClickListener(this);

        // The header lambdas use helper, which setUpMenu creates on the next line; this works only
        // because those lambdas run on later taps.
        setUpHeader();
        setUpMenu();
        initFragment();
        // Starts the background load of the full word list that backs the search suggestions.
        getdata();
        initImageLoader(this);
        initializeTTS(this);
        // Both alarms are scheduled on every launch, and again after a notification grant in
        // onRequestPermissionsResult.
        Util.setAlarmLearndaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(this);

        if (mivavo.lib.controler.ReferenceControl.isProActive(this)) {
            findViewById(R.id.menu_remove_ads).setVisibility(View.GONE);
            // ✅ Nếu đã Pro → hỏi cấp quyền notify (khi cần)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later the prompt is posted only when POST_NOTIFICATIONS is not
                // yet granted, 1.5 s after creation; showAskNotify checks that the activity is
                // still alive when it runs.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(this::showAskNotify, 1500);
                }
            }
        } else {
            // ✅ Nếu CHƯA Pro: ưu tiên show Remove Ads trước
            if (UtilRandom.random(0, 9) < 3 && posReminder == -1) {
                new Handler().postDelayed(() -> {
                    Intent i = new Intent(this, RemoveAdsActivity.class);
                    startActivity(i);
                }, 1500);
            } else {
                // ✅ Không show Remove Ads thì mới hỏi notify
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {
                        new Handler().postDelayed(this::showAskNotify, 1500);
                    }
                }
            }
        }
    }

    /**
     * -1 means the intent had no EXTRA_PHRASE_ENTRY_POS; any other value is the favorites position
     * to open.
     */
    int posReminder = -1;

    /**
     * A reminder launch hides the tab strip and opens FavoriteFragment at the given position
     * without setting typeChangeFragment, so it keeps its initial 1 until a menu choice. A normal
     * launch restores the stored class, rebuilds the tabs and shows a new VocabFragment.
     */
    private void initFragment() {
        posReminder = getIntent().getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);

        if (posReminder == -1) {
            setTypeChangeFragment(ReferenceControl.getCls(this));
            initTab();
            changeFragment(new VocabFragment());
        } else {
            findViewById(R.id.scr_tab_header).setVisibility(View.GONE);
            changeFragment(FavoriteFragment.newInstance(posReminder));
        }
    }

    private void initTab() {
        // The strip shows only when typeChangeFragment is below TYPE_CHANGE_FRAGMENT_FAV and is
        // neither CLASS_5 nor CLASS_4; otherwise it is hidden. Which tabs appear depends on the
        // class stored in ReferenceControl, not on typeChangeFragment.
        if (getTypeChangeFragment() < Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment() != Def.CLASS_5 && getTypeChangeFragment() != Def.CLASS_4) {
            findViewById(R.id.scr_tab_header).setVisibility(View.VISIBLE);
            // Every tab is hidden first and tabOld is shown, so a stored class without a case
            // below keeps only the old-lesson tab. Example: CLASS_9 keeps tabOld and adds tabNew;
            // CLASS_10 keeps tabOld and adds five more.
            tabGlobalSuccess.setVisibility(View.GONE);
            tabFamilyFriends.setVisibility(View.GONE);
            tabFriendsGlobal.setVisibility(View.GONE);
            tabFriendsPlus.setVisibility(View.GONE);
            tabIlearn.setVisibility(View.GONE);
            tabRightOn.setVisibility(View.GONE);
            tabBright.setVisibility(View.GONE);
            tabDiscovery.setVisibility(View.GONE);
            tabNew.setVisibility(View.GONE);
            tabOld.setVisibility(View.VISIBLE);

            switch (ReferenceControl.getCls(this)) {
                case Def.CLASS_3:
                    tabGlobalSuccess.setVisibility(View.VISIBLE);
                    tabFamilyFriends.setVisibility(View.VISIBLE);
                    tabOld.setVisibility(View.GONE);
                    break;
                case Def.CLASS_4:
                    tabGlobalSuccess.setVisibility(View.VISIBLE);
                    tabOld.setVisibility(View.GONE);
                    break;
                case Def.CLASS_5:
                    tabNew.setVisibility(View.VISIBLE);
                    tabOld.setVisibility(View.GONE);
                    break;
                case Def.CLASS_6:
                case Def.CLASS_7:
                case Def.CLASS_8:
                    tabGlobalSuccess.setVisibility(View.VISIBLE);
                    tabFriendsPlus.setVisibility(View.VISIBLE);
                    tabIlearn.setVisibility(View.VISIBLE);
                    tabRightOn.setVisibility(View.VISIBLE);
                    tabDiscovery.setVisibility(View.VISIBLE);
                    break;
                case Def.CLASS_9:
                case Def.CLASS_12:
                    tabNew.setVisibility(View.VISIBLE);
                    break;
                case Def.CLASS_10:
                case Def.CLASS_11:
                    tabGlobalSuccess.setVisibility(View.VISIBLE);
                    tabFriendsGlobal.setVisibility(View.VISIBLE);
                    tabIlearn.setVisibility(View.VISIBLE);
                    tabBright.setVisibility(View.VISIBLE);
                    tabDiscovery.setVisibility(View.VISIBLE);
                    break;
            }
            // Highlighting runs only on this visible branch; when the strip is hidden, its colors
            // are left as they were.
            intTabColor();
        } else {
            findViewById(R.id.scr_tab_header).setVisibility(View.GONE);
        }
    }

    /**
     * Resets all ten tabs to grey text with the off border. Only the tab for the stored book type
     * then gets the accent color and the on border; a book type with no case leaves every tab off.
     * Each scroll is posted 500 ms later, so getLeft reads positions after the visibility changes
     * have been laid out.
     */
    private void intTabColor() {
        tabGlobalSuccess.setTextColor(getResources().getColor(R.color.grey_200));
        tabGlobalSuccess.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabFamilyFriends.setTextColor(getResources().getColor(R.color.grey_200));
        tabFamilyFriends.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabFriendsGlobal.setTextColor(getResources().getColor(R.color.grey_200));
        tabFriendsGlobal.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabFriendsPlus.setTextColor(getResources().getColor(R.color.grey_200));
        tabFriendsPlus.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabIlearn.setTextColor(getResources().getColor(R.color.grey_200));
        tabIlearn.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabRightOn.setTextColor(getResources().getColor(R.color.grey_200));
        tabRightOn.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabBright.setTextColor(getResources().getColor(R.color.grey_200));
        tabBright.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabDiscovery.setTextColor(getResources().getColor(R.color.grey_200));
        tabDiscovery.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabNew.setTextColor(getResources().getColor(R.color.grey_200));
        tabNew.setBackground(getResources().getDrawable(R.drawable.shape_border_off));
        tabOld.setTextColor(getResources().getColor(R.color.grey_200));
        tabOld.setBackground(getResources().getDrawable(R.drawable.shape_border_off));

        switch (ReferenceControl.getTypeBook(this)) {
            case Def.TYPE_BOOK_GLOBAL_SUCCESS:
                tabGlobalSuccess.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabGlobalSuccess.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                // Global Success scrolls fully to the left, and the old-lesson tab below scrolls
                // fully to the right, instead of using an offset.
                scrTab.postDelayed(() -> scrTab.fullScroll(HorizontalScrollView.FOCUS_LEFT), 500);
                break;
            case Def.TYPE_BOOK_FRIENDS_GLOBAL:
                tabFriendsGlobal.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabFriendsGlobal.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                // smoothScrollBy moves relative to the current scroll position, by the tab's left
                // edge minus the _53sdp dimension. That leaves the dimension's width of earlier
                // tabs in view. Example: left 600 px with a 146 px dimension scrolls 454 px.
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabFriendsGlobal.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
            case Def.TYPE_BOOK_ILEARN_SMART:
                tabIlearn.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabIlearn.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabIlearn.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
            case Def.TYPE_BOOK_BRIGHT:
                tabBright.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabBright.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabBright.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
            case Def.TYPE_BOOK_ENGLISH_DISCOVERY:
                tabDiscovery.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabDiscovery.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabDiscovery.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
            case Def.TYPE_BOOK_NEW_LESSON:
                tabNew.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabNew.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabNew.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
            case Def.TYPE_BOOK_OLD_LESSON:
                tabOld.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabOld.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.fullScroll(HorizontalScrollView.FOCUS_RIGHT), 500);
                break;
            case Def.TYPE_BOOK_FAMILY_AND_FRIENDS:
                tabFamilyFriends.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabFamilyFriends.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabFamilyFriends.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
            case Def.TYPE_BOOK_FRIENDS_PLUS:
                tabFriendsPlus.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabFriendsPlus.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabFriendsPlus.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
            case Def.TYPE_BOOK_RIGHT_ON:
                tabRightOn.setTextColor(getResources().getColor(com.mivavo.library.R.color.main_jalnotia));
                tabRightOn.setBackground(getResources().getDrawable(R.drawable.shape_border_on));
                scrTab.postDelayed(() -> scrTab.smoothScrollBy((int) (tabRightOn.getLeft() - getResources().getDimension(com.intuit.sdp.R.dimen._53sdp)), 0), 500);
                break;
        }
    }

    /**
     * Only attaches listeners; none of them runs until the user interacts, so the helper they use
     * may be assigned afterwards.
     */
    private void setUpHeader() {
        setSupportActionBar(toolbar);
        // The toolbar navigation icon and ic_menu toggle the drawer in the same way.
        toolbar.setNavigationOnClickListener(view -> {
            helper.changeStatus(helper.getState());
        });
        findViewById(R.id.ic_menu).setOnClickListener(view -> {
            helper.changeStatus(helper.getState());
        });
        findViewById(R.id.img_translate).setOnClickListener(view -> {
            UtilFunction.startComboTranslate(this);
        });
        imgMicro.setOnClickListener(view -> {
            startSpeakerGoogle();
        });
        imgDelete.setOnClickListener(view -> {
            edtsearch.setText("");
        });
        // On every change, filters the suggestion adapter and swaps the icons: text present shows
        // the clear icon, empty text shows the microphone. Clearing the box from code (delete
        // icon, item tap, search submit) also passes through here, which resets the filter and
        // brings the microphone back.
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (adapter != null) adapter.getFilter().filter(cs.toString());
                if (!edtsearch.getText().toString().equals("")) {
                    imgDelete.setVisibility(View.VISIBLE);
                    imgMicro.setVisibility(View.GONE);
                } else {
                    imgDelete.setVisibility(View.GONE);
                    imgMicro.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The click listener covers taps while the box already has focus, when the focus listener
        // would not fire again.
        edtsearch.setOnClickListener(view -> {
            frSuggest.setVisibility(View.VISIBLE);
        });
        edtsearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) frSuggest.setVisibility(View.VISIBLE);
        });
        // Keyboard show and hide come back through onVisibilityChanged.
        setKeyboardVisibilityListener(this);
        edtsearch.setOnEditorActionListener((v, actionId, event) -> {
            // Fires on the IME search or done action, or on an Enter key-down. For empty text it
            // returns false, so the editor's default handling applies. Otherwise the text is sent
            // to Util.translate with "en", the keyboard closes and the box is cleared; true marks
            // the action handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (v.getText().toString().equals("")) return false;
                else {
                    Util.translate(this, v.getText().toString(), "en");
                    UtilFunction.closeKeyboard(getApplicationContext(), edtsearch);
                    edtsearch.setText("");
                    return true;
                }
            }
            return false;
        });
        // Each tab stores its book type before recoloring and creating the fragment, so anything
        // that reads the stored type afterwards sees the new book.
        tabGlobalSuccess.setOnClickListener(view -> {
            onClickTabGlobalSuccess();
        });
        tabFamilyFriends.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_FAMILY_AND_FRIENDS);
            intTabColor();
            changeFragment(new VocabFragment());
        });
        tabFriendsGlobal.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_FRIENDS_GLOBAL);
            intTabColor();
            changeFragment(new VocabFragment());
        });
        tabFriendsPlus.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_FRIENDS_PLUS);
            intTabColor();
            changeFragment(new VocabFragment());
        });
        tabIlearn.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_ILEARN_SMART);
            intTabColor();
            changeFragment(new VocabFragment());
        });
        tabRightOn.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_RIGHT_ON);
            intTabColor();
            changeFragment(new VocabFragment());
        });
        tabBright.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_BRIGHT);
            intTabColor();
            changeFragment(new VocabFragment());
        });
        tabDiscovery.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_ENGLISH_DISCOVERY);
            intTabColor();
            changeFragment(new VocabFragment());
        });
        tabNew.setOnClickListener(view -> {
            onClickTabNew();
        });
        tabOld.setOnClickListener(view -> {
            ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_OLD_LESSON);
            intTabColor();
            changeFragment(new VocabFragment());
        });
    }

    /**
     * Also used by handerChangeFragment, which selects this book when CLASS_3 or CLASS_4 is chosen
     * from the menu.
     */
    private void onClickTabGlobalSuccess() {
        ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_GLOBAL_SUCCESS);
        intTabColor();
        changeFragment(new VocabFragment());
    }

    /**
     * Also used by handerChangeFragment when CLASS_5 is chosen.
     */
    private void onClickTabNew() {
        ReferenceControl.setTypeBook(this, Def.TYPE_BOOK_NEW_LESSON);
        intTabColor();
        changeFragment(new VocabFragment());
    }

    /**
     * Builds the toolbar menu icon and passes it to BaseActivityHelper with the window's decor
     * view, then sizes the drawer view. The width is 0.55 of the screen in landscape, otherwise
     * 0.66 on tablets and 0.8 elsewhere, truncated to int. Example: a 1080 px portrait phone gives
     * 864 px, and a 1600 px landscape screen gives 880 px.
     */
    private void setUpMenu() {
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(false);
        helper = new BaseActivityHelper();
        helper.init(getWindow().getDecorView(), materialMenu);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        View menuView = findViewById(R.id.menu);
        // The cast requires the menu view's parent to be a RelativeLayout; the new size takes
        // effect when the params are set back on the view.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        if (UtilFunction.isLandScape(this))
            lp.width = (int) (displaymetrics.widthPixels * 0.55);
        else if (UtilFunction.isTablet(this))
            lp.width = (int) (displaymetrics.widthPixels * 0.66);
        else lp.width = (int) (displaymetrics.widthPixels * 0.8);
        menuView.setLayoutParams(lp);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Receives the bundle that onSaveInstanceState filled through materialMenu, so the icon
        // state carries over a recreation.
        materialMenu.syncState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        materialMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces whatever main_fragment holds, using the tag "fragment" and a fade. No back-stack
     * entry is added, so Back never returns to the previous fragment and goes through
     * onBackPressed's own steps instead. commit is asynchronous, so the swap happens on a later
     * main-thread pass.
     */
    private void changeFragment(Fragment addFragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, addFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Every menu action first toggles the drawer, then waits 300 ms on a new Timer thread. Actions
     * that change the fragment send a message to handerChangeFragment. That Handler was created
     * with the activity on the main thread, so fragment transactions run there instead of on the
     * Timer thread.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.menu_setting:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SETTING);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_app_jalnotia:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent i = new Intent(MainActivity.this, JalnotiaAppActivity.class);
                        startActivity(i);
                    }
                }, 300);
                break;
            case R.id.menu_class3:
                helper.changeStatus(helper.getState());
                // Choosing the class that is already shown only toggles the drawer. The change
                // still goes through when favorites or settings are on screen, so the current
                // class can be reopened from there. The other class items below follow the same
                // rule.
                if (ReferenceControl.getCls(this) == Def.CLASS_3 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_3);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class4:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_4 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_4);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class5:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_5 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_5);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class6:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_6 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_6);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class7:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_7 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_7);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class8:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_8 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_8);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class9:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_9 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_9);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class10:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_10 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_10);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class11:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_11 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_11);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_class12:
                helper.changeStatus(helper.getState());
                if (ReferenceControl.getCls(this) == Def.CLASS_12 && getTypeChangeFragment()!=Def.TYPE_CHANGE_FRAGMENT_FAV && getTypeChangeFragment()!= Def.TYPE_CHANGE_FRAGMENT_SETTING)
                    break;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.CLASS_12);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_fav:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // With typeChangeFragment at TYPE_CHANGE_FRAGMENT_FAV, the first test in
                        // initTab fails, so the tab strip is hidden under favorites.
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_FAV);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_dict:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Hands the dictionary launch to handerQuickDict on the main thread, which
                        // calls Util.transEnglishWithDict with an empty query.
                        handerQuickDict.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_channel:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Opens a fixed channel address with ACTION_VIEW; the system picks the app
                        // that handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
                    }
                }, 300);
                break;
            case R.id.menu_rating:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.gotoAppMarket(MainActivity.this, MainActivity.this.getPackageName());
                    }
                }, 300);
                break;
            case R.id.menu_remove_ads:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent i = new Intent(MainActivity.this, RemoveAdsActivity.class);
                        startActivity(i);
                    }
                }, 300);
                break;
            case R.id.menu_share:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.share(MainActivity.this, MainActivity.this.getString(com.androidnetworking.R.string.app_name), MainActivity.this.getString(R.string.app_des));
                    }
                }, 300);
                break;
            case R.id.menu_mail:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.sendFeedback(MainActivity.this);
                    }
                }, 300);
                break;
            // Tapping the drawer header only toggles the drawer.
            case R.id.ln_menu_header:
                helper.changeStatus(helper.getState());
                break;
        }
    }

    /**
     * Back closes the drawer first, then the suggestion panel, and only then falls through to the
     * default handling. That default normally ends in finish(), which runs the ad and rating flow
     * below.
     */
    @Override
    public void onBackPressed() {
        if (helper.isOpen()) helper.closeMenu();
        else if (frSuggest.getVisibility() == View.VISIBLE)
            frSuggest.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    /**
     * Runs on the main thread when a menu Timer sends its empty message. The message content is
     * ignored, and the action comes from typeChangeFragment. A class choice is stored first.
     * CLASS_3 and CLASS_4 then reset the book to Global Success, CLASS_5 resets it to the
     * new-lesson book, and CLASS_6 through CLASS_12 keep the stored book. initTab runs last in
     * every case, so the strip matches the new state.
     */
    Handler handerChangeFragment = new Handler(msg -> {
        switch (getTypeChangeFragment()) {
            case Def.CLASS_3:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_3);
                onClickTabGlobalSuccess();
                break;
            case Def.CLASS_4:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_4);
                onClickTabGlobalSuccess();
                break;
            case Def.CLASS_5:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_5);
                onClickTabNew();
                break;
            case Def.CLASS_6:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_6);
                changeFragment(new VocabFragment());
                break;
            case Def.CLASS_7:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_7);
                changeFragment(new VocabFragment());
                break;
            case Def.CLASS_8:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_8);
                changeFragment(new VocabFragment());
                break;
            case Def.CLASS_9:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_9);
                changeFragment(new VocabFragment());
                break;
            case Def.CLASS_10:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_10);
                changeFragment(new VocabFragment());
                break;
            case Def.CLASS_11:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_11);
                changeFragment(new VocabFragment());
                break;
            case Def.CLASS_12:
                ReferenceControl.setCls(MainActivity.this, Def.CLASS_12);
                changeFragment(new VocabFragment());
                break;
            case Def.TYPE_CHANGE_FRAGMENT_FAV:
                changeFragment(new FavoriteFragment());
                break;
            case Def.TYPE_CHANGE_FRAGMENT_SETTING:
                changeFragment(new SettingFragment());
                break;
        }
        initTab();
        return false;
    });

    /**
     * The engine is ready only after onInit reports SUCCESS, which arrives asynchronously; until
     * then speakUSLocale does nothing. The instance and flag are static, so every MainActivity and
     * every caller of speakUSLocale shares them; an engine left by an earlier one is shut down.
     */
    public void initializeTTS(Context context) {
        shutdownTTS();
        try {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // A failed status also clears a true flag left by an earlier engine, because
                    // shutdownTTS does not reset it.
                    if (status == TextToSpeech.SUCCESS) {
                        isTTSInitialized = true;
                        Log.d("TTS", "isTTSInitialized = true;");
                    } else {
                        isTTSInitialized = false;
                        Log.d("TTS", "isTTSInitialized = false;");
                    }
                }
            });
        } catch (Exception e) {
            // A constructor failure is only logged. tts stays null after the shutdownTTS above, so
            // speakUSLocale stays silent.
            Log.e("TTS", "initializeTTS : " + e.toString());
        }
    }

    /**
     * Every exit through finish releases the speech engine first. Offline or Pro users just close.
     * Otherwise, when getAppEntryAdmod supplies an entry, AdmodJalnotiaAppActivity is started with
     * it under EXTRA_APP_ENTRY. Without an entry, RatingJalnotiaAppActivity is started only if the
     * app is not marked as rated. The activity finishes in every branch.
     */
    @Override
    public void finish() {
        shutdownTTS();
        if (!UtilFunction.isOnline(this)) {
            super.finish();
        } else if (mivavo.lib.controler.ReferenceControl.isProActive(this)) {
            super.finish();
        } else {
            AppEntry appEntry = getAppEntryAdmod();
            if (appEntry != null) {
                Intent i = new Intent(this, AdmodJalnotiaAppActivity.class);
                i.putExtra("EXTRA_APP_ENTRY", appEntry);
                startActivity(i);
            } else {
                if (!mivavo.lib.controler.ReferenceControl.isRatedApp(this)) {
                    Intent i = new Intent(this, RatingJalnotiaAppActivity.class);
                    startActivity(i);
                }
            }
            super.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each return from another screen, so the download below is
        // attempted each time.
        getJalnotiaAppDB();
    }

    /**
     * Picks a storage directory through UtilStorage with 2097152 as the size argument. If offline
     * or no directory is returned, it stops without calling getAppList. The download writes a file
     * named by sdcard_jalnotia_db_new. Completion and error both call getAppList, so the list is
     * read from whatever file exists after the attempt. The progress listener does nothing.
     */
    private void getJalnotiaAppDB() {
        File folder = UtilStorage.getStorageDirByMinFreeSpace(this, "com.jalnotia", 2097152L, true);
        if (!UtilFunction.isOnline(this) || folder == null) return;
        String dirPath = folder.getAbsolutePath();
        AndroidNetworking
                .download(getResources().getString(com.mivavo.library.R.string.url_database_jalnotia_app), dirPath, getResources().getString(R.string.sdcard_jalnotia_db_new))
                .setTag("downloadJalnotiaApp")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        getAppList();
                    }

                    @Override
                    public void onError(ANError anError) {
                        getAppList();
                    }
                });
    }

    /**
     * Sends MESS_ID_GET_ALL_LIST_WORD through ServerDataController on the thread-pool executor, so
     * it does not wait behind other AsyncTasks as it would on the serial default. The callback
     * Handler is created here on the main thread, so its code can touch views. A null response
     * leaves adapter null and the search box without suggestions.
     */
    private void getdata() {
        WebserviceMessCls messObject = new WebserviceMessCls();
        messObject.setMessId(DefMessage.MESS_ID_GET_ALL_LIST_WORD);
        new ServerDataController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                WebserviceMess response = (WebserviceMess) message.obj;
                if (response == null) {
                    return false;
                }
                // The raw list from getData goes through BookMarkDB.setBookMark before the adapter
                // is built on that same list.
                ArrayList phraseEntrys = (ArrayList) response.getData();
                final BookMarkDB bookMarkDB = new BookMarkDB(MainActivity.this);
                bookMarkDB.setBookMark(phraseEntrys);
                adapter = new SearchAdapter(MainActivity.this, phraseEntrys);
                final ListView lv = (ListView) findViewById(R.id.listphrase);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                        final Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                        // The entry is taken from adapter.getData() at the tapped position, so
                        // that list must line up with the rows the ListView shows. Clearing the
                        // box afterwards resets the filter through the text watcher.
                        intent.putExtra("EXTRA_PHRASE_ENTRY", adapter.getData().get(pos));
                        startActivity(intent);
                        edtsearch.setText("");
                    }
                });
                return false;
            }
        }), messObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Created on the main thread like handerChangeFragment, so the dictionary item's Timer can
     * pass the launch to it.
     */
    Handler handerQuickDict = new Handler(msg -> {
        Util.transEnglishWithDict(MainActivity.this, "");
        return false;
    });

    /**
     * Guesses keyboard visibility on each global layout of the content root, from how much shorter
     * the visible window frame is than the root view. Only changes are reported to the listener.
     */
    private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final int defaultKeyboardHeightDP = 100;
            // The threshold is 100 dp, plus 48 dp on Lollipop and later, so 148 dp on those
            // builds.
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                // Converted to pixels on every layout. Example: 148 dp at density 3 is 444 px; a
                // 2400 px root with a 1700 px visible frame gives a 700 px difference, so the
                // keyboard counts as shown.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;
                // Layouts that do not change the state are logged and dropped, so the listener
                // sees each open or close once.
                if (isShown == alreadyOpen) {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                alreadyOpen = isShown;
                onKeyboardVisibilityListener.onVisibilityChanged(isShown);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) frSuggest.setVisibility(View.VISIBLE);
        else frSuggest.setVisibility(View.GONE);
    }

    /**
     * Without RECORD_AUDIO it only requests the permission under code 10 and returns.
     * onRequestPermissionsResult does not act on that code, so the user taps the microphone again
     * after granting. When offline it shows a toast and stops.
     */
    private void startSpeakerGoogle() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
        } else {
            if (!UtilFunction.isOnline(this)) {
                UtilToast.showMessage(com.mivavo.library.R.string.no_internet_connect_translate, this);
                return;
            }
            // Asks the platform speech recognizer for free-form US English with up to 3 results
            // and a 20000 ms silence extra. If no recognizer activity exists,
            // showEnableGoogleSpeaker is shown instead.
            Intent callGoogleSpeakerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            callGoogleSpeakerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            callGoogleSpeakerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now");
            callGoogleSpeakerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
            callGoogleSpeakerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            callGoogleSpeakerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            callGoogleSpeakerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);
            try {
                startActivityForResult(callGoogleSpeakerIntent, SPEECH_RECOGNITION_CODE);
            } catch (ActivityNotFoundException e) {
                UtilFunction.showEnableGoogleSpeaker(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first recognized phrase is used and sent to Util.translate with "en"; a
        // cancelled result, null data or an empty list does nothing.
        switch (requestCode) {
            case SPEECH_RECOGNITION_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    final ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (thingsYouSaid != null && thingsYouSaid.size() > 0) {
                        Util.translate(this, thingsYouSaid.get(0), "en");
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS. It checks the permission again
        // instead of reading grantResults, and on a grant schedules both alarms again.
        if (requestCode == MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                Util.setAlarmLearndaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
                Util.setAlarmLearnWordFav(this);
            }
        }
    }

    /**
     * Builds a titleless dialog 0.87 of the screen width wide, with a transparent window
     * background so the layout's own background shows. Cancel only dismisses. OK dismisses and
     * opens the system notification settings, because the dialog itself requests nothing.
     */
    public void showAskNotify() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_ask_notify);

        Window window = dialog.getWindow();
        window.setLayout(UtilFunction.getScreenWidth(this, 0.87), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
            openNotificationSettings();
        });

        // The dialog is posted 1.5 s after onCreate, and the activity may be finishing or
        // destroyed by then; in that case it is not shown.
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Both branches add FLAG_ACTIVITY_NEW_TASK and identify this app to Settings: through
     * EXTRA_APP_PACKAGE on Android 8 and later, and through a package: URI on older builds.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8+
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            // Android 7.1 trở xuống -> vào trang App Info
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(android.net.Uri.parse("package:" + getPackageName()));
        }

        startActivity(intent);
    }

}
