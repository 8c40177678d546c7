package com.valrezo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrezo.SongLytics.Screens;
import com.valrezo.SongLytics.Session;
import com.valrezo.tools.CountryDetector;
import com.valrezo.tools.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.StandIn;

/** Consent status from the detected country, the EEA rule, and the events that follow. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Looks the country up anew from the server stand-in. */
    private void lookUpCountry() throws Exception {
        StandIn.start();
        // The detector keeps its first answer for the process, which an earlier test's server gave,
        // and this test's app start may have stored it and marked the user in or outside the EEA
        // from it: drop all of these under the detector's lock, after a lookup under way.
        java.lang.reflect.Field cached = CountryDetector.class.getDeclaredField("cachedCountry");
        cached.setAccessible(true);
        synchronized ("SG") {
            cached.set(null, null);
            PrefsStore.getInstance(app).remove("ucc");
            PrefsStore.getInstance(app).remove("con_eea");
            PrefsStore.getInstance(app).remove("con_outside_eea");
        }
        Consent.getConsentStatus(app);
        Screens.waitFor(() -> CountryDetector.getCountryCode(app) != 0);
    }

    @Test
    public void aCountryOutsideTheEeaNeedsNoConsentAndTurnsEventsOn() throws Exception {
        lookUpCountry();

        assertEquals(Boolean.FALSE, Consent.getConsentStatus(app));
        assertTrue(Consent.isOutsideEea(app));
        assertTrue(Consent.isConsentGiven(app));
        assertFalse(Consent.shouldShowConsentForm(app));
        // Remote Config answers stubs/remote-config.properties: is_EEA=no.
        assertEquals(Boolean.FALSE, Analytics.isInEea());

        Session.onIntroFinished();
        Screens.waitFor(() -> ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith("event IntroFinished")));
        // An event with parameters carries no value of its own.
        Session.recordNotification("com.example.player");
        Session.clearNotification();
        Screens.waitFor(() -> ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith("event OpenedFromNotification")));
        assertTrue(ShadowLog.getLogsForTag("FA").stream().noneMatch(l -> l.msg.startsWith("event OpenedFromNotification") && l.msg.contains("value")));
    }

    @Test
    public void aCountryInTheEeaIsAskedAndNotCountedAsConsenting() throws Exception {
        System.setProperty("standin.country", "DE");
        try {
            lookUpCountry();
            assertEquals(Boolean.TRUE, Consent.getConsentStatus(app));
            assertTrue(Consent.isEeaUser(app));
            assertFalse(Consent.isConsentGiven(app));
            assertTrue(Consent.shouldShowConsentForm(app));
        } finally {
            System.clearProperty("standin.country");
            StandIn.start();
        }
    }
}
