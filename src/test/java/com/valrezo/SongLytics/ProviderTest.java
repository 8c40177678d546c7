package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valrezo.model.PrivTrack;
import com.valrezo.playlist.JsonObject;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** J23: a partner app's queries to the provider: a play and a skip it passes on, a sync of its songs, and an account merge. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * The same authority that Screens.callOwnProviderAs acquires a client for.
     */
    private static final Uri PROVIDER = Uri.parse("content://com.music.logger/");

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /**
     * With more than one request string the projection is {"_musicData"}; with one it is null.
     * This matches the two request forms the tests send. The cursor is closed by
     * try-with-resources after its first value is read.
     */
    private static String ask(String... request) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return Screens.offMain(() -> {
            try (Cursor c = resolver.query(PROVIDER, request.length > 1 ? new String[]{"_musicData"} : null, null, request, null)) {
                c.moveToFirst();
                return c.getString(0);
            }
        });
    }

    @Test
    public void aPartnersPlayAndSkipAreCountedOnTheServerAndStored() throws Exception {
        Screens.logIn("partner");
        // Makes the following queries arrive from the package "net.songlytics".
        Screens.callOwnProviderAs("net.songlytics");
        JsonObject track = new JsonObject();
        track.put("track", new PrivTrack("Penny Lane", "The Beatles").toString());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Actions "3" and "4" are sent once each, in that order, for the same track. The expected
        // "1 1 0 | 1 1 0" means one play, one skip and rating 0, both on the device and on the
        // server.
        for (String action : new String[]{"3", "4"}) {
            Screens.offMain(() -> resolver.query(PROVIDER, new String[]{"_musicData"}, null, new String[]{"0", track.toString(), action}, null));
        }
        Screens.waitForCounts("Penny Lane", "1 1 0 | 1 1 0");
    }

    @Test
    public void songsKeptOnTheDeviceCountTheirFirstPlayAndSkip() throws Exception {
        Screens.logIn("keeper");
        // Kept on the device while the server was out of reach, each first recorded by another kind.
        Settings2.recordSkip("Let It Be", "The Beatles", null);
        // Let It Be is first skipped then played, and Yesterday the reverse, so both orders are
        // covered.
        Settings2.recordPlay("Let It Be", "The Beatles", null);
        Settings2.recordPlay("Yesterday", "The Beatles", null);
        Settings2.recordSkip("Yesterday", "The Beatles", null);
        // Help only gets a rating of 80 here; its play comes through the provider below.
        Settings2.setSongRating("Help", "The Beatles", null, 80);
        // The next play reaches the server with the kept songs.
        ask("{\"type\":1,\"title\":\"Help\",\"artist\":\"The Beatles\"}");
        // Help shows one play, no skips and rating 80 on both sides. Each kept song shows exactly
        // one play and one skip, whichever kind was recorded first.
        Screens.waitForCounts("Help", "1 0 80 | 1 0 80");
        assertEquals("1 1 0 | 1 1 0", Screens.counts("Let It Be"));
        assertEquals("1 1 0 | 1 1 0", Screens.counts("Yesterday"));
    }

    @Test
    public void aSyncAnswersEverySentSongInItsPlace() throws Exception {
        Screens.logIn("syncer");
        // A one-argument play makes Hey Jude known, on the device and on the server, before the
        // sync.
        ask("{\"type\":1,\"title\":\"Hey Jude\",\"artist\":\"The Beatles\"}");
        Screens.waitForCounts("Hey Jude", "1 0 0 | 1 0 0");
        Screens.callOwnProviderAs("net.songlytics");
        // The sync sends two songs, one of them unknown. The reply must keep the sent order and
        // carry "e":1 after Hey Jude.
        String synced = ask("1", "{\"songs\":[{\"s\":\"Unknown\",\"a\":\"Nobody\"},{\"s\":\"Hey Jude\",\"a\":\"The Beatles\"}]}", "1");
        assertTrue(synced, synced.matches(".*Unknown.*Hey Jude.*\"e\":1.*"));
    }

    @Test
    public void mergesAnotherAccount() throws Exception {
        // The other account: a push login of its token, as the app's registration and push message make it.
        Context app = RuntimeEnvironment.getApplication();
        // The other account's user name comes from two calls. Registering "other-token" returns a
        // "fail" value, and sending that back with sendToken returns "un".
        String other = Screens.offMain(() -> ServerClient.sendToken(app, ServerClient.registerToken(app,
                AppHelpers.buildRequestInfo(), "other-token", Logger.getInstance()).getString("fail"), Logger.getInstance()).getString("un"));
        Screens.logIn("merger");
        // Shared prefix of the type 5 request for the other account. The token appended to it
        // decides the reply: a wrong token gives false, the registered one gives true.
        String merge = "{\"type\":5,\"account\":1,\"u\":\"" + other + "\",\"t\":\"";
        assertEquals("{\"merged\":false}", ask(merge + "another-token\"}"));
        assertEquals("{\"merged\":true}", ask(merge + "other-token\"}"));
        // A type 4 request naming only the other account also answers merged true once the merge
        // has happened.
        assertEquals("{\"merged\":true}", ask("{\"type\":4,\"account\":1,\"u\":\"" + other + "\"}"));
    }
}
