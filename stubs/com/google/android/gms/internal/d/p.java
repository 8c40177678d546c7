package com.google.android.gms.internal.d;

import java.util.List;
import java.util.Map;

/** Stand-in for Remote Config's config container: values per namespace, b the fetch time. */
public final class p {
    public final Map<String, Map<String, String>> c;
    public final long b;
    public final List<byte[]> d;

    public p(Map<String, Map<String, String>> configs, long timestampMillis, List<byte[]> experiments) {
        c = configs;
        b = timestampMillis;
        d = experiments;
    }

    /** Holds no values. */
    public boolean a() {
        return c.isEmpty();
    }
}
