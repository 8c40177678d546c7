package com.google.android.gms.common.api.internal;

import android.app.Activity;

/** Stand-in for Play services' LifecycleActivity (the activity an auto-managed client follows). */
public final class g {
    public final Activity a;

    public g(Activity activity) {
        a = activity;
    }
}
