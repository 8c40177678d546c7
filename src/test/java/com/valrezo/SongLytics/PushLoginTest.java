/*
 * Walks through push login. The login button starts GcmRegistrationService, and running it
 * registers a token and opens the login URL ending in that token. A push message then delivered to
 * MyGcmListenerService completes the login and opens the main screen. The second test sends a
 * token refresh to MyInstanceIDListenerService for an account already logged in. It checks that
 * registration runs again but no activity opens. ShellTestSupport.reset runs before each test, and
 * each test starts the server itself.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valrezo.tools.SpotifyAuthUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import server.StandIn;
import spotify.music.playlist.maker.R;

/** J21: push login: the token is registered, the login code opened, the push message logs in; a new token keeps the login. */
@RunWith(RobolectricTestRunner.class)
public class PushLoginTest {
    @Before
    public void reset() throws Exception {
        ShellTestSupport.reset();
    }

    /**
     * Runs the work on a new thread and joins it, so the caller continues only after the work
     * ends. An exception thrown inside stays on the worker thread.
     */
    private static void onWorker(Runnable work) throws InterruptedException {
        Thread worker = new Thread(work);
        worker.start();
        worker.join();
    }

    /**
     * Robolectric builds and creates the service, but onHandleIntent is called directly on a
     * worker thread instead of through startCommand.
     */
    private static void register(Intent intent) throws InterruptedException {
        GcmRegistrationService service = Robolectric.buildIntentService(GcmRegistrationService.class, intent).create().get();
        // An IntentService works on its own thread, where the network may be used.
        onWorker(() -> service.onHandleIntent(intent));
    }

    @Test
    public void theRegisteredTokensLoginCodeComesBackWithThePushAndLogsIn() throws Exception {
        StandIn.start();
        Application app = MTApp.instance2;
        ShadowApplication shadowApp = shadowOf(app);
        ActivitySlide1 slide = Robolectric.buildActivity(ActivitySlide1.class).setup().get();
        slide.findViewById(R.id.login_to_spotify).performClick();
        Intent registration = shadowOf(slide).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), registration.getComponent().getClassName());

        register(registration);
        // The code in the login URL is the token the service stored in its static field.
        String code = GcmRegistrationService.token;
        assertEquals(SpotifyAuthUrl.authUrl + code, shadowApp.getNextStartedActivity().getDataString());
        // Registering alone stores no keys; the login happens only with the push.
        assertFalse(Settings2.hasAnyKey());

        // A "login" message on the "/topics/global" topic, as the push arrives.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/global").putExtra("message", "login");
        // Delivered as Android does, to the service on the main thread.
        MyGcmListenerService listener = Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1).get();
        // After the service has stopped itself, the account type, the "s" user id, the "user" name
        // and the started main screen are checked.
        Screens.waitFor(() -> shadowOf(listener).isStoppedBySelf());
        assertEquals(1, Settings2.getAccountType());
        assertTrue(Settings2.getSpotifyUserId().startsWith("s"));
        assertTrue(Settings2.getUserName().startsWith("user"));
        assertEquals(ActivityMain.class.getName(), ShellTestSupport.started(shadowApp.getNextStartedActivity()));
    }

    @Test
    public void aNewTokenRegistersAgainWithoutSendingALoggedInUserToTheLoginPage() throws Exception {
        StandIn.start();
        Screens.logIn("pushed");
        ShadowApplication shadowApp = shadowOf(MTApp.instance2);
        // The token refresh must start GcmRegistrationService again.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        Intent again = shadowApp.getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), again.getComponent().getClassName());
        register(again);
        // Null because the logged-in user is not sent to the login page after registering again.
        assertNull(shadowApp.getNextStartedActivity());
    }
}
