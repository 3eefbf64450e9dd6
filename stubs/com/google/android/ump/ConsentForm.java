package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's ConsentForm, here only its dismissal listener.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        /**
         * @param formError null when consent gathering went through
         */
        void onConsentFormDismissed(FormError formError);
    }
}
