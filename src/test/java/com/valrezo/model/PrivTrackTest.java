/*
 * Checks PrivTrack's merge, its account list and its conversion to Track: merge copies into the
 * first track only the fields it lacks, a repeated account is kept once, and toModel maps the
 * short JSON keys onto Track's fields.
 */
package com.valrezo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrezo.playlist.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivTrackTest {

    @Test
    public void rebuildByTitleAndArtistKeepsPackageStateAndLength() throws Exception {
        // As MetadataReceiver builds a track and TrackState rebuilds it.
        PrivTrack in = new PrivTrack("Song", "Band");
        in.setAlbum("Album");
        // The source set here is read back below through getCatalogId.
        in.setSource("com.spotify.music");
        in.setLength(200000L);
        in.setRating(5);

        // The new track has only a title and an artist; merge brings album, source, length and
        // rating over from in.
        PrivTrack rebuilt = PrivTrack.merge(new PrivTrack(in.getTitle(), in.getArtist()), in);
        assertTrue(rebuilt.isValid());
        assertEquals("Song", rebuilt.getSongTitle());
        assertEquals("Album", rebuilt.getAlbum());
        assertEquals("com.spotify.music", rebuilt.getCatalogId());
        assertEquals(200000L, rebuilt.getLength().longValue());
        assertEquals(5, rebuilt.getRating());
    }

    @Test
    public void mergeFillsOnlyUnsetFields() throws Exception {
        PrivTrack priv = new PrivTrack("Song", "Band");
        priv.setRating(1);
        PrivTrack other = new PrivTrack("Other", "Band");
        other.setRating(5);
        other.setCatalogId("pkg");
        // priv keeps its own rating 1 and its title; its unset catalog id takes other's pkg.
        PrivTrack.merge(priv, other);
        assertEquals(1, priv.getRating());
        assertEquals("pkg", priv.getCatalogId());
        assertEquals("Song", priv.getTitle());
    }

    @Test
    public void anAccountAlreadyStoredIsNotAddedAgain() throws Exception {
        PrivTrack priv = new PrivTrack("Song", "Band");
        // Two accounts with the same type 0 and id me: the second add is dropped.
        for (int i = 0; i < 2; i++) {
            PrivTrack.Account acct = new PrivTrack.Account();
            acct.setAccountType(0);
            acct.setAccountId("me");
            priv.addAccount(acct);
        }
        assertEquals(1, priv.getAccounts().size());
    }

    @Test
    public void toModelCopiesKeysGenreAndSpotifyId() throws Exception {
        // l is in seconds and comes out in milliseconds: 1500000000 becomes 1500000000000. The
        // genre text Jazz Fusion gives index 10, as GenreTable.findGenreIndex does for the same
        // text.
        PrivTrack priv = new PrivTrack("{\"s\":\"Song\",\"a\":\"Band\",\"r\":80,\"p\":3,\"z\":1,"
                + "\"l\":1500000000,\"t\":\"Jazz Fusion\",\"spotID\":\"abc\"}");
        Track t = priv.toModel();
        assertEquals(80, t.getRating().intValue());
        assertEquals(3, t.getPlayCount().intValue());
        assertEquals(1, t.getPopularity().intValue());
        assertEquals(1500000000000L, t.getLastPlayed().longValue());
        assertEquals(10, t.getSource());
        assertEquals("abc", t.getSpotifyId());

        // Without a genre text the index is 0.
        assertEquals(0, new PrivTrack("Song", "Band").toModel().getSource());
    }
}
