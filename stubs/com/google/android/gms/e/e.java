package com.google.android.gms.e;

/** Stand-in for Play services' OnSuccessListener: onSuccess. */
public interface e<T> {
    void a(T result);
}
