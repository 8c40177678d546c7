package com.valrezo.MusicTracker;

import android.app.Application;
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
 * J5: a notification posted to the manifest's NLService becomes the track now playing. The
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

    @Test
    public void aRecognisedSongIsNowPlaying() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NLService service = Robolectric.buildService(NLService.class).create().get();
        Notification n = new Notification.Builder(app, "sense").setContentTitle("Abbey Road by The Beatles").build();

        service.onNotificationPosted(new StatusBarNotification("com.google.intelligence.sense", "com.google.intelligence.sense",
                1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        Screens.waitFor(() -> "Abbey Road".equals(Tracking.nowPlayingTitle()));
    }
}
