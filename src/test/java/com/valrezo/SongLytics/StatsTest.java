/*
 * Stores three tracks, opens the library's second tab and reads the six values of its stats list.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.valrezo.playlist.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import spotify.music.playlist.maker.R;

/** J10: the stats tab counts songs, plays, skips, five stars, unrated and unplayed songs. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    @Test
    public void countsTheLocalSongs() throws Exception {
        Settings2.setLibraryFetched(true);
        // Ratings 100, 0, 60; plays 2, 0, 4; skips 1, 3, 0. So 3 songs, 2+0+4=6 plays, 1+3+0=4
        // skips, one rated 100 (A), and one unrated and one unplayed (both B).
        Screens.storeSongs(new Track("A", "X", 100, 2, 1), new Track("B", "X", 0, 0, 3),
                new Track("C", "Y", 60, 4, 0));
        ActivityLibrary library = Robolectric.buildActivity(ActivityLibrary.class).setup().get();
        ((PagerSlidingTabStrip) library.findViewById(R.id.tabs)).getChildAt(1).performClick();
        ListView stats = Screens.list(library.getWindow().getDecorView(), SearchStatsFragment.StatsAdapter.class);
        // Six rows are awaited before reading, as the counts fill in after the tab opens.
        Screens.waitFor(() -> stats.getAdapter().getCount() == 6);

        String[] values = new String[6];
        for (int i = 0; i < 6; i++) {
            values[i] = ((SearchStatsFragment.StatItem) stats.getAdapter().getItem(i)).value;
        }
        // songs, plays, skips, five stars, unrated, unplayed
        assertEquals("3 6 4 1 1 1", String.join(" ", values));
    }
}
