/*
 * Gives the rest of the app static access to one PlaybackMonitor delegate. Most methods only
 * forward to it, so setDelegate must run before any of them, or they throw NullPointerException.
 * setDelegate also enables the notification listener service that fits the device's API level,
 * then posts the building of a shared JobManager to the UI thread. getJobManager builds that
 * manager lazily under the class lock, so whichever comes first, the posted task or a direct
 * caller, creates it and the other reuses it.
 */
package com.valrezo.MusicTracker;

import android.content.Context;
import android.os.Build;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.BackgroundExecutor;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;
import com.valrezo.model.PrivTrack;

public final class AppContext {
    /**
     * Public and writable; every forwarding method and initJobManager dereference it without a
     * null check.
     */
    public static PlaybackMonitor delegate;
    /**
     * Null until the first getJobManager call, and only read or written under the class lock that
     * getJobManager holds.
     */
    private static JobManager jobManager = null;

    /**
     * Called from the players' static initialisers, which may run before setDelegate; there is
     * nothing to set up before their package names are read.
     */
    public static void init() {
    }

    public static PrivTrack resolveTrack(PrivTrack track) {
        return delegate.resolveTrack(track);
    }

    public static Context getContext() {
        return delegate.getContext();
    }

    /**
     * Synchronized, so callers on different threads share one lazily built job manager.
     */
    public static synchronized JobManager getJobManager() {
        if (jobManager == null)
            initJobManager();
        return jobManager;
    }

    public static String getCurrentPackage() {
        return delegate.getCurrentPackage();
    }

    public static void setCurrentPackage(String pkg) {
        delegate.setCurrentPackage(pkg);
    }

    public static void stopTracking() {
        delegate.stopTracking();
    }

    public static float getPlaySensitivity() {
        return delegate.getPlaySensitivity();
    }

    public static float getSkipThreshold() {
        return delegate.getSkipThreshold();
    }

    /**
     * Exists so it can be posted as a method reference; going through getJobManager keeps the null
     * check and the lock, so a manager already built on demand is not replaced.
     */
    private static void initJobManagerLater() {
        getJobManager();
    }

    private static void initJobManager() {
        // Needs the delegate's context. Between one and three consumer threads run, another is
        // added for each further three waiting jobs, and idle extra consumers stop after 120
        // seconds.
        Configuration.Builder config = new Configuration.Builder(delegate.getContext())
                .customLogger(new CustomLogger() {
                    // Debug and verbose output are dropped; only the error calls reach Logger.
                    @Override
                    public boolean isDebugEnabled() {
                        return false;
                    }

                    @Override
                    public void d(String format, Object... args) {
                    }

                    @Override
                    public void e(Throwable throwable, String message, Object... args) {
                        Logger.logThrowable(throwable);
                    }

                    @Override
                    public void e(String format, Object... args) {
                        Logger.logWarning(String.format(format, args));
                    }

                    @Override
                    public void v(String format, Object... args) {
                    }
                })
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120);

        // From Lollipop on, the system can also schedule jobs through MusicTrackerJobService;
        // older releases get no scheduler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            config.scheduler(FrameworkJobSchedulerService.createSchedulerFor(delegate.getContext(), MusicTrackerJobService.class));
        }
        jobManager = new JobManager(config.build());
    }

    public static void setDelegate(PlaybackMonitor del) {
        delegate = del;
        // The delegate must be assigned first because getContext reads it. From Lollipop only
        // NLService stays enabled, on KitKat only NLServiceKitKat, and below KitKat neither
        // component is changed.
        if (DisplayHelper.isAtLeastLollipop()) {
            AppUtils.setComponentEnabled(getContext(), NLService.class, true);
            AppUtils.setComponentEnabled(getContext(), NLServiceKitKat.class, false);
            Logger.logWarning("Enabled component");
        } else if (DisplayHelper.isAtLeastKitKat()) {
            AppUtils.setComponentEnabled(getContext(), NLService.class, false);
            AppUtils.setComponentEnabled(getContext(), NLServiceKitKat.class, true);
            Logger.logWarning("Enabled component2");
        }
        // Building the job manager is deferred to the UI callback. Calling getJobManager sooner builds
        // it on demand.
        BackgroundExecutor.executeOnUi(AppContext::initJobManagerLater);
    }

}
