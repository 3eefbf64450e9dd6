// Stand-in for the Fast Android Networking library's com.androidnetworking.error.ANError:
// the failure handed to DownloadListener.onError.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
