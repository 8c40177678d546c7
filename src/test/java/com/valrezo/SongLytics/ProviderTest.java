package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valrezo.playlist.Track;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import server.StandIn;

/** J23: a partner app's queries to the provider: a play it counted, a sync of its songs, and an account merge. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.music.logger/");

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static String ask(String... request) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return Screens.offMain(() -> {
            try (Cursor c = resolver.query(PROVIDER, request.length > 1 ? new String[]{"_musicData"} : null, null, request, null)) {
                c.moveToFirst();
                return c.getString(0);
            }
        });
    }

    private static int storedPlays() {
        SongDatabase.acquire();
        try {
            List<Track> songs = SongDatabase.querySongs(null, null, null);
            return songs.isEmpty() ? 0 : songs.get(0).getPlayCount();
        } finally {
            SongDatabase.release();
        }
    }

    @Test
    public void aPlayIsCountedOnTheServerAndStored() throws Exception {
        Screens.logIn("partner");
        assertEquals("", ask("{\"type\":1,\"title\":\"Hey Jude\",\"artist\":\"The Beatles\"}"));
        Screens.waitFor(() -> storedPlays() == 1);
        assertEquals(0, Settings2.getSongs().items.size());
    }

    @Test
    public void aSyncAnswersEverySentSongInItsPlace() throws Exception {
        Screens.logIn("syncer");
        ask("{\"type\":1,\"title\":\"Hey Jude\",\"artist\":\"The Beatles\"}");
        Screens.waitFor(() -> storedPlays() == 1);
        shadowOf(ShadowContentResolver.getProvider(PROVIDER)).setCallingPackage("net.songlytics");
        String synced = ask("1", "{\"songs\":[{\"s\":\"Unknown\",\"a\":\"Nobody\"},{\"s\":\"Hey Jude\",\"a\":\"The Beatles\"}]}", "1");
        assertTrue(synced, synced.matches(".*Unknown.*Hey Jude.*\"e\":1.*"));
    }

    @Test
    public void mergesAnotherAccount() throws Exception {
        // The other account: a push login of its token, as the app's registration and push message make it.
        Context app = RuntimeEnvironment.getApplication();
        String other = Screens.offMain(() -> ServerClient.fetchByTag(app, ServerClient.fetchByOptionalTag(app,
                AppHelpers.buildRequestInfo(), "other-token", Logger.getInstance()).getString("fail"), Logger.getInstance()).getString("un"));
        Screens.logIn("merger");
        String merge = "{\"type\":5,\"account\":1,\"u\":\"" + other + "\",\"t\":\"";
        assertEquals("{\"merged\":false}", ask(merge + "another-token\"}"));
        assertEquals("{\"merged\":true}", ask(merge + "other-token\"}"));
        assertEquals("{\"merged\":true}", ask("{\"type\":4,\"account\":1,\"u\":\"" + other + "\"}"));
    }
}
