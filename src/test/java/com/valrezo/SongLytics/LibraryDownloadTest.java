/*
 * Uploads 150 tracks to the server under a fresh login, in one batch of 100 and one of 50. It then
 * opens the library activity, waits until the library is flagged as fetched and counts the songs
 * stored locally. A count of 150 shows that tracks from both batches reached the songs table.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrezo.playlist.Track;
import com.valrezo.tools.ServerClient;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** J11: opening play history after login downloads the server's library in pages of 100. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDownloadTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void downloadsEveryPageIntoTheSongsTable() throws Exception {
        Screens.logIn("library");
        final Context context = RuntimeEnvironment.getApplication();
        for (int page = 0; page < 2; page++) {
            final ArrayList<Track> songs = new ArrayList<>();
            // Batch 0 holds 100 tracks and batch 1 holds 50, so the library spans more than one
            // page of 100.
            for (int i = 0; i < (page == 0 ? 100 : 50); i++) {
                songs.add(new Track("Song " + page + "-" + i, "Artist", -1, 1, -1));
            }
            Screens.offMain(() -> ServerClient.submitTracks(context, AppHelpers.buildRequestInfo(), songs, 2, 2));
        }

        Robolectric.buildActivity(ActivityLibrary.class).setup();
        Screens.waitFor(Settings2::isLibraryFetched);
        assertTrue(Settings2.isLibraryFetched());
        // acquire and release bracket the count, with release in finally so that the database is
        // released even when the assertion fails.
        SongDatabase.acquire();
        try {
            assertEquals(150, SongDatabase.countSongs());
        } finally {
            SongDatabase.release();
        }
    }
}
