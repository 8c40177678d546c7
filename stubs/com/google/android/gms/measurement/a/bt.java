package com.google.android.gms.measurement.a;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the measurement service behind FirebaseAnalytics: there is no analytics backend
 * here, so events and user properties are only written to the log.
 */
public final class bt {
    private static final String TAG = "FA";
    private final Clock clock = new Clock();

    /** resetAnalyticsData */
    public void v() {
        Log.d(TAG, "analytics data reset");
    }

    /** setUserProperty(origin, name, value, ...) */
    public void a(String origin, String name, Object value, boolean fromApp) {
        Log.d(TAG, "user property " + name + " = " + value);
    }

    /** logEvent(origin, name, params, ..., timestamp) */
    public void a(String origin, String name, Bundle params, boolean fromApp, long timestampMillis) {
        Log.d(TAG, "event " + name + " " + params + " at " + timestampMillis);
    }

    public Clock l() {
        return clock;
    }

    public static final class Clock {
        /** currentTimeMillis */
        public long a() {
            return System.currentTimeMillis();
        }
    }
}
