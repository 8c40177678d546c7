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

/** J25: consent status from the detected country, the EEA rule, and the events that follow. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aCountryOutsideTheEeaNeedsNoConsentAndTurnsEventsOn() throws Exception {
        StandIn.start();
        // The detector keeps its first answer for the process: drop one that an earlier test's
        // start-up found without the server.
        java.lang.reflect.Field cached = CountryDetector.class.getDeclaredField("cachedCountry");
        cached.setAccessible(true);
        cached.set(null, null);
        Consent.getConsentStatus(app);
        Screens.waitFor(() -> CountryDetector.getCountryCode(app) != 0);

        assertEquals(Boolean.FALSE, Consent.getConsentStatus(app));
        assertTrue(Consent.isOutsideEea(app));
        assertTrue(Consent.isConsentGiven(app));
        assertFalse(Consent.shouldShowConsentForm(app));

        Session.onIntroFinished();
        Screens.waitFor(() -> ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith("event IntroFinished")));
    }

    @Test
    public void anEeaUserWithoutStoredConsentIsAskedAndNotCountedAsConsenting() {
        PrefsStore.getInstance(app).putBoolean("con_eea");
        assertEquals(Boolean.TRUE, Consent.getConsentStatus(app));
        assertFalse(Consent.isConsentGiven(app));
        assertTrue(Consent.shouldShowConsentForm(app));
    }
}
