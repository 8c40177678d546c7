package com.google.android.gms.internal.h;

import java.util.Arrays;
import java.util.function.Function;

/** Stand-in for the SDK's protobuf-lite message cc, whose schema is not here: cc.b is kept as raw bytes. */
public final class cc {
    public static final class b {
        final byte[] bytes;

        b(byte[] bytes) {
            this.bytes = bytes;
        }

        /** parser */
        public static Function<byte[], b> a() {
            return b::new;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof b && Arrays.equals(bytes, ((b) o).bytes);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(bytes);
        }
    }
}
