/*
 * Test helpers for the app's Robolectric tests: reset nulls the statics that would carry one
 * test's state into the next, installSpotify registers a com.spotify.music package with the shadow
 * package manager, and started names the class an intent targets, or null when no intent was
 * started.
 */
package com.valrezo.SongLytics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Clears the app's statics that outlive one test's Application. */
final class ShellTestSupport {
    static void reset() throws Exception {
        // prefsCache is private, hence the reflection; the null target works because the field is
        // static.
        Field prefs = Settings2.class.getDeclaredField("prefsCache");
        prefs.setAccessible(true);
        prefs.set(null, null);
        ActivityMain.active = false;
        ActivityPlaylistType.active = false;
        GcmRegistrationService.token = null;
        MTApp.userKey = null;
    }


    /** The player that this flavour of the app works with. */
    static void installSpotify() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.spotify.music";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
