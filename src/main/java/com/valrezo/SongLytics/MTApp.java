/*
 * In onCreate, this startup class publishes itself, a Handler and that Handler's thread id as
 * static globals. It then hooks analytics with a consent-aware enable check, conditionally
 * initializes it, and sets the ad and logging configuration. Last, it starts two unjoined
 * background threads, one for startup work and one for a startup analytics event, and registers a
 * track-state listener. The statics are assigned before any hook or thread that reads them is set
 * up.
 */
package com.valrezo.SongLytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.valrezo.MusicTracker.AppContext;
import com.valrezo.MusicTracker.TrackState;
import com.valrezo.ads.AdManager;
import com.valrezo.analytics.Analytics;
import com.valrezo.analytics.Consent;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.LocaleUtil;
import com.valrezo.tools.LogHandler;
import com.valrezo.tools.LogUtil;
import com.valrezo.tools.Logger;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.ToolsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MTApp extends ToolsApplication {
    public static MTApp instance2;
    public static String userKey;
    public static Handler mainHandler;
    public static long mainThreadId;
    private static final Object lock = new Object();
    /**
     * Count of outstanding acquire() calls; it is read and written only while holding lock.
     */
    private static int refCount = 0;

    public static void release() {
        synchronized (lock) {
            refCount--;
            // Clamping means an unmatched release leaves 0 instead of -1. For example, release()
            // at count 0 stays at 0, so a later acquire() yields 1.
            if (refCount < 0) {
                refCount = 0;
            }
        }
    }

    public static void acquire() {
        synchronized (lock) {
            refCount++;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance2 = this;
        mainHandler = new Handler();
        // Handler() with no argument binds to the calling thread's looper, so this records the id
        // of the thread running onCreate.
        mainThreadId = mainHandler.getLooper().getThread().getId();
        Analytics.setListener(new Analytics.AnalyticsListener() {
            @Override
            public Context getContext() {
                return MTApp.instance2;
            }

            @Override
            public List<String> getConfigKeys() {
                return new ArrayList<String>();
            }

            @Override
            public void reportError(Throwable thr) {
                Logger.logThrowable(thr);
            }

            // The sync setting decides outside the EEA, but for an EEA user consent alone decides.
            // For example, sync on with no consent given returns false.
            @Override
            public boolean isAnalyticsEnabled() {
                boolean result = AppSettings.isSyncEnabled();

                Context context = MTApp.instance2;
                if (Consent.isEeaUser(context)) {
                    result = Consent.isConsentGiven(context);
                }

                return result;
            }
        });
        // isConsentInit starts from the sync setting, and the branches then decide what
        // Analytics.init receives. An EEA user with consent given gets init(true, true). An EEA
        // user with consent status false ends with both flags true, so also init(true, true).
        // Outside the EEA with sync on and consent status null, both flags reset to false and init
        // is skipped. With the region unknown and sync off, the outer check fails and init is
        // skipped.
        boolean isConsentInit = AppSettings.isSyncEnabled();
        boolean isCrashConfigLoaded;
        Context context = MTApp.instance2;
        if (Consent.isEeaUser(context)) {
            isConsentInit = true;
            isCrashConfigLoaded = false;
        } else if (Consent.isOutsideEea(context)) {
            isCrashConfigLoaded = isConsentInit;
        } else {
            isCrashConfigLoaded = false;
        }
        if (isConsentInit || isCrashConfigLoaded) {
            if (Consent.isConsentGiven(context)) {
                isConsentInit = true;
            } else {
                Boolean isGiven = Consent.getConsentStatus(context);
                if (isGiven != null && !isGiven) {
                    isCrashConfigLoaded = true;
                } else {
                    isConsentInit = false;
                    isCrashConfigLoaded = false;
                }
            }
            if (isConsentInit || isCrashConfigLoaded) {
                Analytics.init(isConsentInit, true);
            }
        }
        appHelper = new StartupHelper();
        AdManager.setConfig(appHelper);

        Logger.setConfig(new Logger.LogConfig() {
            @Override
            public void onSessionOpened() {
                // Any failure here, such as missing package info, is swallowed so opening a
                // session never throws.
                try {
                    Logger.logDebug("SongLytics Version: " + instance2.getPackageManager().getPackageInfo(instance2.getPackageName(), 0).versionName);
                    String androidVersion = android.os.Build.VERSION.RELEASE;
                    String deviceInfo = "Device: " + Build.MODEL + " (" + Build.DEVICE.toUpperCase() + ") by " + Build.MANUFACTURER + " on Android " + androidVersion;
                    if (AppSettings.isAmazonStore) {
                        deviceInfo += " from Amazon";
                    }
                    Logger.logDebug(deviceInfo);
                    Logger.logDebug("Version: " + System.getProperty("os.version"));
                } catch (Exception e) {
                }
            }

            @Override
            public LogHandler createSession() {
                LogUtil.setTag("SongLytics");

                LogHandler logHandler = null;

                boolean newDay = false;
                int lastStartDay = Settings2.getLastStartDay();
                int today = (new Date()).getDate();

                // Only the day of month is compared, so a start on the 5th after a last start on
                // the 5th of another month keeps newDay false. A changed day is stored and makes
                // LogHandler start with newDay true.
                if (today != lastStartDay) {
                    Settings2.setLastStartDay(today);
                    newDay = true;
                }

                try {
                    File dir = instance2.getCacheDir();
                    File subDirectory = null;
                    if (dir != null) {
                        subDirectory = new File(dir + File.separator + "Log.txt");
                    }

                    // A null cache dir, or any exception while building the handler, leaves the
                    // result null.
                    if (subDirectory != null) {
                        logHandler = new LogHandler(instance2, subDirectory, newDay);
                    }

                } catch (Exception e) {
                }

                return logHandler;
            }

            @Override
            public String getUserId() {
                return "SongLytics";
            }
        });

        // Reads the library's static instance so its class is initialized here.
        com.c.a.a_2 ignored = com.c.a.a_2.a;
        Settings2.markFirstRun();
        Settings2.ensureSessionId();

        // The two threads are not joined and run in no fixed order, so sendStartupEvent reads
        // StartupHelper.adsDisabled at whatever value it holds when it runs.
        Thread tInitStartup = new Thread(() -> initStartup());
        tInitStartup.start();
        final Thread t = new Thread(() -> sendStartupEvent());
        t.start();
        AppContext.setDelegate(new AppPlaybackMonitor());

        try {
            // A SecurityException from registration is logged as a missing permission instead of
            // aborting onCreate.
            TrackState.registerListener(() -> {
                logListenerFailure();
            });
        } catch (SecurityException e2) {
            DebugLog.logNewLine("no permission to listen to notifications");
        }

    }

    static void initStartup() {
        try {
            // Catching Throwable keeps a startup failure from ending the background thread
            // uncaught; the failure is only logged.
            StartupHelper.runStartup();
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
    }

    private static void logListenerFailure() {
        DebugLog.logNewLine("failed to start notification listener");
    }

    private StartupHelper appHelper;

    private static void sendStartupEvent() {
        boolean isMultiAppUser = false;
        Context c = instance2;
        // Example params: with the package installed, language en and ads not disabled, the event
        // gets MultiJRTAppUser=true, lang=en and ads_by_default=yes. An empty or failing language
        // lookup just omits lang.
        isMultiAppUser = AppUtils.isAppInstalled(c, "spotify.music.playlist.maker");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MultiJRTAppUser", String.valueOf(isMultiAppUser));
        try {
            String lang = LocaleUtil.getLanguage();
            if (lang != null && lang.length() > 0) {
                params.put("lang", lang);
            }
        } catch (Exception e) {
        }

        if (StartupHelper.adsDisabled) {
            params.put("ads_by_default", "no");
        } else {
            params.put("ads_by_default", "yes");
        }

        Analytics.trackEventWithParams("AppStartUp", params);
    }

    public static void noop(){

    }
}
