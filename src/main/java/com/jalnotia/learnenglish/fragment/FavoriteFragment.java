/*
 * Shows the user's bookmarked phrases in a list and a grid that share one adapter, and plays each
 * phrase's audio. onCreateView loads the bookmarks on a worker thread, which stores them in the
 * data field and signals handler. The handler then binds the adapter or shows the empty view, and
 * can scroll to and play the position passed through newInstance. Audio comes from a locally found
 * mp3; otherwise single-word titles are downloaded and replayed. Failure paths fall back to
 * MainActivity.speakUSLocale, and one MediaPlayer is reused across plays and released in
 * onDestroy.
 */
package com.jalnotia.learnenglish.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.adapter.PhraseAdapter;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.object.OnClickPhrase;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Implements OnClickPhrase so the adapter can call playSoundPhrase with a tapped position.
 */
public class FavoriteFragment extends Fragment implements OnClickPhrase {
    ListView listView;
    GridView gridView;
    PhraseAdapter adapter;
    ArrayList<PhraseEntry> data;
    LinearLayout ln_empty;
    private View fragment;
    /**
     * Position to scroll to and play once the data loads; -1 means none.
     */
    int posReminder = -1;
    /**
     * Created on the first play and reused after that; set back to null after a failed play so the
     * next call builds a fresh one.
     */
    MediaPlayer mp;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment,
     * and handleMessage runs there rather than on the loader thread. The message carries no
     * payload; the list arrives through the data field.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (data != null && data.size() != 0) {
                ln_empty.setVisibility(View.GONE);
                adapter = new PhraseAdapter(getActivity(), data);
                adapter.setMenuFavorite(true);
                adapter.setOnClickPhrase(FavoriteFragment.this);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                if (posReminder != -1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollToPositionFromTop(posReminder, 0, 500);
                            gridView.smoothScrollToPositionFromTop(posReminder, 0, 500);
                            // Clamps an out-of-range position to the last row before data.get
                            // reads it; for example, posReminder 7 with 5 bookmarks becomes 4.
                            if (posReminder >= data.size()) {
                                posReminder = data.size() - 1;
                            }
                            playSoundSd(data.get(posReminder));
                            adapter.setPosReminder(posReminder);
                            adapter.notifyDataSetChanged();
                        }
                    }, 400);

                }
            } else {
                ln_empty.setVisibility(View.VISIBLE);
                UtilFunction.fadeInView(ln_empty, 300);
            }
            return false;
        }
    });

    /**
     * Stores the position as a boxed Integer; onCreate reads it back with getInt, which accepts
     * that value and falls back to -1 when the key is absent.
     */
    public static FavoriteFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY_POS", pos);
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            posReminder = bundle.getInt("EXTRA_PHRASE_ENTRY_POS", -1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_favorite, container, false);
        ((TextView) requireActivity().findViewById(R.id.tv_level)).setText(getString(R.string.menu_favorite));
        ln_empty = fragment.findViewById(R.id.ln_empty);
        listView = fragment.findViewById(R.id.list_fav);
        gridView = fragment.findViewById(R.id.gridview_fav);
        // Must run after the three views are found, because the handler touches listView, gridView
        // and ln_empty.
        getListFav();

        return fragment;
    }

    private void getListFav() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the database off the main thread; the result is handed over only through
                // the data field and the empty message.
                BookMarkDB db = new BookMarkDB(getActivity());
                data = db.getAllRemindEntry();
                handler.sendEmptyMessage(0);
            }
        }).start();
        // These fades start at once, before the worker finishes, on views that have no adapter
        // yet.
        UtilFunction.fadeInView(listView, 500);
        UtilFunction.fadeInView(gridView, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first load has bound an adapter; later resumes pass the held list to
        // BookMarkDB.setBookMark and redraw it.
        if (adapter != null && data != null) {
            BookMarkDB db = new BookMarkDB(getActivity());
            db.setBookMark(data);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // The notification permission exists only from Android 13 (TIRAMISU); on older versions
        // the banner keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_enable_notify).setOnClickListener(view -> {
                    // Opens this app's system details page, addressed by a package Uri built from
                    // the app's own package name.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });
            } else {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }

    }

    protected void playSoundSd(final PhraseEntry entry) {
        // Dictionary entries (CLASS_DIC) are stored under their title plus .mp3; other entries use
        // the name from getMp3.
        String fileName = entry.getMp3();
        if (entry.getType() == Def.CLASS_DIC) {
            fileName = entry.getTitle() + ".mp3";
        }
        // fileName is reassigned above, so this effectively final copy is what the error callback
        // captures.
        final String finalFileName = fileName;

        // A non-null result is played directly; null sends the entry to the download branch.
        File mp3 = UtilStorage.getCacheFile(getActivity(), "jalnotia.englishvocabulary" + File.separator + "mp3", fileName);
        if (mp3 != null) {
            try {
                if (mp != null) {
                    mp.reset();
                } else {
                    mp = new MediaPlayer();
                }
                if (mp.isPlaying()) {
                    mp.stop();
                }
                // The descriptor is needed only during setDataSource, so the stream is closed in
                // finally once that call returns, even if it throws.
                FileInputStream inputStream = new FileInputStream(mp3);
                try {
                    mp.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
                mp.prepare();
                mp.setVolume(1, 1);
                mp.setLooping(false);
                mp.start();
            } catch (Exception e) {
                // On any playback failure the player is released and dropped and the title is
                // spoken instead.
                if (mp != null) mp.release();
                mp = null;
                MainActivity.speakUSLocale(entry.getTitle());
            }

        } else {
            // Titles containing a space are never downloaded and go straight to speech.
            if (!entry.getTitle().contains(" ")) {
                // Requires at least 2 MB free (2 * 1024 * 1024 = 2097152 bytes). If no folder
                // qualifies, the title is spoken.
                File folder = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "jalnotia.englishvocabulary", 2 * 1024 * 1024, true);
                if (folder != null) {
                    String desFolder = folder.getAbsolutePath() + File.separator + "mp3";
                    // The remote name is the lower-cased title, while the file is saved under
                    // fileName.
                    String url = "http://203.0.113.10/data/app/dictionary/en/us/" + entry.getTitle().toLowerCase() + ".mp3";
                    AndroidNetworking.download(url, desFolder, fileName)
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
                                    // Calls playSoundSd again so the downloaded file goes through
                                    // the normal lookup and playback path.
                                    playSoundSd(entry);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    File mp3 = new File(desFolder, finalFileName);
                                    if (mp3 != null) {
                                        //nếu lỗi gì đó file không tải về đầy đủ, delete file đi. Tránh lỗi lần sau.
                                        mp3.delete();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; mp is not set to null here.
        if (mp != null) {
            mp.release();
        }
    }

    @Override
    public void playSoundPhrase(int pos) {
        // Called from the adapter; pos indexes the same data list the adapter was given.
        playSoundSd(data.get(pos));
    }
}
