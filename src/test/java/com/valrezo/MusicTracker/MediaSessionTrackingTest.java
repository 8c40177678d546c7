/*
 * Grants notification listener access, starts the listener service, and registers a media
 * controller reporting a playing track; the test checks that this track becomes now playing and is
 * counted once the metadata moves on to the next song.
 */
package com.valrezo.MusicTracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.provider.Settings;

import com.valrezo.SongLytics.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** With notification access granted, the listener follows media sessions: a playing session's track is now playing and counted. */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionTrackingTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /**
     * Runs both before and after each test, so no tracking state leaks into or out of this class.
     */
    @Before
    @After
    public void reset() throws Exception {
        Tracking.reset();
    }

    @Test
    public void aPlayingSessionsTrackIsNowPlayingAndCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lists the listener component in the secure setting that records notification access, as
        // the system does once the user grants it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        // The system starts the listener once the user has granted access; it starts the session monitor.
        Robolectric.buildService(NLService.class).create();

        // A real session supplies the token; the shadow calls below then set the package, state
        // and metadata directly, with no player running.
        MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(player).setPackageName("com.spotify.music");
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(player).setMetadata(song("Yesterday"));
        // Adds the controller to the session manager's shadow, making it one of the manager's
        // active sessions.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);

        Screens.waitFor(() -> "Yesterday".equals(Tracking.nowPlayingTitle()));
        // A one-second song is over when the session moves on: a play.
        shadowOf(player).executeOnMetadataChanged(song("Girl"));
        Screens.waitForCounts("Yesterday", "1 0 0 | 1 0 0");
    }

    private static MediaMetadata song(String title) {
        // The duration is in milliseconds, so 1000 is the one second that lets the song count as
        // finished.
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Beatles").putLong(MediaMetadata.METADATA_KEY_DURATION, 1000).build();
    }
}
