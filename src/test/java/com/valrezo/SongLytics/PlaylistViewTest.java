/*
 * Checks the playlist view screen for the user "viewer". Songs submitted to the server appear in
 * its list, play opens a Spotify link ending in the server's id for the saved playlist, and edit
 * starts the slider editor for a result. The screen is opened with a playlist that has no server
 * id, so the id must come from the server.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valrezo.playlist.JsonObject;
import com.valrezo.playlist.Playlist;
import com.valrezo.playlist.Track;
import com.valrezo.tools.ServerClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;
import spotify.music.playlist.maker.R;

/** A playlist's songs load from the server; play opens it in the player, edit opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistViewTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void showsPlaysAndEditsASliderPlaylist() throws Exception {
        Screens.logIn("viewer");
        // These two tracks are submitted for the account first, so the view's loader has exactly
        // two songs to list, with "One" first.
        ArrayList<Track> played = new ArrayList<>(Arrays.asList(new Track("One", "U2", -1, 3, -1),
                new Track("Two", "U2", -1, 1, -1)));
        Screens.offMain(() -> ServerClient.submitTracks(MTApp.instance2, AppHelpers.buildRequestInfo(), played, 2, 2));
        // The first eight characters of the reply are dropped before it is parsed as JSON. The "t"
        // string inside the "m" map is the id the play link must end with.
        String saved = new JsonObject(Screens.saveOnServer("m", Playlist.createDefault().toString()).substring(8))
                .getMap("m").getString("t");
        // opened as the editor returns it: without the server's id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlaylistView.class)
                .putExtra("playlist", new PlaylistItem(Playlist.createDefault()).toString());
        ActivityPlaylistView screen = Robolectric.buildActivity(ActivityPlaylistView.class, intent).setup().get();
        ListView songs = Screens.list(screen.getWindow().getDecorView(), PlaylistViewFragment.SongsAdapter.class);
        // The songs load off the main thread, so the test waits on the looper until both rows are
        // there.
        Screens.waitFor(() -> songs.getAdapter().getCount() == 2);
        assertEquals("One", ((Track) songs.getAdapter().getItem(0)).getTitle());

        screen.findViewById(R.id.play_not_edit).performClick();
        // A one-element array lets the lambda keep the intent it saw, since a local it captures
        // must be effectively final.
        Intent[] play = new Intent[1];
        Screens.waitFor(() -> (play[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals("https://open.spotify.com/user/viewer-id/playlist/" + saved, play[0].getDataString());

        // Edit is started for a result, so its intent is read from getNextStartedActivityForResult
        // rather than getNextStartedActivity.
        screen.findViewById(R.id.edit_not_play).performClick();
        assertEquals(ActivityEditSliderPlaylist.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
