package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.measurement.a.bt;

/** Stand-in for FirebaseAnalytics with the internal hops a.i.a.c() that lead to its measurement service (bt). */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final Hop1 a = new Hop1();

    /**
     * The context is not used in this stub, whereas FirebaseAnalytics builds its instance from the
     * app's context.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public static final class Hop1 {
        public final Hop2 i = new Hop2();
    }

    public static final class Hop2 {
        public final Hop3 a = new Hop3();
    }

    public static final class Hop3 {
        private final bt service = new bt();

        public bt c() {
            return service;
        }
    }
}
