/*
 * Static gateway to Firebase Analytics and Remote Config. init needs a listener set beforehand; it
 * initialises Firebase, optionally installs Remote Config defaults and starts a fetch, and
 * optionally starts one low-priority worker thread. trackEvent and trackEventWithParams only
 * enqueue, and only when analytics is started, Play Services is available and the listener allows
 * it. The worker drains the queue and hands each event and its parameters to the SDK. The listener
 * is shared state and also serves as the lock around both the consent check and the logging.
 */
package com.valrezo.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;

import com.google.android.gms.e.e;
import com.google.android.gms.measurement.a.bt;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.b_2;
import com.google.firebase.remoteconfig.g;
import com.valrezo.tools.Logger;
import com.valrezo.tools.Stopwatch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Analytics {
    /**
     * Created lazily by the worker thread when it handles its first event.
     */
    private static FirebaseAnalytics analytics;
    private static boolean remoteConfigEnabled;
    private static boolean queueEnabled;
    /**
     * Set once by init and never reset, so later init calls only update the two flags.
     */
    private static boolean started;
    /**
     * Default written for every Remote Config key, so a key that has not been fetched reads as
     * this string.
     */
    private static String nullValue = "null";
    /**
     * Cached Play Services result; it starts false and is refreshed at most once a minute.
     */
    public static boolean playServicesAvailable;

    /**
     * Unbounded queue between the tracking calls, which produce events, and the single
     * EventWorker, which consumes them.
     */
    private static BlockingQueue<Event> eventQueue = new LinkedBlockingQueue<>();
    private static AnalyticsListener listener;

    /**
     * Measures the time since the last Play Services check in checkPlayServices.
     */
    public static Stopwatch tracker = new Stopwatch().backdateOneYear();

    /**
     * Only the first listener is kept; later calls are ignored.
     */
    public static void setListener(AnalyticsListener newListener) {
        if (listener == null) {
            listener = newListener;
        }
    }

    /**
     * Reads is_EEA from Remote Config. When b() returns 2, yes/true in any case gives true and
     * no/false gives false. Any other text, a missing value or analytics not being ready gives
     * null; for example, an unfetched key reads as "null" and so yields null.
     */
    public static Boolean isInEea() {
        RemoteConfigValue value = fetchRemoteConfig("is_EEA");
        Boolean isInEea = null;
        if (value.value != null && value.value.b() == 2) {
            if (value.value != null) {
                final String strValue = value.value.a();
                if ("yes".equalsIgnoreCase(strValue) || "true".equalsIgnoreCase(strValue)) {
                    isInEea = true;
                } else if ("no".equalsIgnoreCase(strValue) || "false".equalsIgnoreCase(strValue)) {
                    isInEea = false;
                }
            }
        }
        if (nullValue.equals(isInEea)) {
            isInEea = null;
        }
        return isInEea;
    }

    /**
     * Re-queries Play Services only when a listener exists and more than 60 seconds have passed
     * since the last check; otherwise it returns the cached flag.
     */
    private static boolean checkPlayServices() {
        if (listener != null) {
            if (tracker.elapsedSeconds() > TimeUnit.MINUTES.toSeconds(1)) {
                Context context = listener.getContext();
                // 0 is ConnectionResult.SUCCESS
                playServicesAvailable = com.google.android.gms.common.g.a().a(context) == 0;
                tracker.reset();
            }
        }
        return playServicesAvailable;
    }

    /**
     * Always false before init; after that, the cached or refreshed Play Services flag.
     */
    public static boolean isReady() {
        if (started) {
            return checkPlayServices();
        }
        return false;
    }

    /**
     * Events are dropped, not queued, unless all checks pass at this moment. Consent is checked
     * under the same listener lock that the worker holds while logging. The params map is stored
     * as given, so later changes to it by the caller are visible to the worker.
     */
    public static void trackEventWithParams(String eventName, Map<String, String> params) {
        if (isReady() && queueEnabled) {
            synchronized (listener) {
                if (listener.isAnalyticsEnabled()) {
                    Event event = new Event(eventName, params);
                    eventQueue.add(event);
                }
            }
        }
    }

    public static void trackEvent(String name) {
        if (isReady() && queueEnabled) {
            synchronized (listener) {
                if (listener.isAnalyticsEnabled()) {
                    Event event = new Event(name);
                    eventQueue.add(event);
                }
            }
        }
    }

    /**
     * Starts analytics once the listener reports consent, using that consent for both init flags;
     * it does nothing after start and dereferences the listener without a null check.
     */
    public static void refreshConsent() {
        if (!started) {
            boolean consented = listener.isAnalyticsEnabled();
            if (consented) {
                init(consented, consented);
            }
        }
    }

    /**
     * Throws NetworkOnMainThreadException when no listener has been set.
     */
    public static void init(boolean enableQueue, boolean enableRemoteConfig) {
        if (listener == null) {
            throw new NetworkOnMainThreadException();
        }

        if (!started) {
            started = true;
            queueEnabled = enableQueue;
            remoteConfigEnabled = enableRemoteConfig;

            b_2.a(listener.getContext());
            if (remoteConfigEnabled) {
                List<String> configKeys = listener.getConfigKeys();
                // Every configured key plus is_EEA defaults to the "null" marker until a fetch
                // replaces it.
                HashMap<String, Object> cached = new HashMap<>(configKeys.size());

                for (String s : configKeys) {
                    cached.put(s, nullValue);
                }
                cached.put("is_EEA", nullValue);

                com.google.firebase.e.a_2 cs = com.google.firebase.e.a_2.a();
                cs.a(cached);
                // Fetches with 12 hours converted to 43200 seconds; on success, onConfigFetched
                // calls b() on the same instance.
                cs.a(TimeUnit.HOURS.toSeconds(12))
                        .a((e<Void>) Analytics::onConfigFetched);
            }
            if (queueEnabled) {
                // Only one worker is ever started, because this branch runs only while started is
                // false.
                new Thread(new EventWorker()).start();
            }
        }
        // Reassigned on every call, so a later init can turn queueing or Remote Config on or off;
        // a worker that is already running keeps running.
        remoteConfigEnabled = enableRemoteConfig;
        queueEnabled = enableQueue;
    }

    private static void onConfigFetched(Void aVoid) {
        com.google.firebase.e.a_2 cs = com.google.firebase.e.a_2.a();
        cs.b();
    }

    /**
     * The wrapper's value stays null when analytics is not ready, Remote Config is off, or the SDK
     * throws IllegalStateException, which is logged. When c().a() returns -1, b() is called before
     * the read.
     */
    private static RemoteConfigValue fetchRemoteConfig(String key) {
        RemoteConfigValue result = new RemoteConfigValue(null);
        if (isReady() && remoteConfigEnabled) {
            try {
                com.google.firebase.e.a_2 cs = com.google.firebase.e.a_2.a();
                if (cs.c().a() == -1) {
                    cs.b();
                }

                g value = cs.a(key, "configns:firebase");
                result = new RemoteConfigValue(value);
            } catch (IllegalStateException ex) {
                Logger.logThrowable(ex);
            }
        }
        return result;
    }

    public static final class RemoteConfigValue {
        g value;

        public RemoteConfigValue(g value) {
            this.value = value;
        }
    }

    /**
     * Loops forever at minimum priority, blocking on take(). Any Throwable, including an
     * interrupt, is passed to listener.reportError and the loop moves on to the next event.
     */
    static final class EventWorker implements Runnable {
        @Override
        public final void run() {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            while (true) {
                try {
                    Event event = eventQueue.take();
                    if (event == null) continue;
                    if (listener == null) continue;
                    String eventName = event.name;
                    Map<String, String> params = event.params;

                    if (analytics == null) {
                        analytics = FirebaseAnalytics.getInstance(listener.getContext());
                    }

                    // Consent is checked again at send time; if it has been withdrawn, v() is
                    // called and the event is dropped.
                    synchronized (listener) {
                        if (!listener.isAnalyticsEnabled()) {
                            bt localAnalytics = analytics.a.i.a.c();
                            localAnalytics.v();
                            continue;
                        }
                        if (params != null) {
                            for (String key : params.keySet()) {
                                if (key == null) continue;
                                String value = params.get(key);
                                if (value == null) continue;
                                bt localAnalytics = analytics.a.i.a.c();
                                localAnalytics.a("app", key, value, false);
                            }
                        }

                        Bundle bundle = new Bundle();
                        // Both numbers use the "value" key, so a double replaces a long. The
                        // constructors below leave all three of these fields null.
                        if (event.longValue != null) {
                            bundle.putLong("value", event.longValue);
                        }
                        if (event.doubleValue != null) {
                            bundle.putDouble("value", event.doubleValue);
                        }
                        if (event.currency != null) {
                            bundle.putString("currency", event.currency);
                        }

                        bt localAnalytics = analytics.a.i.a.c();
                        localAnalytics.a("app", eventName, bundle, false, localAnalytics.l().a());
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.reportError(e);
                    }
                }
            }
        }
    }

    public interface AnalyticsListener {
        boolean isAnalyticsEnabled();

        Context getContext();

        void reportError(Throwable err);
        
        List<String> getConfigKeys();
    }

    static final class Event {
        public Map<String, String> params;
        public String name;
        public Long longValue;
        public Double doubleValue;
        public String currency;

        public Event(String _name) {
            this.name = _name;
            this.params = new HashMap<>();
        }

        public Event(String _name, Map<String, String> _params) {
            this.name = _name;
            this.params = _params;
        }
    }
}
