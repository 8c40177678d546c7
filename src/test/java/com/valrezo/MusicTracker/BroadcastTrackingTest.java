package com.valrezo.MusicTracker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.valrezo.SongLytics.Screens;
import com.valrezo.model.PrivTrack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** J4: a player's broadcast to the manifest's MetadataReceiver updates now playing and counts the skipped track. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTrackingTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void reset() throws Exception {
        Tracking.reset();
    }

    @Test
    public void aTrackChangeShowsTheNewTrackAndCountsASkip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Tracking.PartnerProvider partner = Tracking.installPartner();
        // The skip threshold slider at 0 s: any listen short of a play is a skip.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("zi", 0).commit();

        app.sendBroadcast(metaChanged("Hey Jude", "The Beatles"));
        Screens.waitFor(() -> "Hey Jude".equals(Tracking.nowPlayingTitle()));
        app.sendBroadcast(metaChanged("Let It Be", "The Beatles"));
        Screens.waitFor(() -> "Let It Be".equals(Tracking.nowPlayingTitle()) && partner.events.size() > 0);

        assertEquals(2, (int) partner.events.get(0).getInteger("type"));
        assertEquals("Hey Jude", partner.events.get(0).getString("title"));
    }

    @Test
    public void aStarFromThePlayerIsSavedAsTheTracksRating() throws Exception {
        Tracking.PartnerProvider partner = Tracking.installPartner();
        PrivTrack track = new PrivTrack("Hey Jude", "The Beatles");
        track.setCatalogId("gonemad.gmmp");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("add_star").putExtra("privTrack", track.toString()));
        Screens.waitFor(() -> partner.events.size() > 0);

        assertEquals(3, (int) partner.events.get(0).getInteger("type"));
        // One star (20) on an unrated track (-1).
        assertEquals(19, (int) partner.events.get(0).getInteger("rating"));
    }

    /** The stock music broadcast as GoneMAD Music Player sends it (its own extra, duration in seconds). */
    private static Intent metaChanged(String track, String artist) {
        return new Intent("com.android.music.metachanged").putExtra("gonemad.gmmp", true).putExtra("track", track)
                .putExtra("artist", artist).putExtra("album", "Singles").putExtra("playing", true).putExtra("duration", 200L);
    }
}
