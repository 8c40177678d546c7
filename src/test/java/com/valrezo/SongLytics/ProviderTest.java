package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.valrezo.model.PrivTrack;
import com.valrezo.playlist.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** J23: a partner app's queries to the provider: a play and a skip it passes on, and an account merge. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.music.logger/");

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static String ask(String request) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return Screens.offMain(() -> {
            try (Cursor c = resolver.query(PROVIDER, null, null, new String[]{request}, null)) {
                c.moveToFirst();
                return c.getString(0);
            }
        });
    }

    @Test
    public void aPartnersPlayAndSkipAreCountedOnTheServerAndStored() throws Exception {
        Screens.logIn("partner");
        Screens.callOwnProviderAs("net.songlytics");
        JsonObject track = new JsonObject();
        track.put("track", new PrivTrack("Penny Lane", "The Beatles").toString());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String action : new String[]{"3", "4"}) {
            Screens.offMain(() -> resolver.query(PROVIDER, new String[]{"_musicData"}, null, new String[]{"0", track.toString(), action}, null));
        }
        Screens.waitForCounts("Penny Lane", "1 1 -1 | 1 1 -1");
    }

    @Test
    public void mergesAnotherAccount() throws Exception {
        Screens.logIn("merger");
        assertEquals("{\"merged\":true}", ask("{\"type\":5,\"account\":1,\"u\":\"other\",\"t\":\"token\"}"));
        assertEquals("{\"merged\":true}", ask("{\"type\":4,\"account\":1,\"u\":\"other\"}"));
    }
}
