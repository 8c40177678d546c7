/*
 * Resets, by reflection, the statics of the tracker, its caches, settings and the player registry,
 * then logs a user in and makes calls to the app's provider come from the app's package.
 * nowPlayingTitle reads the newest now-playing broadcast. Tests call reset from @Before so that
 * each one starts from the same state.
 */
package com.valrezo.MusicTracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.LruCache;

import com.valrezo.SongLytics.Screens;
import com.valrezo.SongLytics.Settings2;
import com.valrezo.model.PrivTrack;
import com.valrezo.tools.Stopwatch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the tracker tests share: the tracker's statics outlive one test's Application. */
final class Tracking {
    static void reset() throws Exception {
        set(TrackState.class, "currentTrack", null);
        set(TrackState.class, "lastResult", null);
        set(TrackService.class, "worker", null);
        // These package collections are cleared in place, so the same collection objects are kept
        // rather than replaced.
        TrackService.flaggedPackages.clear();
        TrackService.plainPackages.clear();
        set(AppContext.class, "jobManager", null);
        set(TrackHelper.class, "cachedCount", -1);
        ((LruCache<?, ?>) get(BitmapCache.class, "trackCache")).evictAll();
        MediaSessionMonitor.monitoring = false;
        MediaSessionMonitor.controllers.clear();
        set(Settings2.class, "prefsCache", null);
        set(com.valrezo.player.registry.PlayerRegistry.class, "remoteList", null);
        set(com.valrezo.player.registry.PlayerRegistry.class, "refreshTimer", new Stopwatch().backdateOneYear());
        // The app's provider takes tracks only from a logged-in user.
        Screens.logIn("tracker");
        Screens.callOwnProviderAs("spotify.music.playlist.maker");
    }

    /**
     * getDeclaredField finds only fields declared on the class itself, so asking for an inherited
     * static throws NoSuchFieldException; setAccessible also opens private fields.
     */
    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a static field, passing null as the instance; a primitive field such as cachedCount
     * takes a boxed value, as with -1.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }


    /** The title of the last track that the app's provider announced as now playing. */
    static String nowPlayingTitle() {
        List<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        // Walks the broadcasts from newest to oldest so the latest UPDATE wins; with no UPDATE at
        // all, the method returns null.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.lyrics.on.android.UPDATE".equals(sent.get(i).getAction())) {
                try {
                    // The privTrack extra is parsed back into a PrivTrack; a parse failure is
                    // rethrown as an AssertionError, so callers fail the test without declaring
                    // the exception.
                    return new PrivTrack(sent.get(i).getStringExtra("privTrack")).getSongTitle();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }
}
