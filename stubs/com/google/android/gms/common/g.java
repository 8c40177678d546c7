package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Play services' availability check (GoogleApiAvailability): always answers SUCCESS. */
public final class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable: 0 is ConnectionResult.SUCCESS. */
    public int a(Context context) {
        return 0;
    }
}
