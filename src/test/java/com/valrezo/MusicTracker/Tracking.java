package com.valrezo.MusicTracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.LruCache;

import com.valrezo.SongLytics.Settings2;
import com.valrezo.model.PrivTrack;
import com.valrezo.playlist.JsonObject;
import com.valrezo.tools.Stopwatch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tracker tests share: the tracker's statics outlive one test's Application. */
final class Tracking {
    static void reset() throws Exception {
        set(TrackState.class, "currentTrack", null);
        set(TrackState.class, "lastResult", null);
        set(TrackService.class, "worker", null);
        TrackService.flaggedPackages.clear();
        TrackService.plainPackages.clear();
        set(AppContext.class, "imageLoader", null);
        set(TrackHelper.class, "cachedCount", -1);
        ((LruCache<?, ?>) get(BitmapCache.class, "trackCache")).evictAll();
        MediaSessionMonitor.monitoring = false;
        MediaSessionMonitor.controllers.clear();
        set(Settings2.class, "prefsCache", null);
        set(com.valrezo.player.registry.PlayerRegistry.class, "remoteList", null);
        set(com.valrezo.player.registry.PlayerRegistry.class, "refreshTimer", new Stopwatch().backdateOneYear());
        // A push login (Ep 1): the app's provider takes tracks only from a logged-in user.
        Settings2.setKeyEp(1);
        Settings2.setKeyEj("tracker-id");
        Settings2.setKeyEk("tracker");
        // The platform names the app itself as the caller of its own provider; Robolectric names none.
        Application app = RuntimeEnvironment.getApplication();
        try (ContentProviderClient own = app.getContentResolver().acquireContentProviderClient("com.music.logger")) {
            shadowOf(own.getLocalContentProvider()).setCallingPackage(app.getPackageName());
        }
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }


    /** The title of the last track that the app's provider announced as now playing. */
    static String nowPlayingTitle() {
        List<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.lyrics.on.android.UPDATE".equals(sent.get(i).getAction())) {
                try {
                    return new PrivTrack(sent.get(i).getStringExtra("privTrack")).getSongTitle();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /** The partner app (net.songlytics) to which this flavour of the app reports plays and skips. */
    static PartnerProvider installPartner() {
        PackageInfo info = new PackageInfo();
        info.packageName = "net.songlytics";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return Robolectric.setupContentProvider(PartnerProvider.class, "net.songlytics.music");
    }

    /** Keeps the events that the app sends to the partner's provider. */
    public static final class PartnerProvider extends ContentProvider {
        final List<JsonObject> events = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                events.add(new JsonObject(selectionArgs[0]));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return new MatrixCursor(new String[]{"_lyrics"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
