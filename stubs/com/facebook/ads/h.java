package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Facebook Audience Network's AdView (a banner): a() loadAd, b() destroy. */
public class h extends View implements a_2 {
    private d listener;

    public h(Context context, String placementId, g size) {
        super(context);
    }

    public void setAdListener(d adListener) {
        listener = adListener;
    }

    public void a() {
        com.facebook.ads.internal.v.a_2.answer(this, listener);
    }

    public void b() {
    }
}
