package com.google.android.gms.internal.h;

/** Stand-in for the SDK's message cg (schema not here): kept as raw fields, see RawMessage. */
public final class cg extends RawMessage<cg> {
    private static final cg[] EMPTY = new cg[0];

    public static cg[] a() {
        return EMPTY;
    }
}
