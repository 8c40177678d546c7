package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the Consent SDK's ConsentInformation. There is no consent server here: an update
 * request fails at once, and the request location stays unknown (counted as EEA or unknown).
 */
public final class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server available");
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
