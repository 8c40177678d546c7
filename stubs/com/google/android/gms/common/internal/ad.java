package com.google.android.gms.common.internal;

import android.text.TextUtils;

/** Stand-in for Play services' Preconditions. */
public final class ad {
    /** checkNotEmpty */
    public static String a(String s) {
        if (TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return s;
    }

    /** checkArgument */
    public static void b(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
