package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd. Loads are answered like the other ads
 * (see internal.v.a_2); show() counts the ads shown, as there is no screen to open here.
 */
public class InterstitialAd implements a_2 {
    public static int shown;
    private d listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(d adListener) {
        listener = adListener;
    }

    public void loadAd() {
        com.facebook.ads.internal.v.a_2.answer(this, listener);
    }

    public boolean show() {
        shown++;
        return true;
    }
}
