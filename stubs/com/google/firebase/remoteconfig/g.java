package com.google.firebase.remoteconfig;

/** Stand-in for FirebaseRemoteConfigValue: a() asString, b() getSource (0 static, 1 default, 2 remote). */
public final class g {
    private final String value;
    private final int source;

    public g(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String a() {
        return value;
    }

    public int b() {
        return source;
    }
}
