package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's NativeAd: a(v) setAdListener, b() loadAd, c() destroy. */
public class x implements a_2 {
    private v listener;

    public x(Context context) {
    }

    public void a(v adListener) {
        listener = adListener;
    }

    public void b() {
        com.facebook.ads.internal.v.a_2.answer(this, listener);
    }

    public void c() {
    }
}
