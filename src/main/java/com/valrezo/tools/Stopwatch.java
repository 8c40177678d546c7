package com.valrezo.tools;

import java.util.concurrent.TimeUnit;

/**
 * A lightweight time-tracking object backed by {@code System.nanoTime()}.
 */
public final class Stopwatch {
    /**
     * A condition to wait for.
     */
    public interface Condition {
        boolean isSatisfied();
    }

    /**
     * Wait until supplied condition is satisfied.
     *
     * @param condition the condition to wait for
     * @return true if the condition was satisfied, false if it was not satisfied within the retry limit
     */
    public static boolean waitUntil(final Condition condition) {
        // Limits are read once, so changing them mid-wait does not affect this wait.
        final int delay = TimingLimits.retryDelayMillis;
        final int max = TimingLimits.maxRetries;
        boolean result = condition.isSatisfied();

        if (!result) {
            final Stopwatch sw = new Stopwatch();

            int i = 0;
            do {
                i++;

                AppUtils.waitElapsed(delay, sw.reset());
                result = condition.isSatisfied();
            } while (!result && i < max);
        }

        return result;
    }

    long startNanos;

    public Stopwatch() {
        startNanos = System.nanoTime();
    }

    public Stopwatch(Stopwatch source) {
        startNanos = source.startNanos;
    }

    private Stopwatch addMillis(long millis) {
        startNanos += millis * 1000000;
        return this;
    }

    public final long elapsedMillis() {
        // Integer division truncates: 1,999,999 ns elapsed reads as 1 ms.
        return (System.nanoTime() - startNanos) / 1000000;
    }

    public final long elapsedSeconds() {
        return (System.nanoTime() - startNanos) / 1000000000;
    }

    @Override
    public final boolean equals(Object o) {
        return o != null && (o instanceof Stopwatch) && (startNanos == ((Stopwatch) o).startNanos);
    }

    public final String formatElapsed() {
        return elapsedMillis() + "ms";
    }

    public final Stopwatch reset() {
        startNanos = System.nanoTime();
        return this;
    }

    /**
     * Moves the start back 365 days (31,536,000,000 ms), so elapsedMillis reports at least that
     * much.
     */
    public final Stopwatch backdateOneYear() {
        return addMillis(-TimeUnit.DAYS.toMillis(365));
    }
}
