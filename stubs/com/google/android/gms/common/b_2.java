package com.google.android.gms.common;

/** Stand-in for Play services' ConnectionResult (only passed to OnConnectionFailedListener). */
public final class b_2 {
}
