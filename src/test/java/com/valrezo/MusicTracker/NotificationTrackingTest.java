/*
 * Posts and removes notifications from the song recognition package through the listener service.
 * It checks three things: the parsed title becomes now playing, each song is counted once after
 * its notification is removed, and a title containing the joining word is split correctly.
 */
package com.valrezo.MusicTracker;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.valrezo.SongLytics.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/**
 * A notification posted to the manifest's NLService becomes the track now playing. The
 * players whose packages PackageUtils keeps hidden match no notification; song recognition's
 * "title by artist" does.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTrackingTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void reset() throws Exception {
        Tracking.reset();
    }

    /**
     * Builds a notification with only a content title; posts and removals both come from this
     * builder, with the same package, id 1 and current user, so they describe the same
     * notification.
     */
    private static StatusBarNotification recognised(String song) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "sense").setContentTitle(song).build();
        return new StatusBarNotification("com.google.intelligence.sense", "com.google.intelligence.sense",
                1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void aRecognisedSongIsNowPlayingAndCountedOnce() throws Exception {
        NLService service = Robolectric.buildService(NLService.class).create().get();
        // The text is read as title by artist, so only Abbey Road is expected as the title.
        service.onNotificationPosted(recognised("Abbey Road by The Beatles"));
        Screens.waitFor(() -> "Abbey Road".equals(Tracking.nowPlayingTitle()));

        // The song ends when its notification goes; then another is recognised and ends.
        service.onNotificationRemoved(recognised("Abbey Road by The Beatles"));
        Screens.waitForCounts("Abbey Road", "1 0 0 | 1 0 0");
        service.onNotificationPosted(recognised("Come Together by The Beatles"));
        service.onNotificationRemoved(recognised("Come Together by The Beatles"));
        Screens.waitForCounts("Come Together", "1 0 0 | 1 0 0");
        // Re-checks the first song after the second has finished, so a stray extra count for it
        // fails the test.
        assertEquals("1 0 0 | 1 0 0", Screens.counts("Abbey Road"));
    }

    @Test
    public void aRecognisedTitleKeepsTheJoiningWordThatItHolds() throws Exception {
        NLService service = Robolectric.buildService(NLService.class).create().get();
        // The title itself contains " by ", and the expected title shows that the split is made at
        // the last occurrence.
        service.onNotificationPosted(recognised("Stand by Me by Ben E. King"));
        Screens.waitFor(() -> "Stand by Me".equals(Tracking.nowPlayingTitle()));
    }
}
