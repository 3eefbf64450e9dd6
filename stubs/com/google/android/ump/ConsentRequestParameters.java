package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's ConsentRequestParameters: the settings of a consent
 * information update, none needed here.
 */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
