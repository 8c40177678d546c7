/*
 * Registers a launcher activity for Spotify, marks Spotify as the current player, then opens now
 * playing. The screen first shows the nothing-playing text, then the title from an UPDATE
 * broadcast. The test waits until the fragment's trackInfo map holds the current track, then uses
 * the menu: item 1 launches the player's launcher activity and item 2 opens song info for the
 * track.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.valrezo.MusicTracker.AppContext;
import com.valrezo.model.PrivTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;

import spotify.music.playlist.maker.R;

/** J8: now playing shows the broadcast track, launches its player and opens its info. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    @Before
    public void reset() throws Exception {
        ShellTestSupport.reset();
    }

    @Test
    public void theBroadcastTrackIsShownItsPlayerLaunchedAndItsInfoOpened() throws Exception {
        ComponentName spotify = new ComponentName("com.spotify.music", "com.spotify.music.MainActivity");
        ShadowPackageManager packages = shadowOf(MTApp.instance2.getPackageManager());
        packages.addActivityIfNotPresent(spotify);
        // The MAIN and LAUNCHER filter lets the package manager resolve Spotify's launch intent to
        // this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(spotify, launcher);
        // The tracker reports the player that started playing.
        AppContext.setCurrentPackage("com.spotify.music");

        ActivityNowPlaying np = Robolectric.buildActivity(ActivityNowPlaying.class).setup().get();
        TextView title = (TextView) np.findViewById(R.id.song_title);
        assertEquals(np.getString(R.string.nothing_playing), title.getText().toString());

        np.sendBroadcast(new Intent("com.lyrics.on.android.UPDATE").putExtra("privTrack", new PrivTrack("Song", "Band").toString()));
        // Idling the main looper delivers the broadcast to the screen's receiver before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song", title.getText().toString());
        NowPlayingFragment fragment = (NowPlayingFragment) np.getSupportFragmentManager().findFragmentById(R.id.content);
        Screens.waitFor(() -> {
            // trackInfo is locked while it is read; the key checked is the fragment's static
            // currentTrack.
            synchronized (fragment.trackInfo) {
                return fragment.trackInfo.containsKey(NowPlayingFragment.currentTrack);
            }
        });

        np.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(spotify, shadowOf(np).getNextStartedActivity().getComponent());

        np.onOptionsItemSelected(new RoboMenuItem(2));
        Intent info = shadowOf(np).getNextStartedActivity();
        assertEquals(ActivityGetInfo.class.getName(), ShellTestSupport.started(info));
        // The started intent is passed to a new ActivityGetInfo, which must show a
        // SongInfoFragment with the broadcast title.
        ActivityGetInfo getInfo = Robolectric.buildActivity(ActivityGetInfo.class, info).setup().get();
        assertTrue(getInfo.getFragmentManager().findFragmentById(android.R.id.content) instanceof SongInfoFragment);
        assertEquals("Song", ((TextView) getInfo.findViewById(R.id.song_name_name)).getText().toString());
    }
}
