/*
 * Shows one track's details, passed as JSON under the "song" argument, and lets the user change
 * the track's rating and genre. onCreateView parses the track, fills the text views, and sets up
 * the rating bar and the genre spinner. Each rating or genre change is saved on a new thread:
 * ratings go through TrackSaver, while genres are submitted to the server and then written to
 * SongDatabase. onResume sets the activity title from the track title and tries to show an
 * interstitial ad.
 */
package com.valrezo.SongLytics;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrezo.ads.AdManager;
import com.valrezo.model.PrivTrack;
import com.valrezo.MusicTracker.TrackSaver;
import com.valrezo.playlist.GenreTable;
import com.valrezo.playlist.Track;
import com.valrezo.tools.ServerClient;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

import spotify.music.playlist.maker.R;

public final class SongInfoFragment extends Fragment {
    private TextView artistView;
    private TextView songNameView;
    private TextView playCountView;
    private TextView lastPlayedView;
    private TextView lastSkippedView;
    private TextView skipCountView;
    private RatingBar ratingBar;
    private Spinner genreSpinner;

    /**
     * The parsed track. It is set only when the JSON parses, and the Spotify button reads it again
     * on click.
     */
    private Track song;
    private View rootView;
    private ImageView coverView;
    private TextView titleView;
    private String title;
    private String subtitle;
    private String extra;
    private View detailsView;

    public SongInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_get_info, null);
        artistView = (TextView) rootView.findViewById(R.id.artist_name);
        songNameView = (TextView) rootView.findViewById(R.id.song_name_name);
        playCountView = (TextView) rootView.findViewById(R.id.playcount);

        lastPlayedView = (TextView) rootView.findViewById(R.id.last_played);
        lastSkippedView = (TextView) rootView.findViewById(R.id.lastskipped);
        skipCountView = (TextView) rootView.findViewById(R.id.skipcount);

        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        genreSpinner = (Spinner) rootView.findViewById(R.id.genre);
        
        final View playInSpotifyHolder = rootView.findViewById(R.id.play_in_spotify_holder);
        
        Bundle args = getArguments();
        // With no arguments, or with JSON that fails to parse, the views stay empty and title
        // stays null; a parse failure is only logged.
        if (args != null) {
            final String trackJson = args.getString("song");

            try {
                final Track track = new Track(trackJson);
                this.song = track;
                // The Spotify button shows only when the track has a non-empty Spotify id.
                if (song.getSpotifyId().length() == 0) {
                    playInSpotifyHolder.setVisibility(View.GONE);
                } else {
                    playInSpotifyHolder.setVisibility(View.VISIBLE); 
                    rootView.findViewById(R.id.play_in_spotify).setOnClickListener(v -> onPlayInSpotifyClick(v));
                }
                
                artistView.setText(AppHelpers.getDisplayTitle(song.getArtist()));
                songNameView.setText(AppHelpers.getDisplayTitle(song.getTitle()));
                title = AppHelpers.getDisplayTitle(song.getTitle());
                playCountView.setText(String.valueOf(song.getPlayCount()));
                ratingBar.setMax(5);
                ratingBar.setStepSize(1.0f);
                // The stored rating is divided by 20 for the five-star bar, so 60 shows as 3
                // stars.
                ratingBar.setRating(song.getRating() / 20f);
                // The listener is attached after setRating, so setting the initial value does not
                // trigger a save.
                ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRatingChanged(track, bar, rating, fromUser));

                // only show dates later than one week after the epoch
                if (song.getLastPlayed() > 604800000L) {
                    DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity());
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
                    Date date = new Date(song.getLastPlayed());
                    String strDate = "" + android.text.format.DateFormat.format("EEE", date);
                    strDate += " " + dateFormat.format(date);
                    strDate += " " + timeFormat.format(date);
                    lastPlayedView.setText(strDate);
                } else {
                    lastPlayedView.setText("");
                }
                // The lastskipped view shows the date the track was added, in the same weekday,
                // long date and time format.
                if (song.getDateAdded() > 604800000L) {
                    DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity());
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
                    Date date = new Date(song.getDateAdded());
                    String strDate = "" + android.text.format.DateFormat.format("EEE", date);
                    strDate += " " + dateFormat.format(date);
                    strDate += " " + timeFormat.format(date);
                    lastSkippedView.setText(strDate);
                } else {
                    lastSkippedView.setText("");
                }
                // The skipcount view shows the track's popularity value.
                skipCountView.setText(String.valueOf(song.getPopularity()));
                
                String[] genreList = GenreTable.getGenreNames();
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, genreList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Spinner positions index into GenreTable.getGenreNames(). saveGenre maps a position to
                // a genre id, while setSelection below passes the stored source straight in as a
                // position.
                genreSpinner.setAdapter(adapter);
                genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each change starts its own thread, so the API call and database write
                        // stay off the UI thread. The selection made on opening is the stored genre
                        // and saves nothing.
                        if (GenreTable.identity(position) != track.getSource()) {
                            new Thread(() -> saveGenre(track, position)).start();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        //Another interface callback
                    }

                    private void saveGenre(Track track, int position) {
                        try {
                            ArrayList<Track> tracks = new ArrayList<>();

                            int genre = GenreTable.identity(position);
                            // Writes the genre onto the same track object the listener compares
                            // against, so picking the same genre again afterwards saves nothing.
                            track.setSource(genre);
                            
                            tracks.add(track);

                            // The track is submitted to the server first and then inserted into
                            // the local database between acquire and release. An exception from
                            // either step is logged, and one from the server call skips the
                            // database write.
                            ServerClient.submitTracks(MTApp.instance, AppHelpers.buildRequestInfo(), tracks, 4, 2);
                            SongDatabase.acquire();
                            try {
                                SongDatabase.insertSongs(tracks);
                            } finally {
                                SongDatabase.release();
                            }
                        } catch (Exception e) {
                            Logger.logThrowable(e);
                        }
                    }
                });
                genreSpinner.setSelection(song.getSource());
                
            } catch (org.json.simple.parser.ParseException e) {
                Logger.logThrowable(e);
            }
        }

        return rootView;
    }

    private void onPlayInSpotifyClick(View view) {
        String url = song.getSpotifyUrl();
        AppUtils.openSpotify(getActivity(), url);
    }

    /**
     * Every rating change, whether from the user or not, starts its own thread; fromUser and bar
     * are not consulted.
     */
    private static void onRatingChanged(Track track, RatingBar bar, float rating, boolean fromUser) {
        new Thread(() -> saveRating(track, rating)).start();
    }

    private static void saveRating(Track track, float rating) {
        try {
            PrivTrack privTrack = AppHelpers.convertTrack(track);
            // Converts stars back to the stored scale: 3.0 becomes 60.
            privTrack.setRating((int)(20f * rating));
            // A track with no catalog id gets the app's package name before it is saved.
            if (privTrack.getCatalogId() == null) {
                privTrack.setCatalogId("spotify.music.playlist.maker");
            }
            TrackSaver.persistTrack(privTrack, 5);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subtitle != null) {
            // subtitle is appended only when it is set; title is null if the track failed to
            // parse.
            getActivity().setTitle(title + " | " + subtitle);
        } else {
            getActivity().setTitle(title);
        }

        Session.resume();
        
        try {
            // Exceptions from the ad call are logged rather than thrown, so resuming carries on.
            AdManager.showInterstitial();
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears view and text references when the view goes away; song stays with the fragment.
        super.onDestroyView();
        coverView = null;
        rootView = null;
        titleView = null;
        title = null;
        subtitle = null;
        extra = null;
        detailsView = null;
    }
}
