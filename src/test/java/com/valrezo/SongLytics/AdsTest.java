/*
 * Opens the dashboard activity, lets the main looper run for one second so that ad loads can
 * settle, then checks how far AdManager's waterfall went and that it completed. A static fill flag
 * decides whether ad loads succeed. noFill turns it off after each test, and noInterstitial clears
 * AdManager's static interstitial by reflection before each one.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.valrezo.ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** J24: the dashboard's ad waterfall over the banner and native units, and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** A load still pending when an earlier test ended is never answered: start from none. */
    @Before
    public void noInterstitial() throws Exception {
        Field interstitial = AdManager.class.getDeclaredField("interstitial");
        interstitial.setAccessible(true);
        interstitial.set(null, null);
    }

    @After
    public void noFill() {
        // Tests that turn fill on depend on this reset, so the next test again sees no fill.
        com.facebook.ads.internal.v.a_2.fill = false;
    }

    private static ActivityMain openDashboard() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling one second of looper time runs the callbacks posted or delayed up to that point,
        // including the waterfall's load steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void withNoFillTheDashboardTriesEveryUnitInTurn() {
        ActivityMain main = openDashboard();
        // With no fill, the position ends at 4, after every unit has been tried.
        assertEquals(4, main.adManager.waterfallPos);
        assertTrue(main.adManager.isComplete());
    }

    @Test
    public void theFirstUnitThatLoadsEndsTheWaterfall() {
        com.facebook.ads.internal.v.a_2.fill = true;
        ActivityMain main = openDashboard();
        // The expected position is the Facebook banner's index in the order parsed from "0-3", so
        // the waterfall stops at the first unit that fills.
        assertEquals(AdManager.parseWaterfall("0-3").indexOf(AdManager.AdUnit.AD_UNIT_FACEBOOK_BANNER),
                main.adManager.waterfallPos);
        assertTrue(main.adManager.isComplete());
    }

    @Test
    public void theInterstitialTheDashboardLoadedIsShownOnce() {
        com.facebook.ads.internal.v.a_2.fill = true;
        openDashboard();
        // Two calls to showInterstitial must raise the static shown count by just one, so the
        // second call shows nothing.
        int shown = InterstitialAd.shown;
        AdManager.showInterstitial();
        AdManager.showInterstitial();
        assertEquals(shown + 1, InterstitialAd.shown);
    }
}
