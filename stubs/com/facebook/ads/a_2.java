package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad: what the listeners are handed back. */
public interface a_2 {
}
