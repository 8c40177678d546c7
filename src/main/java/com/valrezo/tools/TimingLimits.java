package com.valrezo.tools;

/**
 * Timing parameters used when polling for a condition.
 */
public final class TimingLimits {
    /**
     * Delay between retry attempts when waiting for a condition.
     */
    public static int retryDelayMillis = 100;
    /**
     * Maximum number of retry attempts before giving up.
     */
    public static int maxRetries = 300;
}
