package com.google.android.gms.e;

/** Stand-in for Play services' TaskCompletionSource: a(result) setResult, a(Exception) setException; task is its Task. */
public final class h<T> {
    public final g<T> task = new g<>();

    public void a(T result) {
        task.complete(result, null);
    }

    public void a(Exception exception) {
        task.complete(null, exception);
    }
}
