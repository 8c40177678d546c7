package com.google.android.gms.e;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play services' Task: success listeners run when it completes (or at once if it has). */
public final class g<T> {
    private final List<e<? super T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception error;

    /** addOnSuccessListener */
    public g<T> a(e<? super T> listener) {
        // Listeners run on the thread that completes the task, or on the adding thread if it is
        // already complete; Play services runs them on the main thread.
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        if (error == null) {
            listener.a(result);
        }
        return this;
    }

    void complete(T value, Exception exception) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            error = exception;
        }
        if (exception == null) {
            for (e<? super T> listener : listeners) {
                listener.a(value);
            }
        }
        listeners.clear();
    }
}
