package com.valrezo.SongLytics;

import android.content.Intent;

import java.lang.reflect.Field;

/** Clears the app's statics that outlive one test's Application. */
final class ShellTestSupport {
    static void reset() throws Exception {
        Field prefs = Settings2.class.getDeclaredField("prefsCache");
        prefs.setAccessible(true);
        prefs.set(null, null);
        ActivityMain.active = false;
        ActivityPlaylistType.active = false;
        GcmRegistrationService.token = null;
        MTApp.userKey = null;
    }


    static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
