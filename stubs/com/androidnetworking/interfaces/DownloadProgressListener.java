// Stand-in for the Fast Android Networking library's
// com.androidnetworking.interfaces.DownloadProgressListener: download progress.
package com.androidnetworking.interfaces;

/**
 * Called on the main thread. totalBytes is -1 when the server sends no length.
 */
public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
