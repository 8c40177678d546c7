package com.valrezo.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.Track;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/**
 * The library download (J11) pages through what the server holds, reached through the JVM's
 * hosts file and trust store.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** Network calls refuse the main thread, which is the test thread here. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void downloadsTheUploadedSongsInPagesOf100() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final ServerClient.RequestParams account = new ServerClient.RequestParams();
        account.accountId = "pager-id";
        account.userName = "pager";
        final ArrayList<Track> songs = new ArrayList<>();
        for (int i = 0; i < 101; i++) {
            songs.add(new Track("Song " + i, "Artist", -1, 1, -1));
        }
        offMain(() -> ServerClient.submitTracks(context, account, new ArrayList<>(songs.subList(0, 100)), 2, 2));
        offMain(() -> ServerClient.submitTracks(context, account, new ArrayList<>(songs.subList(100, 101)), 2, 2));

        final SongIdList first = offMain(() -> ServerClient.downloadSongs(context, account, 0, Logger.getInstance()));
        final SongIdList second = offMain(() -> ServerClient.downloadSongs(context, account, 100, Logger.getInstance()));

        assertEquals(100, first.items.size());
        assertEquals(1, second.items.size());
        assertEquals("Song 100", new Track(second.getJsonObject(0)).getTitle());
    }
}
