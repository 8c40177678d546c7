package com.c.a;

/**
 * Stand-in for an unnamed library singleton; the app only reads its static instance a, so that
 * the class is initialised at start-up.
 */
public final class a_2 {
    public static final a_2 a = new a_2();
}
