package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdError. */
public final class c {
    public final String message;

    public c(String message) {
        this.message = message;
    }
}
