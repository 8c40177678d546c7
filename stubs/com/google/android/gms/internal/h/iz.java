package com.google.android.gms.internal.h;

import com.google.protobuf.nano.InternalNano;

/** Stand-in for the SDK's InternalNano (iz), over javanano's. */
public final class iz {
    public static final Object b = InternalNano.LAZY_INIT_LOCK;

    public static boolean a(Object[] x, Object[] y) {
        return InternalNano.equals(x, y);
    }

    public static int a(Object[] x) {
        return InternalNano.hashCode(x);
    }
}
