package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdListener. */
public interface d {
    void onError(a_2 ad, c error);

    void onAdLoaded(a_2 ad);

    void onAdClicked(a_2 ad);

    void onLoggingImpression(a_2 ad);
}
