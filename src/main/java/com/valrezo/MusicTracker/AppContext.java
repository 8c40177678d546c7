package com.valrezo.MusicTracker;

import android.content.Context;
import android.os.Build;

import com.b.a.a.k_2;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.BackgroundExecutor;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;
import com.valrezo.model.PrivTrack;

public final class AppContext {
    /**
     * Must be set through setDelegate before any other method here, since each one dereferences
     * it.
     */
    public static PlaybackMonitor delegate;
    private static k_2 imageLoader = null;

    public static PrivTrack transformTrack(PrivTrack track) {
        return delegate.resolveTrack(track);
    }

    public static Context getContext() {
        return delegate.getContext();
    }

    /**
     * Synchronized, so callers on different threads share one lazily built loader.
     */
    public static synchronized k_2 getImageLoader() {
        if (imageLoader == null)
            initImageLoader();
        return imageLoader;
    }

    public static String getDelegateName() {
        return delegate.getCurrentPackage();
    }

    public static void handlePackage(String pkg) {
        delegate.setCurrentPackage(pkg);
    }

    public static void refreshDelegate() {
        delegate.stopTracking();
    }

    public static float getDelegateWidth() {
        return delegate.getVolume();
    }

    public static float getDelegateHeight() {
        return delegate.getProgress();
    }

    private static void initImageLoaderLater() {
        initImageLoader();
    }

    private static void initImageLoader() {
        com.b.a.a.c.a_2.a_3 config = new com.b.a.a.c.a_2.a_3(delegate.getContext())
                .a(new com.b.a.a.f.a_2() {

                    @Override
                    public void a(Throwable throwable, String message, Object... args) {
                        Logger.logThrowable(throwable);
                    }

                    @Override
                    public void a(String format, Object... args) {
                        Logger.logWarning(String.format(format, args));
                    }
                })
                .c()
                .b()
                .d()
                .a();

        // Only Lollipop and later register MusicTrackerJobService in the config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate.getContext();
            config.a(com.b.a.a.j.a_2.a(MusicTrackerJobService.class));
        }
        imageLoader = new k_2(config.e());
    }

    /**
     * Enables exactly one listener service per API level: NLService from Lollipop, NLServiceKitKat
     * on KitKat. Below KitKat both are left as they are.
     */
    public static void setDelegate(PlaybackMonitor del) {
        delegate = del;
        if (DisplayHelper.isAtLeastLollipop()) {
            AppUtils.setComponentEnabled(getContext(), NLService.class, true);
            AppUtils.setComponentEnabled(getContext(), NLServiceKitKat.class, false);
            Logger.logWarning("Enabled component");
        } else if (DisplayHelper.isAtLeastKitKat()) {
            AppUtils.setComponentEnabled(getContext(), NLService.class, false);
            AppUtils.setComponentEnabled(getContext(), NLServiceKitKat.class, true);
            Logger.logWarning("Enabled component2");
        }
        // Building the loader is deferred to the UI callback. Calling getImageLoader sooner builds
        // it on demand.
        BackgroundExecutor.invokeUiCallback(AppContext::initImageLoaderLater);
    }

}
