package com.valrezo.SongLytics;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.Track;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.net.URL;
import java.net.URLConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: their loaders work on threads of their own. */
public final class Screens {
    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Network calls and provider queries refuse the main thread, which is the test thread. */
    static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** A push login (account type 1): the server knows the account by its user name. */
    public static void logIn(String user) {
        Settings2.setAccountType(1);
        Settings2.setSpotifyUserId(user + "-id");
        Settings2.setUserName(user);
    }

    /** Plays, skips and rating of the song in the songs table, then at the server: "1 0 0 | 1 0 0". */
    public static String counts(String title) throws Exception {
        ArrayList<Track> local;
        SongDatabase.acquire();
        try {
            local = SongDatabase.querySongs(null, null, null);
        } finally {
            SongDatabase.release();
        }
        SongIdList remote = offMain(() -> ServerClient.downloadSongs(MTApp.instance2, AppHelpers.buildRequestInfo(), 0, Logger.getInstance()));
        for (Object song : remote.items) {
            local.add(new Track(song.toString()));
        }
        StringBuilder found = new StringBuilder();
        for (Track t : local) {
            if (title.equals(t.getTitle())) {
                found.append(found.length() > 0 ? " | " : "").append(t.getPlayCount()).append(' ').append(t.getPopularity()).append(' ').append(t.getRating());
            }
        }
        return found.toString();
    }

    /** Waits until counts(title) is as expected; fails with what it is. */
    public static void waitForCounts(String title, String expected) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(counts(title)); i++) {
            waitFor(() -> true);
            Thread.sleep(100);
        }
        org.junit.Assert.assertEquals(expected, counts(title));
    }

    /** The platform names the calling app to the app's provider (the app itself for its own calls); Robolectric names none. */
    public static void callOwnProviderAs(String callingPackage) {
        try (ContentProviderClient own = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.music.logger")) {
            shadowOf(own.getLocalContentProvider()).setCallingPackage(callingPackage);
        }
    }

    static void storeSongs(Track... songs) {
        SongDatabase.acquire();
        try {
            SongDatabase.insertSongs(new ArrayList<>(Arrays.asList(songs)));
        } finally {
            SongDatabase.release();
        }
    }

    /** Saves a playlist on the server as the editors do (mn 27); gives the server's reply. */
    static String saveOnServer(String kindKey, String playlist) throws Exception {
        return offMain(() -> {
            StringBuilder body = new StringBuilder();
            ServerClient.appendParam(body, "mn", "27");
            ServerClient.appendParam(body, kindKey, playlist);
            AppHelpers.buildRequestInfo().appendTo(body);
            URLConnection connection = ServerClient.openConnection(MTApp.instance2,
                    new URL("https://api.service.example:8080/serveremailclient"));
            connection.setDoOutput(true);
            ServerClient.writeParams(connection, body);
            return ServerClient.readResponse(connection);
        });
    }

    /** The shown list whose adapter is of the given class. */
    static ListView list(View root, Class<?> adapterClass) {
        if (root instanceof ListView && adapterClass.isInstance(((ListView) root).getAdapter())) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i), adapterClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
