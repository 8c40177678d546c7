package com.facebook.ads;

/** Stand-in for Facebook Audience Network's NativeAdListener. */
public interface v extends d {
    void onMediaDownloaded(a_2 ad);
}
