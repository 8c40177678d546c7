/*
 * Walks the intro slides and the slider playlist tutorial by opening each slide activity on its
 * own, clicking a button and reading which activity it started. Each step is checked in isolation
 * rather than by following the started intent. The other tests cover when the main activity opens
 * the intro: after a sign-in it starts at slide 2, after back from slide 1 it does not reopen, and
 * the playlist screen shows the slider tutorial until it is done.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import spotify.music.playlist.maker.R;

/** J2: the intro slides and the slider playlist tutorial, and the sign-in with the server login. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Before
    public void reset() throws Exception {
        ShellTestSupport.reset();
    }

    private static <T extends Activity> T open(Class<T> slide) {
        return Robolectric.buildActivity(slide).setup().get();
    }

    private static String click(Activity slide, int id) {
        slide.findViewById(id).performClick();
        return ShellTestSupport.started(shadowOf(slide).getNextStartedActivity());
    }

    @Test
    public void theSlidesLeadOnAndSkipEndsTheIntro() {
        // Skip on slide 1 jumps straight to slide 4 and marks the intro done.
        assertEquals(ActivitySlide4.class.getName(), click(open(ActivitySlide1.class), R.id.skip));
        assertTrue(Settings2.isIntroDone());

        ActivitySlide2 slide2 = open(ActivitySlide2.class);
        assertEquals(ActivitySlide3.class.getName(), click(slide2, R.id.next));
        // Show me starts an ACTION_VIEW intent; only its action is checked.
        slide2.findViewById(R.id.show_me).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(slide2).getNextStartedActivity().getAction());
        // The chain traced here: slide 2 leads to 3, 3 to 5 (not 4), and 4 to the main activity;
        // slide 5 leads to the playlist types or, with done, to the main activity.
        assertEquals(ActivitySlide5.class.getName(), click(open(ActivitySlide3.class), R.id.next));
        assertEquals(ActivityMain.class.getName(), click(open(ActivitySlide4.class), R.id.next));
        ActivitySlide5 slide5 = open(ActivitySlide5.class);
        assertEquals(ActivityPlaylistType.class.getName(), click(slide5, R.id.btn_create_more_playlists));
        assertEquals(ActivityMain.class.getName(), click(slide5, R.id.btn_done));
    }

    @Test
    public void aSignedInUsersTutorialContinuesAfterTheFirstSlide() {
        Settings2.setUserName("Ann");
        ShellTestSupport.installSpotify();
        // With a user name set and Spotify installed, the main activity starts slide 2 instead of
        // slide 1.
        ActivityMain main = open(ActivityMain.class);
        assertEquals(ActivitySlide2.class.getName(), ShellTestSupport.started(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void backFromTheFirstSlideReturnsToTheDashboardWithoutReopeningIt() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals(ActivitySlide1.class.getName(), ShellTestSupport.started(shadowOf(main.get()).getNextStartedActivity()));
        // The main activity is paused and stopped as if slide 1 covered it, then restarted after
        // back is pressed on slide 1; on resume it must start nothing.
        main.pause().stop();
        open(ActivitySlide1.class).onBackPressed();
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void thePlaylistScreenShowsTheSliderTutorialUntilItIsDone() {
        ActivityPlaylistType types = open(ActivityPlaylistType.class);
        assertEquals(ActivitySliderPlaylistSlide1.class.getName(), ShellTestSupport.started(shadowOf(types).getNextStartedActivity()));
        assertEquals(ActivitySliderPlaylistSlide2.class.getName(), click(open(ActivitySliderPlaylistSlide1.class), R.id.next));
        assertEquals(ActivitySliderPlaylistSlide3.class.getName(), click(open(ActivitySliderPlaylistSlide2.class), R.id.next));
        assertEquals(ActivityPlaylistType.class.getName(), click(open(ActivitySliderPlaylistSlide3.class), R.id.next));
        assertTrue(Settings2.isSliderTutorialDone());
        // A fresh playlist screen starts no activity once the slider tutorial is marked done.
        assertNull(shadowOf(open(ActivityPlaylistType.class)).getNextStartedActivity());
    }
}
