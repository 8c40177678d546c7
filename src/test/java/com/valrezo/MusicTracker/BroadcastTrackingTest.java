package com.valrezo.MusicTracker;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.valrezo.SongLytics.Screens;
import com.valrezo.model.PrivTrack;

import org.json.JSONException;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** A player's broadcast to the manifest's MetadataReceiver updates now playing and counts plays, skips and stars. */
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
    public void aTrackChangeCountsThePlayOrSkipInTheSongsTableAndAtTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The skip threshold slider at 0 s: any listen short of a play is a skip.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("zi", 0).commit();

        // A one-second song is over when the next one starts: a play. The next is left early: a skip.
        app.sendBroadcast(metaChanged("Hey Jude", 1L));
        Screens.waitFor(() -> "Hey Jude".equals(Tracking.nowPlayingTitle()));
        app.sendBroadcast(metaChanged("Let It Be", 200L));
        Screens.waitFor(() -> "Let It Be".equals(Tracking.nowPlayingTitle()));
        app.sendBroadcast(metaChanged("Help!", 200L));
        Screens.waitForCounts("Hey Jude", "1 0 0 | 1 0 0");
        Screens.waitForCounts("Let It Be", "0 1 0 | 0 1 0");
    }

    @Test
    public void aStarFromThePlayerRatesTheUnratedSongOneStar() throws Exception {
        PrivTrack track = new PrivTrack("Something", "The Beatles");
        track.setCatalogId("gonemad.gmmp");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("add_star").putExtra("privTrack", track.toString()));
        Screens.waitForCounts("Something", "0 0 20 | 0 0 20");
    }

    @Test
    public void aScrobblersStartReportsThePlayerPlayingAndItsPausePaused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(scrobbled(0));
        Screens.waitFor(() -> playState() == 5);
        app.sendBroadcast(scrobbled(2));
        Screens.waitFor(() -> playState() == 1);
    }

    /** A scrobbler's broadcast of a play state (0 start, 1 resume, 2 pause, 3 completion). */
    private static Intent scrobbled(int state) {
        return new Intent("com.adam.aslfms.notify.playstatechanged").putExtra("state", state).putExtra("track", "Yesterday")
                .putExtra("artist", "The Beatles").putExtra("album", "Help!").putExtra("app-package", "com.sonyericsson.music");
    }

    /** The play state of the current track (5 playing, 1 not), 0 before any. */
    private static int playState() {
        try {
            PrivTrack now = TrackState.getCurrentTrack();
            return now == null ? 0 : now.getRating();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The stock music broadcast as GoneMAD Music Player sends it (its own extra, duration in seconds). */
    private static Intent metaChanged(String track, long seconds) {
        return new Intent("com.android.music.metachanged").putExtra("gonemad.gmmp", true).putExtra("track", track)
                .putExtra("artist", "The Beatles").putExtra("album", "Singles").putExtra("playing", true).putExtra("duration", seconds);
    }
}
