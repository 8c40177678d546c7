package com.valrezo.SongLytics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrezo.playlist.Track;
import com.valrezo.tools.ServerClient;

import java.net.URL;
import java.net.URLConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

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

    /** A push login (Ep 1): the server knows the account by its user name. */
    static void logIn(String user) {
        Settings2.setKeyEp(1);
        Settings2.setKeyEj(user + "-id");
        Settings2.setKeyEk(user);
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
