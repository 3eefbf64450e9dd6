// Stand-in for the Fast Android Networking library's com.androidnetworking.common.ANRequest
// (download part only): fetches a URL over HttpURLConnection on a background thread into a file,
// posting progress and the outcome to the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ANRequest {

    /**
     * Java system property. When set (e.g. "http://127.0.0.1:8089"), it replaces the scheme, host
     * and port of every address fetched, redirects included; path and query are kept.
     */
    public static final String BASE_URL_PROPERTY = "download.base.url";

    private static final int MAX_REDIRECTS = 5;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener progressListener;

    ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Downloads to a temporary file next to the target and renames it when complete, so a failed
     * download never leaves dirPath/fileName behind. An empty or malformed URL, a non-2xx answer
     * or an IO error ends in onError.
     */
    public void startDownload(final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ANError error = null;
                try {
                    download(main);
                } catch (Exception e) {
                    error = e instanceof ANError ? (ANError) e : new ANError(e);
                }
                final ANError result = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void download(Handler main) throws IOException, ANError {
        HttpURLConnection conn = connect(url);
        File dir = new File(dirPath);
        dir.mkdirs();
        File tmp = new File(dir, fileName + ".part");
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new ANError("HTTP " + code + " from " + conn.getURL());
            }
            long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[16384];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    postProgress(main, done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(new File(dir, fileName))) {
                throw new IOException("Cannot rename " + tmp);
            }
        } finally {
            tmp.delete();
            conn.disconnect();
        }
    }

    private void postProgress(Handler main, final long done, final long total) {
        final DownloadProgressListener listener = progressListener;
        if (listener == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(done, total);
            }
        });
    }

    /**
     * Opens address and follows up to MAX_REDIRECTS redirects itself, so that http/https switches
     * are followed too and every hop goes through rebase.
     */
    private static HttpURLConnection connect(String address) throws IOException {
        URL target = rebase(new URL(address));
        for (int i = 0; ; i++) {
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (code < 300 || code > 399 || location == null || i == MAX_REDIRECTS) {
                return conn;
            }
            conn.disconnect();
            target = rebase(new URL(target, location));
        }
    }

    private static URL rebase(URL url) throws MalformedURLException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) return url;
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        // getFile() is the path plus the query.
        return new URL(base + url.getFile());
    }

    /**
     * Returned by AndroidNetworking.download.
     */
    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * Accepted for compatibility; requests are not tracked or cancelled by tag.
         */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Accepted for compatibility; every download starts at once on its own thread.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName);
        }
    }
}
