package com.google.android.gms.common.api;

/** Stand-in for Play services' Status: g is the status code, b() isSuccess (code <= 0). */
public final class Status implements j {
    public final int g;

    public Status(int statusCode) {
        g = statusCode;
    }

    public boolean b() {
        return g <= 0;
    }
}
