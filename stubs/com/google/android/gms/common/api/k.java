package com.google.android.gms.common.api;

/** Stand-in for Play services' ResultCallback: onResult. */
public interface k {
    void a(j result);
}
