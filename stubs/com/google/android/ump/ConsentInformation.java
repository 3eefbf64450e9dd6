package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the User Messaging Platform's ConsentInformation. In this stand-in no user needs
 * to give consent: every update succeeds (answered on the main thread) and ads may always be
 * requested.
 */
public class ConsentInformation {

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return true;
    }

    public interface OnConsentInfoUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {

        void onConsentInfoUpdateFailure(FormError formError);
    }
}
