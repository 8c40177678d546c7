package com.valrezo.SongLytics;

import com.valrezo.analytics.Analytics;

import java.util.HashMap;

/**
 * The app's usage session: counts the screens shown and the server requests made between
 * flushes, and reports them, with the app's milestones (first run, intro, purchase, expiry),
 * through Analytics.
 */
public final class Session {
    private static long startTime;
    private static int screens;
    private static int requests;
    private static String notificationPackage;

    public static synchronized void startSession() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    /** A screen came to the front: it counts in the open session, or opens one. */
    public static synchronized void resume() {
        startSession();
        screens++;
    }

    public static synchronized void beginRequest() {
        startSession();
        requests++;
    }

    /** Reports the session since the last flush; it stays open. */
    public static synchronized void flush() {
        if (startTime == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        report("Session", "seconds", String.valueOf((now - startTime) / 1000),
                "screens", String.valueOf(screens), "requests", String.valueOf(requests));
        startTime = now;
        screens = 0;
        requests = 0;
    }

    public static synchronized void endSession() {
        flush();
        startTime = 0;
    }

    public static void markExpired() {
        Analytics.trackEvent("SubscriptionExpired");
    }

    public static void recordSpotifyOpen() {
        Analytics.trackEvent("SpotifyOpened");
    }

    /** The now-playing screen was opened from a player's notification; reported once it shows. */
    public static synchronized void recordNotification(String packageName) {
        notificationPackage = packageName;
    }

    public static synchronized void clearNotification() {
        if (notificationPackage != null) {
            report("OpenedFromNotification", "package", notificationPackage);
            notificationPackage = null;
        }
    }

    public static void onIntroFinished() {
        Analytics.trackEvent("IntroFinished");
    }

    public static void onFirstRun() {
        Analytics.trackEvent("FirstRun");
    }

    public static void startPurchase(String sku) {
        report("PurchaseStarted", "sku", sku);
    }

    public static void completePurchase(String sku, String source) {
        report("PurchaseCompleted", "sku", sku, "source", source);
    }

    private static void report(String event, String... keysAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Analytics.trackEventWithParams(event, params);
    }
}
