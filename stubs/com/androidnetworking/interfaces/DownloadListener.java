// Stand-in for the Fast Android Networking library's
// com.androidnetworking.interfaces.DownloadListener: the outcome of a download.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Exactly one of the two methods is called, on the main thread.
 */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
