/*
 * Checks that starting the application wires the app's statics, records first-run and session
 * values, and writes a session line to the log. It also checks that the main activity then starts
 * the first intro slide, unless the intro is already done. The third test reads the static
 * analytics listener by reflection and changes preferences to see when analytics are on.
 * ShellTestSupport.reset runs before each test.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.valrezo.MusicTracker.AppContext;
import com.valrezo.ads.AdManager;
import com.valrezo.analytics.Analytics;
import com.valrezo.tools.Logger;
import com.valrezo.tools.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;

/** J1: the Application that the manifest names sets the app up; the launcher opens the intro on a first run. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void reset() throws Exception {
        ShellTestSupport.reset();
    }

    @Test
    public void theAppStartsAndItsFirstRunOpensTheIntro() throws Exception {
        // Robolectric creates the Application named in the manifest before the test runs, so its
        // startup work has already happened here.
        MTApp app = (MTApp) RuntimeEnvironment.getApplication();
        assertSame(app, MTApp.instance2);
        assertTrue(AppContext.delegate instanceof AppPlaybackMonitor);
        assertTrue(AdManager.config instanceof StartupHelper);
        assertNotEquals(0, Settings2.getFirstRunTime());
        assertNotEquals(-1, Settings2.getSessionId());
        // The whole log file is read as UTF-8 and must contain the session line written at
        // startup.
        assertTrue(new String(Files.readAllBytes(Logger.getLogFile(app).toPath()), "UTF-8").contains("Session of "));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(ActivitySlide1.class.getName(), ShellTestSupport.started(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void onceTheIntroIsDoneTheDashboardStaysOpen() {
        Settings2.setIntroDone(true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void analyticsFollowTheSyncSwitchOutsideTheEeaAndConsentInsideIt() throws Exception {
        Field field = Analytics.class.getDeclaredField("listener");
        field.setAccessible(true);
        Analytics.AnalyticsListener listener = (Analytics.AnalyticsListener) field.get(null);
        MTApp app = MTApp.instance2;
        PrefsStore prefs = PrefsStore.getInstance(app);

        // Analytics start on, and setting "zg" to false in the default preferences turns them off.
        // Once "con_eea" is stored, analytics stay off until "firebase_consent" is also stored;
        // that turns them on even though "zg" is still false.
        assertTrue(listener.isAnalyticsEnabled());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("zg", false).commit();
        assertFalse(listener.isAnalyticsEnabled());

        prefs.putBoolean("con_eea");
        assertFalse(listener.isAnalyticsEnabled());
        prefs.putBoolean("firebase_consent");
        assertTrue(listener.isAnalyticsEnabled());
    }
}
