/*
 * Shows the track playing now. onResume asks TrackState for it, and setTrack fills in the title,
 * artist, album and cached cover on the UI thread. A new thread then reads the track's stored song
 * from SongDatabase and posts its play count and popularity back. currentTrack is static and holds
 * the track last shown, so a slow lookup for an older track never writes its counts over a newer
 * one. The views are null until onCreateView, so each method that writes to them checks first.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.MusicTracker.BitmapCache;
import com.valrezo.MusicTracker.TrackState;
import com.valrezo.model.PrivTrack;
import com.valrezo.playlist.Track;
import com.valrezo.tools.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import spotify.music.playlist.maker.R;

/**
 * The track playing now, with its cover and the counts stored for it.
 */
public final class NowPlayingFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; set by setTrack and cleared by clearNowPlaying.
     */
    public static PrivTrack currentTrack;
    /**
     * The stored song of each track shown here; filled on a background thread.
     */
    public final Map<PrivTrack, SongEntry> trackInfo = new HashMap<PrivTrack, SongEntry>();
    private TextView titleView;
    private TextView artistView;
    private TextView albumView;
    private TextView countsView;
    private ImageView artView;

    public static final class SongEntry {
        public Track track;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_now_playing, container, false);
        titleView = (TextView) v.findViewById(R.id.song_title);
        artistView = (TextView) v.findViewById(R.id.artist_name);
        albumView = (TextView) v.findViewById(R.id.album_name);
        countsView = (TextView) v.findViewById(R.id.play_counts);
        artView = (ImageView) v.findViewById(R.id.album_art);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNowPlaying();
    }

    /**
     * Shows the tracker's current track, or "nothing playing" when it has none.
     */
    public void refreshNowPlaying() {
        PrivTrack track = TrackState.getCurrentTrack();
        if (track != null) {
            setTrack(track);
        } else {
            clearNowPlaying();
        }
    }

    public void refreshAfterPurchase() {
        refreshNowPlaying();
    }

    public void clearNowPlaying() {
        // With this cleared, counts from any lookup still running are not shown.
        currentTrack = null;
        if (titleView != null) {
            titleView.setText(R.string.nothing_playing);
            artistView.setText("");
            albumView.setText("");
            countsView.setText("");
            artView.setImageDrawable(null);
        }
    }

    public void setTrack(final PrivTrack track) {
        currentTrack = track;
        if (titleView != null) {
            try {
                titleView.setText(AppHelpers.getDisplayTitle(track.getSongTitle()));
                artistView.setText(AppHelpers.getDisplayTitle(track.getArtist()));
                albumView.setText(AppHelpers.getDisplayTitle(track.getAlbum()));
                artView.setImageBitmap(BitmapCache.getBitmap(track));
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
            // The counts are blanked until the lookup for this track posts them.
            countsView.setText("");
        }
        // A lookup thread starts on every call, even before the views exist, so trackInfo is still
        // filled.
        new Thread(() -> loadSong(track)).start();
    }

    /**
     * Looks the track up in the songs table; a song not stored yet has no counts.
     */
    private void loadSong(final PrivTrack track) {
        try {
            String title = track.getSongTitle();
            String artist = track.getArtist();
            ArrayList<Track> songs;
            // SongDatabase is held only for the query and released in finally, even when the query
            // throws.
            SongDatabase.acquire();
            try {
                songs = SongDatabase.querySongs("_title = ? AND _artist = ?", new String[]{title, artist}, null);
            } finally {
                SongDatabase.release();
            }
            final SongEntry entry = new SongEntry();
            // A song with no stored row still gets an entry, built from its title and artist.
            entry.track = songs.isEmpty() ? new Track(title, artist, -1, 0, 0) : songs.get(0);
            // Locked because each lookup runs on its own thread.
            synchronized (trackInfo) {
                trackInfo.put(track, entry);
            }
            Activity activity = getActivity();
            // When the fragment is detached the counts are not shown, but the entry is still kept.
            if (activity != null) {
                activity.runOnUiThread(() -> showCounts(track, entry.track));
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    private void showCounts(PrivTrack track, Track song) {
        // Compared by reference: if track B was set while A's lookup ran, A's counts are dropped.
        if (track == currentTrack && countsView != null) {
            countsView.setText(getString(R.string.now_playing_counts, song.getPlayCount(), song.getPopularity()));
        }
    }
}
