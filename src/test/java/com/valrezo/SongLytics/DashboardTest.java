/*
 * Drives the main activity in two layouts. The phone layout has no main_frame and starts a
 * separate activity for each button. The sw600dp tablet layout swaps fragments in main_frame when
 * a tab is clicked and raises that tab's elevation. Each test resets shared state, marks the intro
 * done and installs Spotify, so the dashboard opens without the intro.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrezo.model.PrivTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import spotify.music.playlist.maker.R;

/** J3: the dashboard on a phone and on a tablet, its tip strip, menu and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Before
    public void introDone() throws Exception {
        ShellTestSupport.reset();
        Settings2.setIntroDone(true);
        ShellTestSupport.installSpotify();
    }

    /**
     * Clicks the view and returns the class name that ShellTestSupport.started reads from the next
     * started activity.
     */
    private static String clickAndGetStarted(ActivityMain main, int id) {
        main.findViewById(id).performClick();
        return ShellTestSupport.started(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onAPhoneTheButtonsOpenTheirScreensAndTheMenuOpensSettingsAndTheTutorial() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // A null main_frame marks the phone layout.
        assertNull(main.findViewById(R.id.main_frame));
        assertEquals(ActivityLibrary.class.getName(), clickAndGetStarted(main, R.id.search));
        assertEquals(ActivityNowPlaying.class.getName(), clickAndGetStarted(main, R.id.now_playing));
        assertEquals(ActivityPlaylistType.class.getName(), clickAndGetStarted(main, R.id.supported_players));

        // Nobody is logged in: the tip strip offers the login, which registers for the push login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tip_strip).getVisibility());
        assertEquals(main.getString(R.string.login_to_spotify), ((TextView) main.findViewById(R.id.tip_strip_text)).getText().toString());
        main.findViewById(R.id.tip_strip_action).performClick();
        assertEquals(GcmRegistrationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        ShadowActivity shadow = shadowOf(main);
        // Menu item 0 opens settings. Item 11 clears the intro-done flag and opens the first
        // slide.
        main.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(ActivitySettings.class.getName(), ShellTestSupport.started(shadow.getNextStartedActivity()));
        main.onOptionsItemSelected(new RoboMenuItem(11));
        assertFalse(Settings2.isIntroDone());
        assertEquals(ActivitySlide1.class.getName(), ShellTestSupport.started(shadow.getNextStartedActivity()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheTabsSwapTheScreensInTheMainFrameAndBroadcastsReachNowPlaying() throws Exception {
        // With a user name and a Spotify id set, the tablet test expects the tip strip to be
        // hidden.
        Settings2.setUserName("Ann");
        Settings2.setSpotifyUserId("s1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof NowPlayingFragment);
        assertEquals(View.GONE, main.findViewById(R.id.tip_strip).getVisibility());

        main.findViewById(R.id.search_tab).performClick();
        // Idling the main looper lets the fragment transaction run before the frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof SearchTabsFragment);
        // On a tablet, a tab starts no activity; the screen changes in place.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, main.findViewById(R.id.phone_view).getVisibility());
        assertTrue(main.findViewById(R.id.search_tab).getElevation() > 0);

        main.findViewById(R.id.now_playing_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.now_playing_tab).getElevation() > 0);
        // Selecting another tab drops the search tab's elevation back to exactly 0.
        assertEquals(0f, main.findViewById(R.id.search_tab).getElevation(), 0f);
        // The privTrack extra holds PrivTrack's string form, the same extra that
        // Tracking.nowPlayingTitle parses back.
        main.sendBroadcast(new Intent("com.lyrics.on.android.UPDATE").putExtra("privTrack", new PrivTrack("Song", "Band").toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song", ((TextView) main.findViewById(R.id.song_title)).getText().toString());
        // The mtclear broadcast returns the title to the nothing-playing text; each broadcast is
        // followed by an idle so that its receiver runs before the read.
        main.sendBroadcast(new Intent("mtclear"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.nothing_playing), ((TextView) main.findViewById(R.id.song_title)).getText().toString());

        main.findViewById(R.id.supported_players_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof CreatePlaylistFragment);
    }
}
