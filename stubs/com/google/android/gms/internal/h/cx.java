package com.google.android.gms.internal.h;

/** Stand-in for the SDK's message cx (schema not here): kept as raw fields, see RawMessage. */
public final class cx extends RawMessage<cx> {
    private static final cx[] EMPTY = new cx[0];

    public static cx[] a() {
        return EMPTY;
    }
}
