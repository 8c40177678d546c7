package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdSize; c is the 50 dp high banner. */
public final class g {
    public static final g c = new g();
}
