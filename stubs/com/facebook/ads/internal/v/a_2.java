package com.facebook.ads.internal.v;

import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.c;
import com.facebook.ads.d;

/**
 * Stand-in for Facebook Audience Network's AdSettings: b(String) addTestDevice. There is no ad
 * server here: every load is answered on the main thread with "no fill", unless fill is set
 * (tests), then as loaded.
 */
public final class a_2 {
    public static boolean fill;

    public static void b(String deviceHash) {
    }

    public static void answer(final com.facebook.ads.a_2 ad, final d listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, new c("No fill"));
            }
        });
    }
}
