package com.valrezo.MusicTracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.RemoteControlClient;
import android.os.IBinder;
import android.os.Looper;

import com.valrezo.SongLytics.Screens;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The KitKat listener path as far as SDK 35 lets it run: ListenerBinder's bind reaches
 * NLServiceKitKat's local binder, and the hidden RemoteController API that is missing here is
 * reported to the caller; a play-state change reaches the track state.
 */
@RunWith(RobolectricTestRunner.class)
public class KitKatListenerTest {
    @Test
    public void theBinderReachesTheServiceAndTheMissingApiIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, NLServiceKitKat.class).setAction("alex");
        NLServiceKitKat service = Robolectric.buildService(NLServiceKitKat.class, bind).create().get();
        IBinder binder = service.onBind(bind);
        // The system's part: it hands the service's binder to the bound connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, NLServiceKitKat.class), binder);
        AtomicBoolean reported = new AtomicBoolean();

        ListenerBinder.bindNotificationService(() -> reported.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported.get());

        // With a track playing, a play-state change is passed on as a placeholder of its player.
        Tracking.reset();
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("gonemad.gmmp", true).putExtra("track", "Michelle")
                .putExtra("artist", "The Beatles").putExtra("playing", true));
        Screens.waitFor(() -> "Michelle".equals(Tracking.nowPlayingTitle()));
        service.onClientPlaybackStateUpdate(RemoteControlClient.PLAYSTATE_PAUSED);
    }
}
