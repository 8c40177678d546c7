/*
 * Static helpers for Android packages, intents, connectivity and timing. They look up installed
 * packages and version codes, build and start intents for apps, URLs, store pages and settings,
 * and open URL connections. openConnection ties several together: it refuses the main thread
 * through isMainThread, fails fast when the cached isNetworkAvailable result is false, and can
 * pause through waitElapsed. The connectivity cache in timer and networkAvailable is static, so
 * all callers share it. Several launch helpers swallow failures, so callers only learn of them
 * where a boolean is returned.
 */
package com.valrezo.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Android specific utility methods.
 * 
 */

public final class AppUtils {
    /**
     * Returns null when the package has no launch intent. Otherwise it returns a new intent that
     * keeps only the resolved component, forced to the MAIN action and LAUNCHER category, plus the
     * caller's flags, so extras on the package manager's intent are not carried over.
     */
    public static Intent getLaunchIntent(final Context context, final String packageName, final int flags) {
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        final Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        Intent returnIntent = null;

        if (launchIntent != null) {
            returnIntent = new Intent(launchIntent.getAction());
            returnIntent.setComponent(launchIntent.getComponent());
            returnIntent.setAction(Intent.ACTION_MAIN);
            returnIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        if (returnIntent != null) {
            returnIntent.addFlags(flags);
        }
        return returnIntent;
    }

    /**
     * Yields 0 when the package is not installed, which callers cannot tell apart from a real
     * version code of 0.
     */
    public static int getVersionCode(final Context context, final String pkg) {
        int verCode = 0;
        try {
            final PackageManager pm = context.getPackageManager();
            verCode = pm.getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return verCode;
    }

    /**
     * The cache behind isNetworkAvailable: timer marks the last refresh and networkAvailable holds
     * its result, which starts as true.
     */
    private static final Stopwatch timer = new Stopwatch().backdateOneYear();
    private static boolean networkAvailable = true;

    public static boolean isAppInstalled(final Context context, final String packageName) {

        boolean package_exists;
        try {
            context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            package_exists = true;
        } catch (final PackageManager.NameNotFoundException e) {
            package_exists = false;
        } catch (final RuntimeException e) {
            package_exists = false;
        }

        return package_exists;
    }

    public static boolean isNetworkAvailable(final Context ctx) {
        // Refreshes only when more than 5 seconds have passed since the last reset; e.g. calls 3 s
        // after a refresh return the cached value, while a call at 6 s queries the system again.
        if (timer.elapsedSeconds() > 5) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Assume a connection unless the active network says otherwise
            boolean available = true;
            // A missing manager or a throwing query leaves available as true, so only an absent or
            // disconnected active network caches false.
            if (connectivityManager != null) {
                try {
                    final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        available = false;
                    }
                } catch (final Throwable ignored) {
                }
            }

            networkAvailable = available;
            timer.reset();
        }

        return networkAvailable;
    }

    /** @return whether the caller is currently running on the main thread */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNotificationListenerEnabled(final Context context, final String packageName) {
        final String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");

        if (enabledServices != null) {
            if (!TextUtils.isEmpty(enabledServices)) {
                // The setting holds colon-separated flattened component names; e.g. with
                // "a.b/a.b.Listener:c.d/c.d.Svc" and packageName "c.d", the second entry matches.
                // Entries that fail to parse are skipped.
                final String[] names = enabledServices.split(":");
                for (int j = 0; j < names.length; j++) {
                    ComponentName cn = ComponentName.unflattenFromString(names[j]);
                    if (cn == null) {
                    } else if (TextUtils.equals(packageName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Any exception from building or starting the launch intent is swallowed, so the caller is not
     * told whether the app opened.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            final Intent launchAppIntent = AppUtils.getLaunchIntent(context, packageName, 0);
            context.startActivity(launchAppIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null context is ignored, but a failure to start the viewer propagates; NEW_TASK lets
     * non-activity contexts start it.
     */
    public static void openUrl(final Context context, final String url) {
        if (context != null) {
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
        }
    }


    public static boolean openStoreListing(final Context context, final String packageName, final int type) {
        boolean worked = false;

        try {
            // Type 1 selects the app-scheme store URI; every other value falls back to the web
            // details URL.
            switch (type) {
                case 1:
                    final Intent viewIntentAmazon = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p="
                            + packageName));
                    viewIntentAmazon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntentAmazon);
                    break;
                default:
                    final Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://market.android.com/details?id=" + packageName));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntent);
                    break;
            }
            // Reached only if startActivity did not throw, so the result reports whether the
            // intent was accepted.
            worked = true;
        } catch (final Exception ignored) {
        }

        return worked;
    }

    public static void openNotificationSettings(final Activity context) {
        if (context != null) {
            try {
                context.startActivity(new Intent("android.settings.NOTIFICATION_LISTENER_SETTINGS"));
            } catch (final Exception ex) {
                // Tries a second action string when the first cannot be started; an exception from
                // this fallback is not caught.
                context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        }
    }

    public static void openSpotify(final Context context, final String url) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Restricting the intent to one package makes it fail with ActivityNotFoundException,
            // swallowed below, when that app is absent, instead of opening another viewer.
            intent.setPackage("com.spotify.music");
            context.startActivity(intent);
        } catch (final ActivityNotFoundException ignored) {
        }
    }

    /**
     * @param url URL to open
     * @return opened connection
     * @throws IOException
     * @throws NetworkOnMainThreadException if the caller is on the main thread.
     */
    public static URLConnection openConnection(final Context context, final URL url) throws IOException {
        // The checks run in order: main thread, cached connectivity, then the optional ten-second
        // pause before the connection is opened.
        if (isMainThread())
            throw new NetworkOnMainThreadException();
        if (!isNetworkAvailable(context))
            throw new SocketTimeoutException("Timeout because no internet is available");
        if (BuildConfig.ENFORCE_CONNECTION_TIMEOUT)
            waitElapsed(10000, new Stopwatch());
        URLConnection conn = url.openConnection();
        if (conn != null) {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
        }
        return conn;
    }

    public static synchronized boolean isCollectedAfterGc() {
        Object o1 = new Object();
        final WeakReference<Object> ref = new WeakReference<Object>(o1);
        o1 = null;
        // System.gc() is only a request, so the referent may survive and the method returns false;
        // synchronized stops concurrent probes from overlapping.
        System.gc();
        return ref.get() == null;
    }

    public static void setComponentEnabled(final Context context, final Class<?> clazz, final boolean enabled) {
        final int newState = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        final ComponentName componentName = new ComponentName(context, clazz);
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // DONT_KILL_APP keeps the app's process alive while the component state changes.
        packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
    }

    /** Waits until the stopwatch reaches the given time, ignoring interrupts */
    public static void waitElapsed(final int milliseconds, final Stopwatch stopwatch) {
        // Resetting first makes the wait run the full duration from this call; polling every 10 ms
        // can overshoot by about one sleep.
        stopwatch.reset();
        while (milliseconds > stopwatch.elapsedMillis()) {
            try {
                Thread.sleep(10);
            } catch (final InterruptedException e) {
            }
        }
    }

    /**
     * Same loop with a long duration, so waits beyond the int range are possible.
     */
    public static void waitElapsed(final long milliseconds, final Stopwatch stopwatch) {
        stopwatch.reset();
        while (milliseconds > stopwatch.elapsedMillis()) {
            try {
                Thread.sleep(10);
            } catch (final InterruptedException e) {
            }
        }
    }
}
