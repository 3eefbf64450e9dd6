/*
 * Runs one lesson-audio download and unzip, then closes. onCreate binds the views before starting
 * the AndroidNetworking download, because the progress listener writes to them. A finished
 * download hands over to unzip, which runs ServerDataController with MESS_ID_UNZIP_MP3 and waits
 * for its reply message. Every outcome, including a missing lesson or folder, ends in done, which
 * shows a toast and finishes.
 */
package com.jalnotia.learnenglish;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.WebserviceMessCls;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.entry.CategoryEntry;

import mivavo.lib.common.UtilStorage;

import java.io.File;

/**
 * Downloads the audio archive of the lesson passed in EXTRA_CATEFORY_ENTRY into the mp3 folder,
 * shows its progress, unzips it there, tells the user the outcome and closes.
 */
public class DownloadActivity extends AppCompatActivity {

    ProgressBar pbDownload;
    TextView tvPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        pbDownload = findViewById(R.id.pb_download);
        tvPercent = findViewById(R.id.tv_percent);
        // Shows 0% before the first progress callback arrives.
        tvPercent.setText(getString(R.string.download_percent, 0));

        CategoryEntry categoryEntry = (CategoryEntry) getIntent().getSerializableExtra(DefMessage.EXTRA_CATEFORY_ENTRY);
        // The same folder ServerDataController unzips in.
        File folder = UtilStorage.getStorageDirByMinFreeSpace(this, "jalnotia.englishvocabulary" + File.separator + "mp3", 2 * 1024 * 1024, true);
        // A missing extra or no usable storage folder fails at once, before any network call.
        if (categoryEntry == null || folder == null) {
            done(false);
            return;
        }
        // An empty address (no archive for this class) fails in the download and ends in onError.
        AndroidNetworking.download(categoryEntry.getUrlAudio(this), folder.getAbsolutePath(), Def.AUDIO_ZIP_FILENAME)
                .setTag("downloadLessonAudio")
                .setPriority(Priority.HIGH)
                .build()
                .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                    // Without a known length the bar stays at 0.
                    if (totalBytes > 0) {
                        // Multiplying before dividing keeps integer precision in long arithmetic:
                        // 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25.
                        int percent = (int) (bytesDownloaded * 100 / totalBytes);
                        pbDownload.setProgress(percent);
                        tvPercent.setText(getString(R.string.download_percent, percent));
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Once the download is complete the percent no longer moves, so the label
                        // switches to the unzip message.
                        tvPercent.setText(R.string.unzip_audio);
                        unzip();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any failed or unreachable download, including one with an empty address,
                        // closes the screen as failed.
                        done(false);
                    }
                });
    }

    private void unzip() {
        // The Handler runs on the main looper, so done can show the toast and finish on the UI
        // thread whatever thread the controller replies from.
        new ServerDataController(this, new Handler(Looper.getMainLooper(), msg -> {
            WebserviceMessCls response = (WebserviceMessCls) msg.obj;
            // A missing reply object counts as a failure, the same as any code other than
            // RST_CODE_OK.
            done(response != null && response.getErrorCode() == Def.RST_CODE_OK);
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }), DefMessage.MESS_ID_UNZIP_MP3).execute();
    }

    /**
     * The application context keeps the toast alive after this screen closes.
     */
    private void done(boolean ok) {
        Toast.makeText(getApplicationContext(), ok ? R.string.download_audio_done : R.string.download_audio_failed, Toast.LENGTH_LONG).show();
        finish();
    }
}
