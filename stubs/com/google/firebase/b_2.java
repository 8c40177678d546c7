package com.google.firebase;

import android.content.Context;

/** Stand-in for FirebaseApp: a(context) is initializeApp (one app per process, nothing to set up here). */
public final class b_2 {
    private static b_2 app;

    public static synchronized b_2 a(Context context) {
        if (app == null) {
            app = new b_2();
        }
        return app;
    }
}
