/*
 * Logs in, marks the library as fetched, stores songs directly, then opens the library screen to
 * exercise the filter text, the sort dialog and a tap on a row. The second test checks that a
 * track with an empty title still renders a row and opens song info. Filtering and sorting
 * complete asynchronously, so the test polls the adapter with Screens.waitFor.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.valrezo.playlist.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import spotify.music.playlist.maker.R;

/** J9: play history searches the local songs, sorts them as chosen, and a tap opens song info. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {
    @Test
    public void searchesSortsAndOpensSongInfo() throws Exception {
        Screens.logIn("history");
        Settings2.setLibraryFetched(true);
        // Last played: Beat It, then Angie, then Bad.
        Screens.storeSongs(new Track("Beat It", "Michael Jackson", 0, 5, 0, 3000, 0, false, 0),
                new Track("Angie", "The Rolling Stones", 0, 9, 0, 2000, 0, false, 0),
                new Track("Bad", "Michael Jackson", 0, 7, 0, 1000, 0, false, 0));
        ActivityLibrary library = Robolectric.buildActivity(ActivityLibrary.class).setup().get();
        ((EditText) library.findViewById(R.id.search_filter)).setText("b");
        ListView songs = Screens.list(library.getWindow().getDecorView(), SearchFragment.SongAdapter.class);
        // The filter "b" matches Beat It and Bad but not Angie; under the starting order, Beat It
        // comes first.
        Screens.waitFor(() -> songs.getAdapter().getCount() == 2);
        assertEquals("Beat It", ((Track) songs.getAdapter().getItem(0)).getTitle());

        shadowOf(library).clickMenuItem(1);
        AlertDialog sortDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sort option 3 stores "_playcount DESC " as the sort order and puts Bad first, so Bad has
        // the higher play count of the two.
        sortDialog.getListView().performItemClick(null, 3, 3);
        Screens.waitFor(() -> "Bad".equals(((Track) songs.getAdapter().getItem(0)).getTitle()));
        assertEquals("_playcount DESC ", Settings2.getSortOrder());

        // Row 0 is Bad after the sort, so the song extra of the info intent must name it.
        songs.performItemClick(null, 0, 0);
        Intent info = shadowOf(library).getNextStartedActivity();
        assertEquals(ActivityGetInfo.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("song").contains("Bad"));
    }

    @Test
    public void aSongWithoutATitleIsShownAndOpens() throws Exception {
        Screens.logIn("untitled");
        Settings2.setLibraryFetched(true);
        Screens.storeSongs(new Track("", "Michael Jackson", 0, 5, 0, 3000, 0, false, 0));
        ActivityLibrary library = Robolectric.buildActivity(ActivityLibrary.class).setup().get();
        ListView songs = Screens.list(library.getWindow().getDecorView(), SearchFragment.SongAdapter.class);
        Screens.waitFor(() -> songs.getAdapter().getCount() == 1);
        // getView is called directly so that the row with an empty title is rendered before the
        // click.
        songs.getAdapter().getView(0, null, songs);
        songs.performItemClick(null, 0, 0);
        assertEquals(ActivityGetInfo.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }
}
