/*
 * Opens the song info screen on one track and checks, in turn, the counts it shows, that a genre
 * choice reaches SongDatabase, that a rating change reaches the expected counts, and that the play
 * button opens the track's web link.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrezo.playlist.Track;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;
import spotify.music.playlist.maker.R;

/** J12: song info shows the counts, saves a genre change and a rating, and plays the song in the player. */
@RunWith(RobolectricTestRunner.class)
public class SongInfoTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static int storedGenre() {
        // Holds the database between acquire and release; the finally gives it back even if the
        // query throws. Returns the first song's genre index, or -1 when no song is stored.
        SongDatabase.acquire();
        try {
            List<Track> songs = SongDatabase.querySongs(null, null, null);
            return songs.isEmpty() ? -1 : songs.get(0).getSource();
        } finally {
            SongDatabase.release();
        }
    }

    @Test
    public void showsTheSongSavesItsGenreAndRatingAndPlaysIt() throws Exception {
        Screens.logIn("info");
        // Rating 60, 3 plays and 2 skips; the rating bar shows 60 as 3 stars.
        Track song = new Track("Hey Jude", "The Beatles", 60, 3, 2);
        song.setSpotifyId("abc");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGetInfo.class)
                .putExtra("song", song.getJson().toString());
        ActivityGetInfo info = Robolectric.buildActivity(ActivityGetInfo.class, intent).setup().get();
        assertEquals("3", ((TextView) info.findViewById(R.id.playcount)).getText().toString());
        assertEquals("2", ((TextView) info.findViewById(R.id.skipcount)).getText().toString());
        assertEquals(3f, ((RatingBar) info.findViewById(R.id.ratingBar)).getRating(), 0f);

        ((Spinner) info.findViewById(R.id.genre)).setSelection(5);
        // The genre is not stored at once, so the test polls SongDatabase until index 5 appears.
        Screens.waitFor(() -> storedGenre() == 5);
        assertEquals(5, storedGenre());

        Screens.callOwnProviderAs("spotify.music.playlist.maker");
        ((RatingBar) info.findViewById(R.id.ratingBar)).setRating(4f);
        // Four stars appear as 80 in the expected counts, as 60 gave three stars above.
        Screens.waitForCounts("Hey Jude", "3 2 80 | 0 0 80");

        info.findViewById(R.id.play_in_spotify).performClick();
        // The link is built from the Spotify id abc set above.
        assertEquals("https://open.spotify.com/track/abc", shadowOf(info).getNextStartedActivity().getDataString());
    }
}
