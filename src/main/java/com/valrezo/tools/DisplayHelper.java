package com.valrezo.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Helper class for working with Android display related APIs
 *
 */
public final class DisplayHelper {
    private static final Class[] emptyClasses = new Class[]{};
    private static final Class[] emptyTypes = new Class[]{};

    /**
     * Shared cache for getDensity, getScreenHeightDp and getScreenWidthDp on releases before
     * KitKat. Widths and heights are in dp, and zero means not filled yet. The fields are static
     * and unsynchronized.
     */
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    private static float density = 0.0f;
    private static boolean lastPortrait = false;

    /**
     * On KitKat and later this reads the application density directly. Earlier releases refresh
     * the shared cache when needed and return the cached density, which stays 0.0f if the cache
     * was never filled.
     */
    public static float getDensity(Context context) {
        boolean portrait;
        Context ctx = context.getApplicationContext();
        if (isAtLeastKitKat()) {
            Resources resources = ctx.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            return metrics.density;
        } else if (ctx != null) {
            portrait = isPortrait(ctx);
            // Refill when either dimension is still zero or the orientation has flipped since the
            // last fill, because width and height swap on rotation.
            if ((cachedHeight == 0) || (cachedWidth == 0) || (portrait != lastPortrait)) {
                WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                density = ctx.getResources().getDisplayMetrics().density;
                // Pixels are divided by density and truncated, e.g. heightPixels 800 at density
                // 1.5 gives 533 dp.
                cachedHeight = (int) (metrics.heightPixels / density);
                cachedWidth = (int) (metrics.widthPixels / density);
                lastPortrait = portrait;
            }
        }
        // Reached only before KitKat. If ctx was null, this is whatever an earlier call cached.
        return density;
    }

    /**
     * Indicated whether the software version of the running device is at least version Android 2.2 (Froyo)
     * (API level 8).
     */
    public static boolean isAtLeastFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Indicated whether the software version of the running device is at least version Android 2.3 (Gingerbread)
     * (API level 9).
     */
    public static boolean isAtLeastGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Indicated whether the software version of the running device is at least version Android 3.0 (Honeycomb)
     * (API level 11).
     */
    public static boolean isAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Indicated whether the software version of the running device is at least version Android 4.0 (Ice Cream Sandwich)
     * (API level 14).
     */
    public static boolean isAtLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Indicated whether the software version of the running device is at least version Android 4.2 (Jelly Bean MR1)
     * (API level 17).
     */
    public static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Indicated whether the software version of the running device is at least version Android 4.3 (Jelly Bean MR2)
     * (API level 18).
     */
    public static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Indicated whether the software version of the running device is at least version Android 4.4 (KitKat)
     * (API level 19).
     */
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Any orientation other than portrait, including landscape and undefined, counts as false.
     */
    private static boolean isPortrait(Context context)
    {
        Configuration c = context.getApplicationContext().getResources().getConfiguration();

        return (c.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * KitKat and later report the configuration's screenHeightDp. Earlier releases use the default
     * display's pixel height converted to dp and cached with the width.
     */
    public static int getScreenHeightDp(Activity con) {
        boolean portrait;
        if (isAtLeastKitKat()) {
            Configuration config = con.getResources().getConfiguration();
            return config.screenHeightDp;
        } else {
            portrait = isPortrait(con);
            if ((cachedHeight == 0) || (cachedWidth == 0) || (portrait != lastPortrait)) {
                WindowManager windowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                density = con.getResources().getDisplayMetrics().density;
                cachedHeight = (int) (metrics.heightPixels / density);
                cachedWidth = (int) (metrics.widthPixels / density);
                lastPortrait = portrait;
            }
            return cachedHeight;
        }
    }

    /**
     * Mirrors getScreenHeightDp and refills the same shared cache, so either call keeps both
     * dimensions current.
     */
    public static int getScreenWidthDp(Activity con) {
        boolean portrait;
        if (isAtLeastKitKat()) {
            Configuration config = con.getResources().getConfiguration();
            return config.screenWidthDp;
        } else {
            portrait = isPortrait(con);
            if ((cachedHeight == 0) || (cachedWidth == 0) || (portrait != lastPortrait)) {
                WindowManager windowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                density = con.getResources().getDisplayMetrics().density;
                cachedHeight = (int) (metrics.heightPixels / density);
                cachedWidth = (int) (metrics.widthPixels / density);
                lastPortrait = portrait;
            }
            return cachedWidth;
        }
    }
}
