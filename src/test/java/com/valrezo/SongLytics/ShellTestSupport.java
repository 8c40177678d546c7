package com.valrezo.SongLytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Clears the app's statics that outlive one test's Application, and waits for worker threads. */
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

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
