// Stand-in for the Fast Android Networking library's com.androidnetworking.AndroidNetworking:
// only the file download entry point the app calls.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /**
     * Starts building a download of url into dirPath/fileName.
     */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
