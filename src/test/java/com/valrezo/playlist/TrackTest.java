/*
 * Checks Track's JSON round trip, its equality and keys, and the meaning of the constructor's
 * fifth argument.
 */
package com.valrezo.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrackTest {

    @Test
    public void jsonKeepsKeysAndNormalisesNamesAndTimes() throws Exception {
        // Empty artist, rating 80, 3 plays, popularity 1, last played 1500000000 in seconds,
        // favourite, source 10.
        Track t = new Track("Song", "", 80, 3, 1, 1500000000L, 0L, true, 10);
        Track back = new Track(t.toString());
        // An empty artist is stored as !^!.
        assertEquals("!^!", back.getArtist());
        assertEquals(80, back.getRating().intValue());
        assertEquals(3, back.getPlayCount().intValue());
        assertEquals(1500000000000L, back.getLastPlayed().longValue());
        assertEquals(10, back.getSource());
        assertTrue(back.isFavorite());
        // Equality ignores title case and takes a null artist as equal to the empty one, and
        // hashCode agrees, so the set holds one track.
        assertEquals(new Track("SONG", null, 0, 0, 0), back);
        assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(back, new Track("SONG", null, 0, 0, 0))).size());

        back.setLastPlayed(1700000000000000L); // microseconds
        // Divided by 1000 to milliseconds.
        assertEquals(1700000000000L, back.getLastPlayed().longValue());
    }

    @Test
    public void skipCountAndLastSkippedAreTheFifthArgumentAndD() {
        // Provider records a skip as new Track(title, artist, -1, -1, 1); SongDatabase stores
        // getPopularity as _skipcount and getDateAdded as _skippedDate.
        Track skip = new Track("Song", "Band", -1, -1, 1);
        assertEquals(1, skip.getPopularity().intValue());
        // A skip sets the date added and leaves the last played time at 0.
        assertTrue(skip.getDateAdded() > 0);
        assertEquals(0L, skip.getLastPlayed().longValue());
    }

    @Test
    public void displayKeyIsNotTheCachedTitleKey() throws Exception {
        Track t = new Track("{\"s\":\"Song (Live)\",\"a\":\"Band\",\"g\":\"Song\",\"u\":\"The Band\"}");
        // getKey lowercases s and a and joins them with ?!?; getDisplayKey does the same with g
        // and u.
        assertEquals("song (live)?!?band", t.getKey());
        assertEquals("song?!?the band", t.getDisplayKey());
        assertNotEquals(t.getKey(), t.getDisplayKey());
    }
}
