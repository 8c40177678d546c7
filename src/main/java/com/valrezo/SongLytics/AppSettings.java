package com.valrezo.SongLytics;

import android.preference.PreferenceManager;

/**
 * Build flags of this app, and the settings screen's sync switch.
 */
public final class AppSettings {
    public static boolean isSpotifyApp = false;
    public static boolean isSpotifyFlavor = true;
    public static boolean isAmazonStore = false;

    /**
     * Off once the user ticks "disable anonymous usage" (key "zg" on the settings screen).
     */
    public static boolean isSyncEnabled() {
        return !PreferenceManager.getDefaultSharedPreferences(MTApp.instance2).getBoolean("zg", false);
    }
}
