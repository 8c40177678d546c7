package com.valrezo.SongLytics;

import android.preference.PreferenceManager;

/**
 * Build flags of this app, and the settings screen's sync switch.
 */
public final class AppSettings {
    public static boolean isSpotifyApp = true;
    public static boolean isSpotifyFlavor = true;
    public static boolean isAmazonStore = false;

    /**
     * The anonymous usage switch of the settings screen (key "zg"), on until the user turns it off.
     */
    public static boolean isSyncEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(MTApp.instance2).getBoolean("zg", true);
    }
}
