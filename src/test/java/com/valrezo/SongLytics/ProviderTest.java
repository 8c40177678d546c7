package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.valrezo.playlist.Track;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** J23: a partner app's queries to the provider: a play it counted, and an account merge. */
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
    public void mergesAnotherAccount() throws Exception {
        Screens.logIn("merger");
        assertEquals("{\"merged\":true}", ask("{\"type\":5,\"account\":1,\"u\":\"other\",\"t\":\"token\"}"));
        assertEquals("{\"merged\":true}", ask("{\"type\":4,\"account\":1,\"u\":\"other\"}"));
    }
}
