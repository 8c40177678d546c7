package com.google.firebase.e;

/** Stand-in for FirebaseRemoteConfigFetchThrottledException: fetches are throttled until the given time. */
public final class d extends Exception {
    public d(long throttleEndTimeMillis) {
        super("Fetch throttled until " + throttleEndTimeMillis);
    }
}
